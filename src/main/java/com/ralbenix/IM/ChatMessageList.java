package com.ralbenix.IM;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMMessage;

/**
 * The message list of the chat screen: a ListView of the conversation's messages inside a
 * SwipeRefreshLayout (pulling down asks for older ones). init binds it to a conversation; the
 * refresh methods show the conversation again, at the end or at a given row.
 */
public class ChatMessageList extends RelativeLayout {

    /**
     * Taps on a row: the bubble, the failure mark (resend), the avatar; and a message still being
     * sent.
     */
    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message, View v);

        boolean onResendClick(EMMessage message);

        void onUserAvatarClick(EMMessage message, String username);

        void onUserAvatarLongClick(EMMessage message, String username);

        void onMessageInProgress(EMMessage message);
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private MessageAdapter messageAdapter;
    private boolean showUserNick;
    private MessageListItemClickListener itemClickListener;

    public ChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        swipeRefreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the conversation with toChatUsername (chatType 1 user, 2 group, 3 chat room), with the
     * provider's rows for the kinds of message it knows.
     */
    public void init(String toChatUsername, int chatType, CustomChatRowProvider customChatRowProvider) {
        messageAdapter = new MessageAdapter(getContext(), toChatUsername, chatType);
        messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        messageAdapter.setShowUserNick(showUserNick);
        messageAdapter.setItemClickListener(itemClickListener);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /** The message at the row, or null when there is none. */
    public EMMessage getItem(int position) {
        return messageAdapter == null ? null : (EMMessage) messageAdapter.getItem(position);
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        if (messageAdapter != null) {
            messageAdapter.setShowUserNick(showUserNick);
        }
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
        }
    }

    /** Shows the conversation's messages again. */
    public void refresh() {
        refreshSeekTo(-1);
    }

    /** Shows the messages again and scrolls to the last. */
    public void refreshSelectLast() {
        refreshSeekTo(Integer.MAX_VALUE);
    }

    /** Shows the messages again and scrolls to the row (-1 keeps the place). */
    public void refreshSeekTo(final int position) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshSeekTo(position);
                }
            });
            return;
        }
        if (messageAdapter == null) {
            return;
        }
        messageAdapter.refresh();
        if (position >= 0 && messageAdapter.getCount() > 0) {
            listView.setSelection(Math.min(position, messageAdapter.getCount() - 1));
        }
    }
}
