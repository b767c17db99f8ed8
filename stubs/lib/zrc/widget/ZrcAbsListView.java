// Stand-in for ZrcListView's ZrcAbsListView (not served): the base of ZrcListView, here an Android
// ListView, and the scroll listener type that the list reports its scrolling to.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public abstract class ZrcAbsListView extends ListView {

    public interface OnScrollListener {
        void onScrollStateChanged(ZrcAbsListView view, int scrollState);

        void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    ZrcAbsListView(Context context) {
        super(context);
    }

    ZrcAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
