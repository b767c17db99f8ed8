package com.ralbenix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that also shows its spinner over a list that has no rows yet.
 * setItemCount tells it how many rows the wrapped list holds. With none, a setRefreshing(true)
 * made before the first layout (the screens call it right after finding the view) is kept and
 * applied once the view has its size, so the spinner still shows on the empty list.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private int mItemCount;
    private boolean mPendingRefresh;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mItemCount == 0 && !isLaidOut()) {
            mPendingRefresh = true;
            return;
        }
        mPendingRefresh = false;
        super.setRefreshing(refreshing);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPendingRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A setRefreshing(false) in between has dropped the pending spinner.
                    if (mPendingRefresh) {
                        mPendingRefresh = false;
                        SwipeRefreshView.super.setRefreshing(true);
                    }
                }
            });
        }
    }
}
