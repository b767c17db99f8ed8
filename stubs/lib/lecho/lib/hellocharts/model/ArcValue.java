// Stand-in for hellocharts, old API (not served): a slice of a pie chart, with an optional label
// (lines split by '\n') shown instead of its value.
package lecho.lib.hellocharts.model;

public class ArcValue {
    private final float value;
    private final int color;
    private char[] label;

    public ArcValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public char[] getLabel() {
        return label;
    }

    public ArcValue setLabel(char[] label) {
        this.label = label;
        return this;
    }

    @Override
    public String toString() {
        return "ArcValue [value=" + value + "]";
    }
}
