package com.ralbenix.lhzs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ms6.lhzs.R;

/**
 * 下拉刷新、上拉加载的容器。
 * A vertical layout around one list or scroll child. The header (with the
 * pull_to_refresh_updated_at text) sits above the top edge and the footer below the bottom edge.
 * Pulling down while the child shows its first row reveals the header; pulling up while it shows
 * its last row reveals the footer. Released past the header height, the header or footer stays
 * open and its listener is called; onHeaderRefreshComplete / onFooterRefreshComplete close it.
 * While one of them is open no new pull starts.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private static final int HEADER_REFRESHING = 3;
	private static final int FOOTER_REFRESHING = 4;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	/** Height of the header and of the footer, in pixels. */
	private int mPullHeight;
	private int mTouchSlop;

	private int mState = IDLE;
	private float mDownY;
	private float mDownX;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mPullHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_height);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mFooterView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// The header takes no room: its negative top margin puts it right above the top edge.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mPullHeight);
		headerParams.topMargin = -mPullHeight;
		addView(mHeaderView, 0, headerParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the inflated child, so it comes last. The negative bottom margin makes it
		// take no room either: it lies right below the bottom edge.
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mPullHeight);
		footerParams.bottomMargin = -mPullHeight;
		addView(mFooterView, footerParams);
		resetHeader();
		resetFooter();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** Closes the header after a refresh. */
	public void onHeaderRefreshComplete() {
		if (mState == HEADER_REFRESHING || mState == PULL_DOWN) {
			mState = IDLE;
			scrollTo(0, 0);
		}
		resetHeader();
	}

	/** Closes the footer after a page load. */
	public void onFooterRefreshComplete() {
		if (mState == FOOTER_REFRESHING || mState == PULL_UP) {
			mState = IDLE;
			scrollTo(0, 0);
		}
		resetFooter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != IDLE) {
				// A refresh is running: the list keeps its own touches.
				return false;
			}
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
				return false;
			}
			if (dy > 0 && mOnHeaderRefreshListener != null && !canContentScroll(-1)) {
				mState = PULL_DOWN;
				pullTo(dy);
				return true;
			}
			if (dy < 0 && mOnFooterRefreshListener != null && !canContentScroll(1)) {
				mState = PULL_UP;
				pullTo(dy);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child takes the touch, e.g. an empty content area. Keep the
			// gesture so that a pull on it still works.
			mDownY = ev.getY();
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mState == IDLE && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mOnHeaderRefreshListener != null && !canContentScroll(-1)) {
					mState = PULL_DOWN;
				} else if (dy < 0 && mOnFooterRefreshListener != null && !canContentScroll(1)) {
					mState = PULL_UP;
				}
			}
			if (mState == PULL_DOWN || mState == PULL_UP) {
				pullTo(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			release();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mState == PULL_DOWN || mState == PULL_UP) {
				mState = IDLE;
				scrollTo(0, 0);
				resetHeader();
				resetFooter();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Moves the content by half the finger's way, at most twice the header height. dy > 0 pulls
	 * the header into view, dy < 0 the footer.
	 */
	private void pullTo(float dy) {
		int distance = (int) (dy / 2);
		if (mState == PULL_DOWN) {
			distance = Math.max(0, Math.min(distance, mPullHeight * 2));
			scrollTo(0, -distance);
			mHeaderTextView.setText(distance >= mPullHeight ? R.string.pull_to_refresh_release
					: R.string.pull_to_refresh_pull);
		} else if (mState == PULL_UP) {
			distance = Math.max(0, Math.min(-distance, mPullHeight * 2));
			scrollTo(0, distance);
			mFooterTextView.setText(distance >= mPullHeight ? R.string.pull_to_load_release
					: R.string.pull_to_load_pull);
		}
	}

	/** The finger is lifted: past the header height a pull starts its refresh, else it closes. */
	private void release() {
		int distance = Math.abs(getScrollY());
		if (mState == PULL_DOWN) {
			if (distance >= mPullHeight) {
				mState = HEADER_REFRESHING;
				scrollTo(0, -mPullHeight);
				mHeaderTextView.setText(R.string.pull_to_refresh_refreshing);
				mHeaderProgressBar.setVisibility(View.VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				mState = IDLE;
				scrollTo(0, 0);
				resetHeader();
			}
		} else if (mState == PULL_UP) {
			if (distance >= mPullHeight) {
				mState = FOOTER_REFRESHING;
				scrollTo(0, mPullHeight);
				mFooterTextView.setText(R.string.pull_to_load_loading);
				mFooterProgressBar.setVisibility(View.VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				mState = IDLE;
				scrollTo(0, 0);
				resetFooter();
			}
		}
	}

	private void resetHeader() {
		mHeaderTextView.setText(R.string.pull_to_refresh_pull);
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	private void resetFooter() {
		mFooterTextView.setText(R.string.pull_to_load_pull);
		mFooterProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Whether the wrapped list can still scroll that way (-1 up towards its first row, 1 down
	 * towards its last). Without a scrolling child nothing scrolls, so both pulls are open.
	 */
	private boolean canContentScroll(int direction) {
		View content = findScrollingView(this);
		if (content == null) {
			return false;
		}
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			if (count == 0 || list.getAdapter() == null || list.getAdapter().getCount() == 0) {
				return false;
			}
			if (direction < 0) {
				return list.getFirstVisiblePosition() > 0
						|| list.getChildAt(0).getTop() < list.getPaddingTop();
			}
			return list.getLastVisiblePosition() < list.getAdapter().getCount() - 1
					|| list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return content.canScrollVertically(direction);
	}

	/** The first visible list or scroll view inside the given group, header and footer aside. */
	private View findScrollingView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child == mHeaderView || child == mFooterView || child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (child instanceof AbsListView || child instanceof ScrollView
					|| child instanceof NestedScrollView || child instanceof RecyclerView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findScrollingView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
