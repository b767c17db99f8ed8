// Stand-in for ZrcListView's SimpleFooter (not served): the band that ZrcListView draws below its
// last row while load-more is on.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleFooter {
    final int height;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SimpleFooter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        height = (int) (48 * density);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xff666666);
        circlePaint.setColor(0xff999999);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    /** Draws a dot and the text centred in the band starting at top. */
    void draw(Canvas canvas, int width, int top, String text) {
        float textWidth = textPaint.measureText(text);
        float radius = 5 * density;
        float gap = 8 * density;
        float left = (width - textWidth - 2 * radius - gap) / 2;
        float centerY = top + height / 2f;
        canvas.drawCircle(left + radius, centerY, radius, circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, left + 2 * radius + gap, centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
