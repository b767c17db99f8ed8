// Stand-in for hellocharts, old API (not served): a labelled position on an axis.
package lecho.lib.hellocharts.model;

public class AxisValue {
    private final float value;
    private final char[] label;

    public AxisValue(float value, char[] label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public char[] getLabel() {
        return label;
    }
}
