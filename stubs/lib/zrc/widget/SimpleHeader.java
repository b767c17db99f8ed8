// Stand-in for ZrcListView's SimpleHeader (not served): the band that ZrcListView draws above its
// rows while the list is pulled down, refreshing, or showing the refresh result.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleHeader {
    final int height;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SimpleHeader(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        height = (int) (48 * density);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xff666666);
        circlePaint.setColor(0xff999999);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    /** Draws a dot and the text centred in the band from top to bottom (the band may be partly pulled). */
    void draw(Canvas canvas, int width, int top, int bottom, String text) {
        float textWidth = textPaint.measureText(text);
        float radius = 5 * density;
        float gap = 8 * density;
        float left = (width - textWidth - 2 * radius - gap) / 2;
        float centerY = bottom - height / 2f;
        if (centerY - radius < top) {
            centerY = top + radius;
        }
        canvas.save();
        canvas.clipRect(0, top, width, bottom);
        canvas.drawCircle(left + radius, centerY, radius, circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, left + 2 * radius + gap, centerY - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
