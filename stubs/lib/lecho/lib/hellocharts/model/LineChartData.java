// Stand-in for hellocharts, old API (not served): the lines and axes of a line chart. The copy
// constructor copies the lines, so changing the copy leaves the original alone.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData extends AbstractChartData {
    private final List<Line> lines;
    private float baseValue;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public LineChartData(LineChartData data) {
        lines = new ArrayList<>();
        for (Line line : data.lines) lines.add(new Line(line));
        baseValue = data.baseValue;
        setAxisXBottom(data.getAxisXBottom());
        setAxisYLeft(data.getAxisYLeft());
    }

    public List<Line> getLines() {
        return lines;
    }

    public float getBaseValue() {
        return baseValue;
    }

    /** The y value filled areas reach down to; an infinite value means the bottom of the chart. */
    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
