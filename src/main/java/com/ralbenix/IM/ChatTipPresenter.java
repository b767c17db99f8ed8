/*
 * Supplies a ChatRowTip as the row view for each message this presenter handles.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public class ChatTipPresenter extends ChatRowPresenter {
    @Override
    protected ChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowTip(cxt, message, position, adapter);
    }
}
