// Stand-in for hellocharts, old API (not served): draws the slices of its PieChartData clockwise
// from 12 o'clock, their labels (inside the ring or outside the pie), the centre circle with its two
// texts, and reports the slice under a tap.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.model.ArcValue;
import lecho.lib.hellocharts.model.PieChartData;

/**
 * Unlike the pie view in hellocharts, which shares the common chart view base and can be spun by
 * dragging when rotation is enabled, this one extends View directly, handles only taps and has no
 * rotation.
 */
public class PieChartView extends View {
    private PieChartData data;
    private PieChartOnValueTouchListener touchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float scaledDensity;
    private final GestureDetector gestureDetector;
    private float centerX, centerY, radius;
    private int selectedArc = -1;

    public interface PieChartOnValueTouchListener {
        void onValueTouched(int arcIndex, ArcValue value);

        void onNothingTouched();
    }

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                arcTouched(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setPieChartData(PieChartData data) {
        this.data = data;
        selectedArc = -1;
        invalidate();
    }

    public void setOnValueTouchListener(PieChartOnValueTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private float total() {
        float total = 0;
        for (ArcValue v : data.getValues()) total += Math.abs(v.getValue());
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getValues().isEmpty()) return;
        float total = total();
        if (total <= 0) return;
        centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (data.hasLabelsOutside()) radius *= 0.7f;
        if (radius <= 0) return;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float innerRadius = data.hasCenterCircle() ? radius * data.getCenterCircleScale() : 0;
        List<ArcValue> values = data.getValues();
        float start = -90;
        paint.setStyle(Paint.Style.FILL);
        for (ArcValue v : values) {
            float sweep = Math.abs(v.getValue()) / total * 360;
            paint.setColor(v.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (data.hasCenterCircle()) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, innerRadius, paint);
            drawCenterTexts(canvas);
        }
        textPaint.setTextSize(12 * scaledDensity);
        start = -90;
        for (int i = 0; i < values.size(); i++) {
            ArcValue v = values.get(i);
            float sweep = Math.abs(v.getValue()) / total * 360;
            double middle = Math.toRadians(start + sweep / 2);
            start += sweep;
            if (!data.hasLabels() || (data.hasLabelsOnlyForSelected() && i != selectedArc)) continue;
            String text = v.getLabel() != null ? new String(v.getLabel()) : AbstractChartView.format(v.getValue());
            float distance = data.hasLabelsOutside() ? radius + 8 * density : (radius + innerRadius) / 2;
            float x = centerX + (float) Math.cos(middle) * distance;
            float y = centerY + (float) Math.sin(middle) * distance;
            if (data.hasLabelsOutside()) {
                textPaint.setColor(v.getColor());
                textPaint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            } else {
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            String[] lines = text.split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float top = y - lineHeight * lines.length / 2 + lineHeight * 0.8f;
            for (int l = 0; l < lines.length; l++) canvas.drawText(lines[l], x, top + l * lineHeight, textPaint);
        }
    }

    private void drawCenterTexts(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text1 = data.getCenterText1();
        String text2 = data.getCenterText2();
        float size1 = data.getCenterText1FontSize() * scaledDensity;
        float size2 = data.getCenterText2FontSize() * scaledDensity;
        if (text1 != null && text2 != null) {
            textPaint.setTextSize(size1);
            textPaint.setColor(data.getCenterText1Color());
            canvas.drawText(text1, centerX, centerY, textPaint);
            textPaint.setTextSize(size2);
            textPaint.setColor(data.getCenterText2Color());
            canvas.drawText(text2, centerX, centerY + size2 * 1.2f, textPaint);
        } else if (text1 != null) {
            textPaint.setTextSize(size1);
            textPaint.setColor(data.getCenterText1Color());
            canvas.drawText(text1, centerX, centerY + size1 / 3, textPaint);
        }
    }

    private void arcTouched(float x, float y) {
        if (data == null || radius <= 0) return;
        int index = -1;
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float inner = data.hasCenterCircle() ? radius * data.getCenterCircleScale() : 0;
        float total = total();
        if (distance <= radius && distance >= inner && total > 0) {
            float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) + 90;
            if (angle < 0) angle += 360;
            float start = 0;
            List<ArcValue> values = data.getValues();
            for (int i = 0; i < values.size(); i++) {
                start += Math.abs(values.get(i).getValue()) / total * 360;
                if (angle <= start) {
                    index = i;
                    break;
                }
            }
        }
        selectedArc = index;
        invalidate();
        if (touchListener == null) return;
        if (index < 0) touchListener.onNothingTouched();
        else touchListener.onValueTouched(index, data.getValues().get(index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
