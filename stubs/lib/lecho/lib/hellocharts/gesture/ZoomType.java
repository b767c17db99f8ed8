// Stand-in for hellocharts, old API (not served): the direction a chart may be zoomed (pinch) and
// scrolled (drag) in.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    HORIZONTAL
}
