// Stand-in for ZrcListView (not served): a ListView with pull-to-refresh and load-more. refresh() (from
// the message queue), or pulling the first row down past the header's height, calls the refresh
// listener; once load-more is started, showing the last row calls the load-more listener, once until
// setLoadMoreSuccess().
// The header and footer bands are drawn by the list, so they count in no position or adapter count.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class ZrcListView extends ZrcAbsListView {
    private static final long RESULT_MILLIS = 800;

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);

        @Override
        default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClick((ZrcListView) parent, view, position, id);
        }
    }

    public interface OnItemLongClickListener extends AdapterView.OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);

        @Override
        default boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return onItemLongClick((ZrcListView) parent, view, position, id);
        }
    }

    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private OnScrollListener scrollListener;
    private int topInAnim;
    private int bottomInAnim;
    private int basePaddingTop;
    private int basePaddingBottom;
    private int touchSlop;

    private boolean refreshing;
    private String headerText;
    private int headerBand;
    private boolean pulling;
    private float downY;
    private boolean loadMoreOn;
    private boolean loadingMore;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int lastFirst = -1;
    private int lastLast = -1;

    private final Runnable startRefresh = new Runnable() {
        @Override
        public void run() {
            if (refreshing && refreshListener != null) refreshListener.onStart();
        }
    };

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            headerText = null;
            setHeaderBand(0);
        }
    };

    public ZrcListView(Context context) {
        super(context);
        init(context);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(ZrcListView.this, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                animateNewRows(first, visible);
                checkLoadMore();
                if (scrollListener != null) {
                    scrollListener.onScroll(ZrcListView.this, first, visible, total);
                }
            }
        });
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
        updateFooterPadding();
    }

    public void setItemAnimForTopIn(int animRes) {
        topInAnim = animRes;
    }

    public void setItemAnimForBottomIn(int animRes) {
        bottomInAnim = animRes;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Shows the refreshing header and then calls the refresh listener (not while a refresh is
     * running). The listener runs from the message queue, after the caller's own code: screens
     * call refresh() while they are still setting up what the listener uses (the adapter, the
     * header bar).
     */
    public void refresh() {
        if (refreshing || refreshListener == null) {
            return;
        }
        removeCallbacks(hideHeader);
        refreshing = true;
        headerText = "正在刷新...";
        setHeaderBand(headerHeight());
        // The header shows first and the listener runs from the message queue, as after the
        // library's header animation: a screen that calls refresh() while it is still being set
        // up (BaseListActivity, before its subclass names the request) is ready by then.
        post(startRefresh);
    }

    public void setRefreshSuccess() {
        endRefresh("刷新成功");
    }

    public void setRefreshSuccess(String msg) {
        endRefresh(msg);
    }

    public void setRefreshFail() {
        endRefresh("刷新失败");
    }

    public void setRefreshFail(String msg) {
        endRefresh(msg);
    }

    /** Turns load-more on: the next time the last row shows, the load-more listener is called. */
    public void startLoadMore() {
        loadMoreOn = true;
        loadingMore = false;
        updateFooterPadding();
        requestLayout();
    }

    public void stopLoadMore() {
        loadMoreOn = false;
        loadingMore = false;
        updateFooterPadding();
        invalidate();
    }

    /** Ends the running load: reaching the last row loads again. */
    public void setLoadMoreSuccess() {
        loadingMore = false;
        requestLayout();
        invalidate();
    }

    /**
     * Scrolls the rows smoothly by dy pixels. The list does not scroll sideways, so dx is not used,
     * and the list's own interpolator is used whatever linear says.
     */
    public void smoothScrollBy(int dx, int dy, boolean linear) {
        smoothScrollBy(dy, 250);
    }

    private void endRefresh(String msg) {
        refreshing = false;
        removeCallbacks(hideHeader);
        headerText = msg == null ? "" : msg;
        setHeaderBand(headerHeight());
        postDelayed(hideHeader, RESULT_MILLIS);
        requestLayout();
    }

    private int headerHeight() {
        return header == null ? 0 : header.height;
    }

    private void setHeaderBand(int band) {
        headerBand = band;
        setPadding(getPaddingLeft(), basePaddingTop + band, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    private void updateFooterPadding() {
        int extra = loadMoreOn && footer != null ? footer.height : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + extra);
    }

    private void checkLoadMore() {
        if (!loadMoreOn || loadingMore || refreshing || loadMoreListener == null || getChildCount() == 0) {
            return;
        }
        int count = getCount();
        if (count - getHeaderViewsCount() - getFooterViewsCount() <= 0 || getLastVisiblePosition() < count - 1) {
            return;
        }
        loadingMore = true;
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingMore && loadMoreListener != null) {
                    loadMoreListener.onStart();
                }
            }
        });
    }

    private void animateNewRows(int first, int visible) {
        int last = first + visible - 1;
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && getChildCount() > 0) {
            if (topInAnim != 0 && lastFirst >= 0 && first < lastFirst) {
                getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInAnim));
            }
            if (bottomInAnim != 0 && lastLast >= 0 && last > lastLast) {
                getChildAt(getChildCount() - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), bottomInAnim));
            }
        }
        lastFirst = first;
        lastLast = last;
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing && header != null && refreshListener != null
                        && ev.getY() - downY > touchSlop && atTop()) {
                    pulling = true;
                    downY = ev.getY();
                    removeCallbacks(hideHeader);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    int band = Math.max(0, (int) ((ev.getY() - downY) / 2));
                    headerText = band >= headerHeight() ? "松开刷新" : "下拉刷新";
                    setHeaderBand(band);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerBand >= headerHeight()) {
                        refresh();
                    } else {
                        hideHeader.run();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerText != null && headerBand > 0) {
            header.draw(canvas, getWidth(), basePaddingTop, basePaddingTop + headerBand, headerText);
        }
        int children = getChildCount();
        if (footer != null && loadMoreOn && children > 0 && getLastVisiblePosition() == getCount() - 1) {
            footer.draw(canvas, getWidth(), getChildAt(children - 1).getBottom(), loadingMore ? "加载中..." : "上拉加载更多");
        }
    }
}
