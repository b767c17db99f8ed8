// Stand-in for ZrcListView's HeaderScrollHelper (not served): tells HeaderViewPager whether the
// scrollable view of the page shown under its header is at its top.
package zrc.widget;

import android.view.View;

public class HeaderScrollHelper {

    /** A page under a HeaderViewPager: the view that scrolls its content (null if none). */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when the page has no scrollable view or its content cannot scroll further up. */
    boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
