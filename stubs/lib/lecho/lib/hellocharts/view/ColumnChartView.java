// Stand-in for hellocharts, old API (not served): draws the columns of its ColumnChartData, column
// i centred at x = i with its bars side by side from 0 to their values, and reports the bar under
// a tap.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ColumnValue;
import lecho.lib.hellocharts.model.Viewport;

public class ColumnChartView extends AbstractChartView {
    private static final float FILL_RATIO = 0.75f;

    private ColumnChartData data;
    private ColumnChartOnValueTouchListener touchListener;
    private int selectedColumn = -1;
    private int selectedSubColumn = -1;

    public interface ColumnChartOnValueTouchListener {
        void onValueTouched(int columnIndex, int subColumnIndex, ColumnValue value);

        void onNothingTouched();
    }

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnChartData(ColumnChartData data) {
        this.data = data;
        selectedColumn = selectedSubColumn = -1;
        onDataChanged();
    }

    public void setOnValueTouchListener(ColumnChartOnValueTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    AbstractChartData getChartData() {
        return data;
    }

    @Override
    void calculateMaximumViewport(Viewport out) {
        out.left = -0.5f;
        out.right = data.getColumns().size() - 0.5f;
        out.bottom = 0;
        out.top = 0;
        for (Column column : data.getColumns()) {
            for (ColumnValue v : column.getValues()) {
                out.bottom = Math.min(out.bottom, v.getValue());
                out.top = Math.max(out.top, v.getValue());
            }
        }
        if (out.right <= out.left) out.right = out.left + 1;
        if (out.top == out.bottom) out.top = out.bottom + 1;
    }

    /** The pixel rectangle of bar sub of column c. */
    private RectF barRect(int c, int sub, int subCount, float value) {
        float columnLeft = toPixelX(c - FILL_RATIO / 2);
        float columnWidth = toPixelX(c + FILL_RATIO / 2) - columnLeft;
        float barWidth = columnWidth / subCount;
        float zero = toPixelY(0);
        float top = toPixelY(value);
        return new RectF(columnLeft + sub * barWidth, Math.min(zero, top), columnLeft + (sub + 1) * barWidth, Math.max(zero, top));
    }

    @Override
    void drawData(Canvas canvas) {
        List<Column> columns = data.getColumns();
        for (int c = 0; c < columns.size(); c++) {
            Column column = columns.get(c);
            List<ColumnValue> values = column.getValues();
            for (int s = 0; s < values.size(); s++) {
                ColumnValue v = values.get(s);
                RectF bar = barRect(c, s, values.size(), v.getValue());
                boolean selected = c == selectedColumn && s == selectedSubColumn;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(v.getColor());
                // A selected bar keeps its own colour at alpha 200 in this stub, whereas
                // hellocharts draws it in the value's darkened colour.
                if (selected) paint.setAlpha(200);
                canvas.drawRect(bar, paint);
                if (column.hasLabels() && (!column.hasLabelsOnlyForSelected() || selected)) {
                    drawLabel(canvas, format(v.getValue()), bar.centerX(), bar.top - 2 * density, v.getColor());
                }
            }
        }
    }

    @Override
    void valueTouched(float x, float y) {
        if (data == null) return;
        int column = -1, sub = -1;
        List<Column> columns = data.getColumns();
        for (int c = 0; c < columns.size() && column < 0; c++) {
            List<ColumnValue> values = columns.get(c).getValues();
            for (int s = 0; s < values.size(); s++) {
                RectF bar = barRect(c, s, values.size(), values.get(s).getValue());
                if (content.contains(x, y) && x >= bar.left && x <= bar.right && y >= bar.top - 8 * density && y <= bar.bottom + 8 * density) {
                    column = c;
                    sub = s;
                    break;
                }
            }
        }
        selectedColumn = valueSelectionEnabled ? column : -1;
        selectedSubColumn = valueSelectionEnabled ? sub : -1;
        invalidate();
        if (touchListener == null) return;
        if (column < 0) touchListener.onNothingTouched();
        else touchListener.onValueTouched(column, sub, columns.get(column).getValues().get(sub));
    }
}
