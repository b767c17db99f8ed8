/*
 * Reports a tap or a long press on an item, with its position.
 */
package com.ralbenix.Adapter;

import android.view.View;

public interface OnItemClickLitener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
