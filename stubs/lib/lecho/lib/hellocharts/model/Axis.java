// Stand-in for hellocharts, old API (not served): a chart axis. With values, it labels those
// positions; without, it labels evenly spaced numbers.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Axis {
    private List<AxisValue> values = new ArrayList<>();
    private String name;
    private boolean hasLines;
    private boolean inside;
    private int textColor = Color.GRAY;

    public Axis() {
    }

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public String getName() {
        return name;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    /** Grid lines across the chart at the labelled positions. */
    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean isInside() {
        return inside;
    }

    /** Labels drawn inside the chart area rather than beside it. */
    public Axis setInside(boolean inside) {
        this.inside = inside;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
