// Stand-in for hellocharts, old API (not served): what line and column charts share. The data are
// drawn into the content area between the axes, mapped from the current viewport (chart values)
// to pixels. With a zoom type set, a drag scrolls and a pinch zooms horizontally, within the
// maximum viewport and the last viewport set. A tap is handed to the subclass to find the value
// under it.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Viewport;

public abstract class AbstractChartView extends View {
    private final Viewport maximumViewport = new Viewport();
    final Viewport currentViewport = new Viewport();
    private final Viewport scrollBounds = new Viewport();
    private boolean viewportCalculationEnabled = true;
    private ZoomType zoomType;
    boolean valueSelectionEnabled;
    final float density;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data are drawn in, in pixels. */
    final RectF content = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                valueTouched(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Any non-null zoom type gives the same horizontal-only drag and pinch here, with
                // no fling and no double-tap zoom. In hellocharts, a VERTICAL or
                // HORIZONTAL_AND_VERTICAL zoom type also zooms vertically, a fling keeps scrolling
                // and a double tap zooms in.
                if (zoomType == null || content.width() <= 0 || Math.abs(dx) < Math.abs(dy)) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                float shift = dx * currentViewport.width() / content.width();
                currentViewport.left += shift;
                currentViewport.right += shift;
                constrainViewport();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomType == null || content.width() <= 0 || currentViewport.width() <= 0) return false;
                float width = currentViewport.width() / detector.getScaleFactor();
                width = Math.max(scrollBounds.width() / 20, Math.min(scrollBounds.width(), width));
                float ratio = (detector.getFocusX() - content.left) / content.width();
                float focus = currentViewport.left + ratio * currentViewport.width();
                currentViewport.left = focus - ratio * width;
                currentViewport.right = currentViewport.left + width;
                constrainViewport();
                return true;
            }
        });
    }

    abstract AbstractChartData getChartData();

    /** The viewport that holds all the data. */
    abstract void calculateMaximumViewport(Viewport out);

    abstract void drawData(Canvas canvas);

    /** Finds the value at the pixel and tells the listener. */
    abstract void valueTouched(float x, float y);

    public Viewport getMaximumViewport() {
        return new Viewport(maximumViewport);
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport.set(viewport);
        scrollBounds.set(viewport);
        scrollBounds.union(currentViewport);
        invalidate();
    }

    /** Shows the viewport given (animate is accepted; the change is immediate). */
    public void setCurrentViewport(Viewport viewport, boolean animate) {
        currentViewport.set(viewport);
        scrollBounds.set(maximumViewport);
        scrollBounds.union(viewport);
        invalidate();
    }

    /** When on (the default), new data reset the maximum and current viewports to fit the data. */
    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    /** When on, a touched value stays selected (its label shows) until another tap. */
    public void setValueSelectionEnabled(boolean enabled) {
        valueSelectionEnabled = enabled;
    }

    void onDataChanged() {
        if (viewportCalculationEnabled) {
            calculateMaximumViewport(maximumViewport);
            currentViewport.set(maximumViewport);
            scrollBounds.set(maximumViewport);
        }
        invalidate();
    }

    private void constrainViewport() {
        float width = currentViewport.width();
        if (currentViewport.left < scrollBounds.left) {
            currentViewport.left = scrollBounds.left;
            currentViewport.right = scrollBounds.left + width;
        }
        if (currentViewport.right > scrollBounds.right) {
            currentViewport.right = scrollBounds.right;
            currentViewport.left = scrollBounds.right - width;
        }
        invalidate();
    }

    float toPixelX(float x) {
        return content.left + (x - currentViewport.left) * content.width() / currentViewport.width();
    }

    float toPixelY(float y) {
        return content.bottom - (y - currentViewport.bottom) * content.height() / currentViewport.height();
    }

    static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AbstractChartData data = getChartData();
        if (data == null || currentViewport.width() <= 0 || currentViewport.height() <= 0) return;
        Axis axisX = data.getAxisXBottom();
        Axis axisY = data.getAxisYLeft();
        float pad = 4 * density;
        float lineHeight = textPaint.getFontSpacing();
        List<AxisValue> xValues = axisX == null ? null : axisValues(axisX, currentViewport.left, currentViewport.right);
        List<AxisValue> yValues = axisY == null ? null : axisValues(axisY, currentViewport.bottom, currentViewport.top);

        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (axisY != null) {
            float widest = 0;
            for (AxisValue v : yValues) widest = Math.max(widest, textPaint.measureText(label(v)));
            left += widest + pad;
            if (axisY.getName() != null) top += lineHeight;
        }
        if (axisX != null) {
            if (!axisX.isInside()) bottom -= lineHeight;
            if (axisX.getName() != null) bottom -= lineHeight;
        }
        content.set(left, top, getWidth() - getPaddingRight() - pad, bottom);
        if (content.width() <= 0 || content.height() <= 0) return;

        if (axisY != null) {
            textPaint.setColor(axisY.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (AxisValue v : yValues) {
                float y = toPixelY(v.getValue());
                if (y < content.top - 1 || y > content.bottom + 1) continue;
                if (axisY.hasLines()) canvas.drawLine(content.left, y, content.right, y, gridPaint);
                canvas.drawText(label(v), content.left - pad, y + lineHeight / 3, textPaint);
            }
            if (axisY.getName() != null) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisY.getName(), getPaddingLeft() + pad, content.top - pad, textPaint);
            }
        }
        if (axisX != null && axisX.hasLines()) {
            for (AxisValue v : xValues) {
                float x = toPixelX(v.getValue());
                if (x >= content.left - 1 && x <= content.right + 1) canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
        }
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        if (axisX != null) {
            // after the data, so that labels inside the chart area stay readable
            textPaint.setColor(axisX.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float labelY = axisX.isInside() ? content.bottom - pad : content.bottom + lineHeight;
            for (AxisValue v : xValues) {
                float x = toPixelX(v.getValue());
                if (x >= content.left - 1 && x <= content.right + 1) canvas.drawText(label(v), x, labelY, textPaint);
            }
            if (axisX.getName() != null) {
                canvas.drawText(axisX.getName(), content.centerX(), getHeight() - getPaddingBottom() - pad, textPaint);
            }
        }
    }

    /** The axis's own values, or about five evenly spaced round numbers between from and to. */
    private static List<AxisValue> axisValues(Axis axis, float from, float to) {
        if (axis.getValues() != null && !axis.getValues().isEmpty()) return axis.getValues();
        List<AxisValue> values = new ArrayList<>();
        double raw = (to - from) / 5.0;
        double step = Math.pow(10, Math.floor(Math.log10(raw)));
        if (raw / step >= 5) step *= 5;
        else if (raw / step >= 2) step *= 2;
        for (double v = Math.ceil(from / step) * step; v <= to; v += step) {
            values.add(new AxisValue((float) v, format((float) v).toCharArray()));
        }
        return values;
    }

    private static String label(AxisValue v) {
        return v.getLabel() != null ? new String(v.getLabel()) : format(v.getValue());
    }

    /** A label in a box of the given colour, its bottom centre at (x, y). */
    void drawLabel(Canvas canvas, String text, float x, float y, int color) {
        float pad = 3 * density;
        float width = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        RectF box = new RectF(x - width / 2 - pad, y - (fm.descent - fm.ascent) - 2 * pad, x + width / 2 + pad, y);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(box, paint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, box.bottom - pad - fm.descent, textPaint);
    }
}
