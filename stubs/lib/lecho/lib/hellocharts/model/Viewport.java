// Stand-in for hellocharts, old API (not served): a rectangle in chart values (not pixels); top is
// above bottom, so height() = top - bottom.
package lecho.lib.hellocharts.model;

public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        set(v);
    }

    public void set(Viewport v) {
        left = v.left;
        top = v.top;
        right = v.right;
        bottom = v.bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }

    /** Moves the sides inwards by dx and dy (outwards when negative). */
    public void inset(float dx, float dy) {
        left += dx;
        right -= dx;
        top -= dy;
        bottom += dy;
    }

    /** Grows this viewport to hold v too. */
    public void union(Viewport v) {
        left = Math.min(left, v.left);
        right = Math.max(right, v.right);
        top = Math.max(top, v.top);
        bottom = Math.min(bottom, v.bottom);
    }

    @Override
    public String toString() {
        return "Viewport [left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "]";
    }
}
