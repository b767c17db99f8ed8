/*
 * The adapter feeds reload(), which rebuilds every child and the parallel checked list, so adapter
 * position i, child i and checked entry i always refer to the same tag. tagClicked updates both
 * that list and the children's selected flags, then calls the listeners. onMeasure and onLayout
 * walk the children with the same wrapping rule, so the rows measured are the rows laid out. The
 * layout-params overrides keep every child on MarginLayoutParams, which both of those methods cast
 * to.
 */
package com.ralbenix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one view per adapter item as tags that flow left to right and wrap onto new rows.
 * A tap on a tag goes to the OnTagClickListener. In a checked mode (FLOW_TAG_CHECKED_SINGLE: one
 * tag at a time, FLOW_TAG_CHECKED_MULTI: each tag toggles) the tap also changes the selection,
 * shown as the tags' selected state, and the OnTagSelectListener gets the selected indexes. The
 * adapter's OnInitSelectedPosition, when it has one, gives the selection it starts with; the tags
 * are rebuilt whenever the adapter's data changes.
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * Values for setTagCheckedMode. Only SINGLE and MULTI change the selection; any other value
     * changes nothing but, unlike NONE, still makes tagClicked call the select listener.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * Registered on the adapter in setAdapter. Both a change and an invalidation rebuild every tag
     * from scratch, which drops the user's selection in favour of the adapter's initial one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * One entry per child in adapter order, true when selected. reload fills it alongside addView,
     * and tagClicked indexes it by the same position it uses for getChildAt.
     */
    private final List<Boolean> checked = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    /**
     * Takes effect on the next tap; tags keep their current state, so going from MULTI to SINGLE
     * leaves several selected until a tag is tapped.
     */
    public void setTagCheckedMode(int tagMode) {
        this.tagCheckMode = tagMode;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops its changes from rebuilding this layout
        // after it is replaced. reload runs even for null, which leaves the layout empty.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reload();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void reload() {
        // No view is recycled: getView always gets null as convertView, so every tag is built
        // anew.
        removeAllViews();
        checked.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Captured per tag so the click handler reports the adapter position this tag was
            // built for.
            final int index = i;
            final View tag = adapter.getView(i, null, this);
            boolean selected = adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i);
            checked.add(selected);
            tag.setSelected(selected);
            // A tag whose own params carry margins keeps them; any other params are replaced by
            // wrap-content margin params, because onMeasure and onLayout cast every child's params
            // to MarginLayoutParams.
            addView(tag, tag.getLayoutParams() instanceof MarginLayoutParams
                    ? tag.getLayoutParams() : generateDefaultLayoutParams());
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagClicked(tag, index);
                }
            });
        }
    }

    private void tagClicked(View tag, int index) {
        // The tapped tag becomes the only selected one, even if it already was, so a second tap
        // does not clear it. E.g. checked [true, false, false] and a tap on 2 gives [false, false,
        // true].
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, i == index);
                getChildAt(i).setSelected(i == index);
            }
        } else if (tagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            checked.set(index, !checked.get(index));
            tag.setSelected(checked.get(index));
        }
        // Fires in every mode, after the selection has already changed.
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, tag, index);
        }
        if (tagCheckMode != FLOW_TAG_CHECKED_NONE && onTagSelectListener != null) {
            // Indexes come out ascending; the list is empty in multi mode once the last selected
            // tag is toggled off.
            List<Integer> selected = new ArrayList<>();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.get(i)) selected.add(i);
            }
            onTagSelectListener.onItemSelect(this, selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit a row never wraps; otherwise a row may use the width inside the
        // padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag that would overflow starts a new row, unless it is the first of its row, so no
            // row is empty even for a tag wider than maxWidth. E.g. maxWidth 300 and tags 120,
            // 120, 120: the third starts row two, giving width 240 and two row heights.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is never closed inside the loop, so it is added here; padding goes on after
        // the widest row.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the content size within an AT_MOST limit and takes the given size for
        // EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows wrap against the laid-out width minus padding, the same rule as onMeasure, so tags
        // land on the rows measured for them.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x past the left padding means the row already holds a tag; the first tag of a row is
            // placed even if it overflows.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, and w includes them so the next tag starts
            // after the right margin. All tags of a row share its top edge.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Views added with other params are converted through generateLayoutParams(LayoutParams),
     * which keeps the MarginLayoutParams casts valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
