package com.ralbenix.view;

import android.view.View;

/**
 * Told of a tap on a tag of a FlowTagLayout: the tag's view and its index in the adapter.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int index);
}
