package com.ralbenix.IM;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Row for a message of a kind that has no row of its own: one centred line with its text, or its
 * type in brackets when it carries no text.
 */
public class ChatRowCustomDef extends ChatRow {

    private TextView contentView;

    public ChatRowCustomDef(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        if (message.getBody() instanceof EMTextMessageBody) {
            contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
        } else {
            contentView.setText("[" + message.getType() + "]");
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        onSetUpView();
    }
}
