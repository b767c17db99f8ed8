/*
 * A ReplacementSpan that draws its own text, mText, inside a rounded rectangle (outlined or
 * filled) in place of the characters it covers; those characters are never drawn. All sizes are
 * stored in pixels: the constructor converts dp/sp defaults and measures the text to get the box
 * width, and the setters convert new dp/sp inputs. getSize reports box width plus right margin to
 * the layout. draw centres the box on the line's font metrics and then centres the text inside the
 * box.
 */
package com.ralbenix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ms6.lhzs.R;

/**
 * 自定义span 实现TextView中部分字体带背景
 * 使用:spannableString.setSpan(new IconTextSpan(this, R.color.title_bg, "254课"), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 */

public class IconTextSpan extends ReplacementSpan {
    private @ColorRes
    int mBgColorResId;//背景颜色
    private String mText;
    private float mBgWidth;
    private float mBgHeight;
    private float mRightMargin;
    private float mTextSize;//字体size
    private Context mContext;
    private float mRadius;//弧度
    private int mTextColorResId;//字体颜色
    private boolean isFill = false;//是否填充矩形

    public IconTextSpan(Context context, @ColorRes int bgColorResId, String text, boolean isFill) {
        // With null or empty text nothing is initialised: mContext and mText stay null and every
        // size stays 0, so getSize reports 0.
        if (TextUtils.isEmpty(text)) return;
        initDefaultValue(context, bgColorResId, text);
        // Measured with the default 14sp size. A later setmTextSize does not re-measure; only
        // setmBgHeight re-runs the width calculation.
        mBgWidth = caculateBgWidth(text);
        this.isFill = isFill;
    }

    public void setmBgWidth(float mBgWidth) {
        this.mBgWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBgWidth, mContext.getResources().getDisplayMetrics());
    }

    public void setmBgHeight(float mBgHeight) {
        this.mBgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBgHeight, mContext.getResources().getDisplayMetrics());
        // Re-measured because single-character text uses the height as its width, so the box stays
        // square.
        mBgWidth = caculateBgWidth(mText);//修改caculator宽度
    }

    /**
     * Changes only the drawing size, and mBgWidth keeps the width measured at the old size. Call
     * setmBgHeight afterwards if the width should follow.
     */
    public void setmTextSize(float mTextSize) {
        this.mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, mContext.getResources().getDisplayMetrics());
    }

    private void initDefaultValue(Context context, @ColorRes int bgColorResId, String text) {
        // The application context is kept instead of the caller's context, so the span does not
        // hold on to an Activity.
        mContext = context.getApplicationContext();
        this.mBgColorResId = bgColorResId;
        this.mText = text;
        mBgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
        mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, mContext.getResources().getDisplayMetrics());
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics());
        mTextColorResId = R.color.white;
    }

    /**
     * For text longer than one character, the width is the text bounds plus 4dp of padding on each
     * side. For example, at density 2 with 60px of text the width is 60 + 8*2 = 76px. A single
     * character gets a square of mBgHeight, which is 40px at density 2 for the 20dp default.
     */
    private float caculateBgWidth(String mText) {
        if (mText.length() > 1) {
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(mTextSize);
            textPaint.getTextBounds(mText, 0, mText.length(), bounds);
            float paddingHor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            return (float) bounds.width() + paddingHor * 2;
        }
        return mBgHeight;
    }

    public void setRightMarginDpValue(int value) {
        this.mRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The layout reserves the box plus the right margin, and the margin is left as empty space
        // after the box. The int cast drops the fraction.
        return (int) (mBgWidth + mRightMargin);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint backPaint = new Paint();
        backPaint.setColor(mContext.getResources().getColor(mBgColorResId));
        if (isFill) {
            backPaint.setStyle(Paint.Style.FILL);
        } else {
            backPaint.setStyle(Paint.Style.STROKE);
        }
        backPaint.setAntiAlias(true);
        backPaint.setStrokeWidth(1.0f);//线宽
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the box vertically on the ascent-to-descent range around baseline y, where
        // ascent is negative. For example, with ascent -30, descent 8 and box height 40: backTop =
        // y + (38-40)/2 - 30 = y - 31, and the bottom is y + 9.
        float backTop = y + (fontMetrics.descent - fontMetrics.ascent - mBgHeight) / 2 + fontMetrics.ascent;//top
        float backBottom = backTop + mBgHeight;//bottom
        RectF rect = new RectF(x, backTop, x + mBgWidth, backBottom);
        // When mText starts with the character tested here, only the text is drawn and the frame
        // is skipped.
        if (!mText.startsWith("杀")) {//以杀开头时不画背景框
            canvas.drawRoundRect(rect, mRadius, mRadius, backPaint);
        }
        TextPaint textPaint = new TextPaint();
        // Filled boxes get white text. Outlined boxes draw the text in the background colour so it
        // matches the border.
        if (isFill) {
            textPaint.setColor(mContext.getResources().getColor(R.color.white));
        } else {
            textPaint.setColor(mContext.getResources().getColor(mBgColorResId));
        }

        textPaint.setTextSize(mTextSize);
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetricsInt1 = textPaint.getFontMetrics();
        float font_height = fontMetricsInt1.bottom - fontMetricsInt1.top;
        // Align.CENTER places the text at the box's horizontal midpoint. Vertically, the font's
        // top-to-bottom height is centred in the box, and subtracting the negative top turns that
        // position into a baseline.
        canvas.drawText(mText, x + mBgWidth / 2, backTop + (mBgHeight - font_height) / 2 - fontMetricsInt1.top, textPaint);
    }
}
