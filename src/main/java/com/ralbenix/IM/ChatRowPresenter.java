package com.ralbenix.IM;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Makes the row of one kind of message and sets it up for each message it shows. A message still
 * being sent is reported to the list's listener.
 */
public abstract class ChatRowPresenter {
    private ChatRow chatRow;

    protected abstract ChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    public ChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage message, int position, ChatMessageList.MessageListItemClickListener itemClickListener, boolean showUserNick) {
        chatRow.setUpView(message, position, itemClickListener, showUserNick);
        if (message.status() == EMMessage.Status.INPROGRESS && itemClickListener != null) {
            itemClickListener.onMessageInProgress(message);
        }
    }
}
