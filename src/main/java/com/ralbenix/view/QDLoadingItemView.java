package com.ralbenix.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * The row a sticky-section list shows at the end of a section while it loads more items: a small
 * spinner in the middle of a row of list height.
 */
public class QDLoadingItemView extends FrameLayout {

    public QDLoadingItemView(Context context) {
        super(context);
        ProgressBar loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(loading, lp);
        setMinimumHeight(QMUIDisplayHelper.dp2px(context, 48));
    }
}
