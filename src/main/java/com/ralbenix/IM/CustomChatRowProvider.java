/*
 * Defines the contract for adding custom chat row kinds: how many extra row types there are, which
 * type a given message uses, and which presenter draws it.
 */
package com.ralbenix.IM;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface CustomChatRowProvider {
    public int getCustomChatRowTypeCount();

    public int getCustomChatRowType(EMMessage message);

    public ChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
