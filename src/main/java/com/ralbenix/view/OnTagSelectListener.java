package com.ralbenix.view;

import java.util.List;

/**
 * Told of the selection of a FlowTagLayout in a checked mode after each tap: the indexes of the
 * selected tags, ascending.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
