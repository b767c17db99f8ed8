// Stand-in for hellocharts in its old (<= 1.1) API (not served in that API): told the new viewport
// when a chart's viewport changes.
package lecho.lib.hellocharts;

import lecho.lib.hellocharts.model.Viewport;

public interface ViewportChangeListener {
    void onViewportChanged(Viewport newViewport);
}
