// Stand-in for hellocharts, old API (not served): draws the lines of its LineChartData (straight or
// cubic, optionally filled down to the base value), their points and labels, and reports the point
// nearest a tap.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends AbstractChartView {
    private LineChartData data;
    private LineChartOnValueTouchListener touchListener;
    private int selectedLine = -1;
    private int selectedPoint = -1;

    public interface LineChartOnValueTouchListener {
        void onValueTouched(int lineIndex, int pointIndex, PointValue value);

        void onNothingTouched();
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        selectedLine = selectedPoint = -1;
        onDataChanged();
    }

    public void setOnValueTouchListener(LineChartOnValueTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    AbstractChartData getChartData() {
        return data;
    }

    @Override
    void calculateMaximumViewport(Viewport out) {
        out.left = out.bottom = Float.MAX_VALUE;
        out.right = out.top = -Float.MAX_VALUE;
        for (Line line : data.getLines()) {
            for (PointValue p : line.getValues()) {
                out.left = Math.min(out.left, p.getX());
                out.right = Math.max(out.right, p.getX());
                out.bottom = Math.min(out.bottom, p.getY());
                out.top = Math.max(out.top, p.getY());
            }
        }
        if (out.left > out.right) {
            out.left = out.bottom = 0;
            out.right = out.top = 1;
        }
        if (out.right == out.left) out.right = out.left + 1;
        if (out.top == out.bottom) out.top = out.bottom + 1;
    }

    @Override
    void drawData(Canvas canvas) {
        float base = data.getBaseValue();
        float baseY = Float.isInfinite(base) ? content.bottom : Math.min(content.bottom, toPixelY(base));
        List<Line> lines = data.getLines();
        for (int l = 0; l < lines.size(); l++) {
            Line line = lines.get(l);
            List<PointValue> values = line.getValues();
            if (values.isEmpty()) continue;
            Path path = new Path();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < values.size(); i++) {
                float x = toPixelX(values.get(i).getX());
                float y = toPixelY(values.get(i).getY());
                // The cubic segments here take their control points at the horizontal midpoint
                // between two points, so the curve's shape can differ from hellocharts, which
                // smooths each segment using the neighbouring points.
                if (i == 0) path.moveTo(x, y);
                else if (line.isCubic()) path.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
                else path.lineTo(x, y);
                prevX = x;
                prevY = y;
            }
            if (line.isFilled()) {
                Path fill = new Path(path);
                fill.lineTo(prevX, baseY);
                fill.lineTo(toPixelX(values.get(0).getX()), baseY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getColor());
                paint.setAlpha(64);
                canvas.drawPath(fill, paint);
            }
            if (line.hasLines()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(line.getColor());
                canvas.drawPath(path, paint);
            }
            for (int i = 0; i < values.size(); i++) {
                PointValue p = values.get(i);
                float x = toPixelX(p.getX());
                float y = toPixelY(p.getY());
                boolean selected = l == selectedLine && i == selectedPoint;
                if (line.hasPoints() || selected) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(line.getColor());
                    canvas.drawCircle(x, y, (selected ? 6 : 4) * density, paint);
                }
                if (line.hasLabels() && (!line.hasLabelsOnlyForSelected() || selected)) {
                    String text = p.getLabel() != null ? new String(p.getLabel()) : format(p.getY());
                    drawLabel(canvas, text, x, y - 6 * density, line.getColor());
                }
            }
        }
    }

    @Override
    void valueTouched(float x, float y) {
        if (data == null) return;
        float best = 24 * density;
        int bestLine = -1, bestPoint = -1;
        for (int l = 0; l < data.getLines().size(); l++) {
            List<PointValue> values = data.getLines().get(l).getValues();
            for (int i = 0; i < values.size(); i++) {
                float d = (float) Math.hypot(toPixelX(values.get(i).getX()) - x, toPixelY(values.get(i).getY()) - y);
                if (d <= best && content.contains(x, y)) {
                    best = d;
                    bestLine = l;
                    bestPoint = i;
                }
            }
        }
        selectedLine = valueSelectionEnabled ? bestLine : -1;
        selectedPoint = valueSelectionEnabled ? bestPoint : -1;
        invalidate();
        if (touchListener == null) return;
        if (bestLine < 0) touchListener.onNothingTouched();
        else touchListener.onValueTouched(bestLine, bestPoint, data.getLines().get(bestLine).getValues().get(bestPoint));
    }
}
