package com.ralbenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of tags that can be reordered: a long press picks a tag up, moving the finger carries it
 * over the other cells (each cell it enters takes it), and lifting the finger drops it. Taps stay
 * ordinary item clicks. The adapter must be a DragAdapter2.
 */
public class DragGrid2 extends GridView {

	private int dragPosition = INVALID_POSITION;

	public DragGrid2(Context context) {
		super(context);
		init();
	}

	public DragGrid2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION || !(getAdapter() instanceof DragAdapter2)) {
			return super.onTouchEvent(ev);
		}
		int target = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (target != INVALID_POSITION && target != dragPosition) {
					((DragAdapter2) getAdapter()).exchange(dragPosition, target);
					dragPosition = target;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = INVALID_POSITION;
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setAlpha(1f);
				}
				((DragAdapter2) getAdapter()).notifyDataSetChanged();
				return true;
			default:
				return true;
		}
	}
}
