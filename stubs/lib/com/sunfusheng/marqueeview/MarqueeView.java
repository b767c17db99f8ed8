// Stand-in for MarqueeView (not served): shows a text as one line; a text wider than the view is cut
// into pieces that fit, shown one after another, sliding up every few seconds. A tap on a line calls
// the item click listener with its index.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows text as sliding single lines but, unlike the library's MarqueeView, reads none of its mv*
 * layout attributes, so the flip interval is always 3000 ms, each slide 500 ms and the text 14sp,
 * whatever the layout sets.
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL_MILLIS = 3000;
    private static final int ANIM_MILLIS = 500;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener itemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MILLIS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_MILLIS);
        return anim;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick((TextView) getChildAt(i), i);
        }
    }

    public void startWithText(final String text) {
        showTexts(split(text == null ? "" : text));
        if (getWidth() == 0) {
            // Not laid out yet: cut the text again once the width is known.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        showTexts(split(text == null ? "" : text));
                    }
                }
            });
        }
    }

    private List<String> split(String text) {
        List<String> pieces = new ArrayList<>();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || text.isEmpty()) {
            pieces.add(text);
            return pieces;
        }
        Paint paint = newLine().getPaint();
        int start = 0;
        while (start < text.length()) {
            int fit = Math.max(1, paint.breakText(text, start, text.length(), true, width, null));
            pieces.add(text.substring(start, start + fit));
            start += fit;
        }
        return pieces;
    }

    private TextView newLine() {
        TextView line = new TextView(getContext());
        line.setSingleLine();
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return line;
    }

    private void showTexts(List<String> texts) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            TextView line = newLine();
            line.setText(texts.get(i));
            bindClick(line, i);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (texts.size() > 1) {
            startFlipping();
        }
    }

    private void bindClick(final TextView line, final int position) {
        if (itemClickListener == null) {
            // Taps go to the view itself (its own OnClickListener).
            return;
        }
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, line);
                }
            }
        });
    }
}
