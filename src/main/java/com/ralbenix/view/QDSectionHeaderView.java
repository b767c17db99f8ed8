/*
 * A fixed 36dp row built in code: a title that takes the free width, and a square arrow as tall as
 * the row. render fills it from a SectionHeader on each bind, and getArrowView exposes the arrow
 * view to the list code.
 */
package com.ralbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Adapter.SectionHeader;

/**
 * Header row of a sticky section: the section's text and, at the right, an arrow that folds and
 * unfolds the section (pointing right while folded, down while open).
 */
public class QDSectionHeaderView extends LinearLayout {

    private final TextView titleTv;
    private final ImageView arrowView;

    public QDSectionHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#f0f0f0"));
        int height = dp(36);
        setPadding(dp(12), 0, dp(12), 0);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height));

        titleTv = new TextView(context);
        titleTv.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 gives the title all the width the arrow leaves.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        addView(arrowView, new LayoutParams(height, height));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public ImageView getArrowView() {
        return arrowView;
    }

    public void render(SectionHeader header, boolean isFold) {
        titleTv.setText(header.getText());
        // Rotation is set on every render rather than toggled, so a recycled row shows the fold
        // state passed in. -90 turns the down arrow to point right.
        arrowView.setRotation(isFold ? -90f : 0f);
    }
}
