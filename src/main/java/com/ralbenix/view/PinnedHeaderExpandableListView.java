package com.ralbenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * The ExpandableListView that PinnedHeaderExpandableAdapter is written for. Its adapter (a
 * HeaderAdapter) says per position whether the pinned group header shows (1), is hidden (0) or is
 * being pushed up by the next group (2), and fills the header view for the group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public interface HeaderAdapter {
		/** 0 header gone, 1 header shown, 2 header pushed up by the next group. childPosition -1 is the group row. */
		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
