package com.ralbenix.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text size follows its height: the lines set with setLines (one by default, or
 * as many as the text has) fill the height between the paddings, e.g. a number ball 40 px high
 * with one line gets a text of about 34 px. A line too wide for the view shrinks the text until
 * it fits the width as well, and so do laid-out lines taller than the height.
 */
public class FitHeightTextView extends AppCompatTextView {
    private final Paint mTestPaint = new Paint();

    public FitHeightTextView(Context context) {
        super(context);
    }

    public FitHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // No height to fit: the text keeps its size.
            return;
        }
        int height = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float size = fitSize(width, height);
        if (size > 0 && Math.abs(size - getTextSize()) >= 0.5f) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // The laid-out lines can still be taller (a fallback font's, as for Chinese, is higher than
        // the paint's spacing) or break once more: shrink the text until they fit the height.
        for (int i = 0; i < 20 && getLayout() != null && getLayout().getHeight() > height; i++) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * 0.95f);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A view of fixed size is not measured again on a new text; the width fit needs it.
        requestLayout();
    }

    /** The largest text size in pixels whose lines fit width x height, or 0 if nothing fits. */
    private float fitSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        String[] textLines = getText().toString().split("\n", -1);
        int lines = getMaxLines();
        if (lines <= 0 || lines == Integer.MAX_VALUE) {
            lines = textLines.length;
        }
        lines = Math.max(1, lines);
        // Line height grows with the text size, so measure it once at 100 px and scale.
        mTestPaint.set(getPaint());
        mTestPaint.setTextSize(100);
        float lineHeightAt100 = mTestPaint.getFontSpacing() * getLineSpacingMultiplier();
        float textHeight = height - getLineSpacingExtra() * lines;
        if (lineHeightAt100 <= 0 || textHeight <= 0) {
            return 0;
        }
        float size = 100f * textHeight / lines / lineHeightAt100;
        mTestPaint.setTextSize(size);
        float widest = 0;
        for (String line : textLines) {
            widest = Math.max(widest, mTestPaint.measureText(line));
        }
        if (widest > width) {
            size = size * width / widest;
        }
        return size;
    }
}
