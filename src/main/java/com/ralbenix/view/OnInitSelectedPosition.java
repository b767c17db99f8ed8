package com.ralbenix.view;

/**
 * Implemented by a FlowTagLayout's adapter to say which tags start out selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
