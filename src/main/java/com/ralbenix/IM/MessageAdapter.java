/*
 * Turns the messages of one conversation into ListView rows. refresh copies them into the array
 * that getCount, getItem and getView read. getItemViewType and createPresenter classify a message
 * in the same order: provider first, then text, then red packet, and anything else as a picture.
 * That shared order is what lets a reused row fit its new message. Each new row view keeps its
 * presenter as its tag.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ms6.lhzs.R;

/**
 * The messages of one conversation as chat rows. Text, red-packet and picture rows are built in, in
 * a received and a sent look each; a CustomChatRowProvider may give other kinds of message their own
 * row type and presenter.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Built-in types come in received/sent pairs numbered 0 to 5; provider types are numbered from
     * 6 on.
     */
    private static final int TYPE_TXT_RECV = 0;
    private static final int TYPE_TXT_SENT = 1;
    private static final int TYPE_RP_RECV = 2;
    private static final int TYPE_RP_SENT = 3;
    private static final int TYPE_PICTURE_RECV = 4;
    private static final int TYPE_PICTURE_SENT = 5;
    private static final int BUILT_IN_TYPES = 6;

    private final Context context;
    private final EMConversation conversation;
    /**
     * Starts empty, so getCount is 0 until refresh or setMessages fills it; messages added to the
     * conversation later show only after the next refresh.
     */
    private EMMessage[] messages = new EMMessage[0];
    private CustomChatRowProvider customRowProvider;
    private ChatMessageList.MessageListItemClickListener itemClickListener;
    private boolean showUserNick;

    public MessageAdapter(Context context, String toChatUsername, int chatType) {
        this.context = context;
        // The last argument asks the SDK to create the conversation when none exists yet, so
        // refresh always has one to read.
        this.conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                CommonUtils.getConversationType(chatType), true);
    }

    public void setCustomChatRowProvider(CustomChatRowProvider provider) {
        this.customRowProvider = provider;
    }

    public void setItemClickListener(ChatMessageList.MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    /** Shows the conversation's loaded messages again. */
    public void refresh() {
        messages = conversation.getAllMessages().toArray(new EMMessage[0]);
        notifyDataSetChanged();
    }

    public EMMessage[] getMessages() {
        return messages;
    }

    /**
     * The array is kept as given; it must not be null, since getCount reads its length.
     */
    public void setMessages(EMMessage[] messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    /** The message at the position, or null outside the list. */
    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing, so the row at position 0 can
        // ask for position -1 as its predecessor.
        return position >= 0 && position < messages.length ? messages[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover every value getItemViewType can return: with a provider of 2 custom
        // types it is 8, for types 0 to 7.
        return BUILT_IN_TYPES + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = messages[position];
        if (customRowProvider != null) {
            int custom = customRowProvider.getCustomChatRowType(message);
            // Provider types count from 1, and 0 or less means the provider has none; its type 1
            // maps to 6 and type 2 to 7.
            if (custom > 0) {
                return BUILT_IN_TYPES + custom - 1;
            }
        }
        // Text is checked before red packets, and everything else falls to the picture type,
        // matching the order in createPresenter.
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        if (message.getType() == EMMessage.Type.TXT) {
            return received ? TYPE_TXT_RECV : TYPE_TXT_SENT;
        }
        if (isRedpacket(message)) {
            return received ? TYPE_RP_RECV : TYPE_RP_SENT;
        }
        return received ? TYPE_PICTURE_RECV : TYPE_PICTURE_SENT;
    }

    /**
     * A CUSTOM message is assumed to carry an EMCustomMessageBody; it counts as a red packet only
     * when its event is exactly "[红包]".
     */
    private static boolean isRedpacket(EMMessage message) {
        return message.getType() == EMMessage.Type.CUSTOM
                && "[红包]".equals(((EMCustomMessageBody) message.getBody()).event());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = messages[position];
        ChatRowPresenter presenter;
        // A new view gets its own presenter for this message's kind, and that presenter holds the
        // row it created.
        if (convertView == null) {
            presenter = createPresenter(message, position);
            convertView = presenter.createChatRow(context, message, position, this);
            convertView.setTag(presenter);
        } else {
            // ListView hands back only views of the same view type, so the stored presenter fits
            // this message.
            presenter = (ChatRowPresenter) convertView.getTag();
        }
        presenter.setup(message, position, itemClickListener, showUserNick);
        return convertView;
    }

    /**
     * A non-null presenter from the provider wins; null falls back to the built-in presenters.
     */
    private ChatRowPresenter createPresenter(EMMessage message, int position) {
        if (customRowProvider != null) {
            ChatRowPresenter custom = customRowProvider.getCustomChatRow(message, position, this);
            if (custom != null) {
                return custom;
            }
        }
        if (message.getType() == EMMessage.Type.TXT) {
            return new ChatRowPresenter() {
                @Override
                protected ChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                    return new ChatRowText(cxt, message, position, adapter);
                }
            };
        }
        if (isRedpacket(message)) {
            return new ChatRowPresenter() {
                @Override
                protected ChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                    return new ChatRowRedpcket(cxt, message, position, adapter);
                }
            };
        }
        return new ChatRowPresenter() {
            @Override
            protected ChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                return new PictureRow(cxt, message, position, adapter);
            }
        };
    }

    /**
     * Row of a picture (from its address); any other kind of file shows an empty bubble.
     */
    private static class PictureRow extends ChatRow {
        private ImageView imageView;

        PictureRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            // The layout is chosen once, by direction, when the row is inflated; received and sent
            // pictures have separate view types, so a reused row keeps its direction.
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.im_row_received_picture : R.layout.im_row_sent_picture, this);
        }

        @Override
        protected void onFindViewById() {
            imageView = (ImageView) findViewById(R.id.image);
        }

        @Override
        protected void onSetUpView() {
            if (message.getBody() instanceof EMImageMessageBody) {
                imageView.setVisibility(VISIBLE);
                // Because Glide is bound to the ImageView, a reused row's new load replaces the
                // one it started before.
                Glide.with(imageView).load(((EMImageMessageBody) message.getBody()).getRemoteUrl()).into(imageView);
            } else {
                imageView.setVisibility(GONE);
            }
        }

        @Override
        protected void onViewUpdate(EMMessage msg) {
            // Both views may be absent from the layout; the progress bar shows only while
            // INPROGRESS, and the failure mark, whose tap the base row passes to onResendClick,
            // shows only on FAIL.
            if (progressBar != null) {
                progressBar.setVisibility(msg.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(msg.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
            }
        }
    }
}
