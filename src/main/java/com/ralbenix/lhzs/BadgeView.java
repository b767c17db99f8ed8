/*
 * Builds a red pill-shaped count label and lays it over another view. The constructor styles the
 * label and, when given a target, swaps that target for a FrameLayout holding the target and then
 * the badge. Where the badge sits is a FrameLayout gravity derived from badgePosition, which
 * applyPosition writes into the badge's layout params. That happens on attachment and again on
 * each setBadgePosition call. The label stays GONE until show() is called.
 */
package com.ralbenix.lhzs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：a small red count shown on a corner of another view.
 * The target is put into a FrameLayout that takes its place (and its layout params) in its parent;
 * the badge lies over the target in that frame. It starts hidden; show() makes it visible.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {
	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	/**
	 * Any value other than 1 to 5 is treated like this default in applyPosition.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.rgb(0xE5, 0x39, 0x35));
		// The radius is 10dp in pixels. At density 2 that is 20px, which rounds the ends of the
		// label into a pill.
		bg.setCornerRadius(10 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// At density 2 the label is at least 36px wide with 10px of side padding, so a one-digit
		// count still shows as a pill rather than a thin bar.
		setMinWidth((int) (18 * density));
		int padH = (int) (5 * density);
		setPadding(padH, 0, padH, 0);
		// The badge starts hidden, even when attached, until show() is called.
		setVisibility(View.GONE);
		// With a null target the badge is not placed anywhere. Its position then takes effect only
		// if setBadgePosition is called after the caller puts it inside a FrameLayout.
		if (target != null) {
			attachTo(target);
		}
	}

	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The target must leave its parent before it can be added to the container, because
			// Android throws if a view with a parent is added again. The container takes the
			// target's index and layout params, so the parent lays it out where the target was.
			parent.removeView(target);
			parent.addView(container, index, params);
		}
		// The target fills the frame. The badge is added after it, so it is drawn on top.
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The badge now has FrameLayout params, so the stored position can be applied.
		applyPosition();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	private void applyPosition() {
		// The params are not FrameLayout params before attachment, for example with a null target.
		// The position is then only remembered in badgePosition.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_RIGHT:
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// Setting the params again makes the changed gravity take effect in the next layout.
		setLayoutParams(params);
	}
}
