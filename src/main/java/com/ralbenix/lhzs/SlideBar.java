package com.ralbenix.lhzs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar at the side of the picture library: "*" (热门推荐), "#" and A to Z from top to
 * bottom. Touching or sliding along it reports the letter under the finger; lifting the finger
 * reports "-1".
 */
public class SlideBar extends View {

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(MotionEvent event, String str);
	}

	private static final String[] LETTERS = {"*", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchLetterChangeListenner listenner;
	private boolean touching = false;

	public SlideBar(Context context) {
		this(context, null);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) canvas.drawColor(Color.parseColor("#22000000"));
		float cell = getHeight() / (float) LETTERS.length;
		paint.setColor(Color.parseColor("#666666"));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	/** The letter at height y of the bar, the first or last one beyond its ends. */
	private String letterAt(float y) {
		int index = getHeight() <= 0 ? 0 : (int) (y / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		return LETTERS[index];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String str;
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				str = "-1";
				break;
			default:
				touching = true;
				str = letterAt(event.getY());
		}
		invalidate();
		if (listenner != null) listenner.onTouchLetterChange(event, str);
		return true;
	}
}
