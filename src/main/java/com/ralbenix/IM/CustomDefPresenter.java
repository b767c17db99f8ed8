/*
 * Supplies a ChatRowCustomDef row, built from the given context, message, position and adapter,
 * for each message this presenter handles.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public class CustomDefPresenter extends ChatRowPresenter {

    @Override
    protected ChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowCustomDef(context, message, position, adapter);
    }

}
