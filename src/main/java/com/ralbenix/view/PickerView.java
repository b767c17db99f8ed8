package com.ralbenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel of texts: the chosen entry sits in the middle, larger and in the chosen colour,
 * with its neighbours above and below, smaller and fainter. Dragging moves the wheel an entry at a
 * time; lifting the finger settles on the entry in the middle and tells the listener. A tap above or
 * below the middle moves one entry that way. setSelected chooses an entry without telling the
 * listener.
 */
public class PickerView extends View {

    /** Told the text of the entry the user settles on. */
    public interface onSelectListener {
        void onSelect(String text);
    }

    /** Entries shown above and below the middle one. */
    private static final int SIDE_ROWS = 2;

    private List<String> data = new ArrayList<>();
    private int selected = 0;
    /** How far the wheel is dragged from the chosen entry, in pixels; positive is downwards. */
    private float offset = 0;
    private float downY;
    private float lastY;
    private boolean dragged;
    private int selectedColor = Color.parseColor("#333333");
    private final int otherColor = Color.parseColor("#999999");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The entries; the first becomes the chosen one. */
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Chooses the entry at index; an index outside the entries is ignored. */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    /** Chooses the first entry equal to text; a text that is not an entry is ignored. */
    public void setSelected(String text) {
        setSelected(data.indexOf(text));
    }

    /** The chosen entry, or "" when there are none. */
    public String getSelectStr() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    /** The colour of the chosen entry, e.g. "#4faaf5". */
    public void setColorStr(String color) {
        selectedColor = Color.parseColor(color);
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) (SIDE_ROWS * 2 + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        if (data.isEmpty() || row <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * row + offset;
            // 0 in the middle, 1 a whole row away.
            float distance = Math.min(Math.abs(y - centerY) / row, SIDE_ROWS + 1);
            paint.setTextSize(row * (0.6f - 0.1f * distance));
            paint.setColor(distance < 0.5f ? selectedColor : otherColor);
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - 0.3f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float row = Math.max(rowHeight(), 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                if (Math.abs(event.getY() - downY) > row / 4) {
                    dragged = true;
                }
                // Dragging down brings the entries above into the middle, and up those below.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                }
                // Past the first or the last entry the wheel does not move on.
                if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
                    offset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    float center = getHeight() / 2f;
                    if (event.getY() < center - row / 2 && selected > 0) {
                        selected--;
                    } else if (event.getY() > center + row / 2 && selected < data.size() - 1) {
                        selected++;
                    }
                }
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(getSelectStr());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
