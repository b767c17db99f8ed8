// Stand-in for hellocharts, old API (not served): a point of a line, with an optional label shown
// instead of its y value.
package lecho.lib.hellocharts.model;

public class PointValue {
    private final float x;
    private final float y;
    private char[] label;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    PointValue(PointValue p) {
        this(p.x, p.y);
        label = p.label;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public char[] getLabel() {
        return label;
    }

    public PointValue setLabel(char[] label) {
        this.label = label;
        return this;
    }

    @Override
    public String toString() {
        return "PointValue [x=" + x + ", y=" + y + "]";
    }
}
