package com.ralbenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Edit text that holds tokens ("clouds") among the typed text: addSpan appends a word drawn on its
 * own background, and getAllReturnStringList gives the value of each token in the order they
 * stand. Deleting a token's text removes the token.
 */
public class ContactCloudEditTextImpl extends AppCompatEditText {

    public ContactCloudEditTextImpl(Context context) {
        super(context);
    }

    public ContactCloudEditTextImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactCloudEditTextImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends showText as one token drawn on the drawable bgRes; returnText is what
     * getAllReturnStringList gives for it.
     */
    public void addSpan(String showText, String returnText, int bgRes) {
        Editable text = getText();
        if (text == null || showText == null || showText.isEmpty()) return;
        int start = text.length();
        text.append(showText);
        text.setSpan(new CloudSpan(returnText, ContextCompat.getDrawable(getContext(), bgRes)),
                start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(text.length());
    }

    /** The values of the tokens, in the order they stand in the text. */
    public List<String> getAllReturnStringList() {
        List<String> list = new ArrayList<>();
        final Editable text = getText();
        if (text == null) return list;
        CloudSpan[] spans = text.getSpans(0, text.length(), CloudSpan.class);
        Arrays.sort(spans, new Comparator<CloudSpan>() {
            @Override
            public int compare(CloudSpan a, CloudSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        for (CloudSpan span : spans) {
            if (text.getSpanEnd(span) > text.getSpanStart(span)) list.add(span.returnText);
        }
        return list;
    }

    /** A word drawn on its own background with some padding. */
    private static class CloudSpan extends ReplacementSpan {
        private static final int PAD = 12;
        final String returnText;
        private final Drawable bg;

        CloudSpan(String returnText, Drawable bg) {
            this.returnText = returnText;
            this.bg = bg;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) paint.getFontMetricsInt(fm);
            return (int) paint.measureText(text, start, end) + 3 * PAD;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            int width = (int) paint.measureText(text, start, end) + 2 * PAD;
            if (bg != null) {
                bg.setBounds(new Rect((int) x, top, (int) x + width, bottom));
                bg.draw(canvas);
            }
            canvas.drawText(text, start, end, x + PAD, y, paint);
        }
    }
}
