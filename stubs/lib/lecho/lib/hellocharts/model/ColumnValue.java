// Stand-in for hellocharts, old API (not served): one bar (sub-column) of a column.
package lecho.lib.hellocharts.model;

public class ColumnValue {
    private final float value;
    private final int color;

    public ColumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "ColumnValue [value=" + value + "]";
    }
}
