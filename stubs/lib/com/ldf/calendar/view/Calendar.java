// Stand-in for the calendar library com.ldf.calendar (not served): one month page, a grid of 6
// weeks x 7 days starting on Monday, each cell a copy of the day renderer. A tap on a cell is
// passed to the listener given by the adapter with the cell's date.
package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

public class Calendar extends ViewGroup {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final OnSelectDateListener onDayClick;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate;

    public Calendar(Context context, OnSelectDateListener onDayClick) {
        super(context);
        this.onDayClick = onDayClick;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** Rebuilds the cells from copies of the renderer. */
    public void setDayRenderer(IDayRenderer renderer) {
        removeAllViews();
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            final DayView cell = (DayView) renderer.copy();
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cell.day != null) onDayClick.onSelectDate(cell.day.getDate());
                }
            });
            addView(cell);
        }
        showMonth(seedDate, selectedDate);
    }

    /** Shows the month of seed, with selected (if it falls in that month) in the SELECT state. */
    public void showMonth(CalendarDate seed, CalendarDate selected) {
        seedDate = seed.modifyMonth(0);
        selectedDate = selected;
        CalendarDate first = seedDate.modifyDay(-seedDate.dayOfWeekFromMonday());
        for (int i = 0; i < getChildCount(); i++) {
            CalendarDate date = first.modifyDay(i);
            int diff = (date.getYear() - seedDate.getYear()) * 12 + date.getMonth() - seedDate.getMonth();
            State state;
            if (diff < 0) state = State.PAST_MONTH;
            else if (diff > 0) state = State.NEXT_MONTH;
            else state = date.equals(selected) ? State.SELECT : State.CURRENT_MONTH;
            DayView cell = (DayView) getChildAt(i);
            cell.setDay(new Day(state, date));
            cell.refreshContent();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width * ROWS / COLUMNS : MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = MeasureSpec.makeMeasureSpec(width / COLUMNS, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / ROWS, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(cellWidth, cellHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        int cellHeight = (b - t) / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            int x = (i % COLUMNS) * cellWidth;
            int y = (i / COLUMNS) * cellHeight;
            getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
        }
    }
}
