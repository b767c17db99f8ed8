// Stand-in for the calendar library com.ldf.calendar (not served): the MonthPager's adapter. Three
// month pages are reused (page = position % 3). Page position p shows the month (p - seed position)
// months from the seed date. A tap selects the day: a day of the shown month is reported through
// onSelectDate, a day of the month before or after through onSelectOtherMonth(offset).
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {
    private static final int PAGES = 3;

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final int[] pagePositions = new int[PAGES];
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr.CalendarType calendarType;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate = seedDate;
    private int seedPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;

    /** Weeks start on Monday, the only WeekArrayType. */
    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendarType calendarType, CalendarAttr.WeekArrayType weekArrayType,
                               IDayRenderer dayRenderer) {
        this.onSelectDateListener = onSelectDateListener;
        this.calendarType = calendarType;
        OnSelectDateListener onDayClick = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                dayClicked(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
            }
        };
        for (int i = 0; i < PAGES; i++) calendars.add(new Calendar(context, onDayClick));
        for (int p = seedPosition - 1; p <= seedPosition + 1; p++) pagePositions[p % PAGES] = p;
        setCustomDayRenderer(dayRenderer);
    }

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    /** Called when the pages change kind; they are always months (calendarType). */
    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public void setCustomDayRenderer(IDayRenderer dayRenderer) {
        for (Calendar calendar : calendars) calendar.setDayRenderer(dayRenderer);
        refreshPages();
    }

    /** Shows and selects date on the current page; the pages around it follow. */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        seedPosition = currentPosition;
        selectedDate = date;
        refreshPages();
    }

    /** Marks keyed by CalendarDate.toString(), read by the day renderers through Utils.loadMarkData(). */
    public void setMarkData(HashMap<String, String> markData) {
        Utils.saveMarkData(markData);
        refreshPages();
    }

    private void dayClicked(CalendarDate date) {
        CalendarDate shown = seedDate.modifyMonth(currentPosition - seedPosition);
        int offset = (date.getYear() - shown.getYear()) * 12 + date.getMonth() - shown.getMonth();
        selectedDate = date;
        refreshPages();
        if (offset == 0) onSelectDateListener.onSelectDate(date);
        else onSelectDateListener.onSelectOtherMonth(offset);
    }

    private void refreshPages() {
        for (int i = 0; i < PAGES; i++) showPage(pagePositions[i]);
    }

    private void showPage(int position) {
        pagePositions[position % PAGES] = position;
        calendars.get(position % PAGES).showMonth(seedDate.modifyMonth(position - seedPosition), selectedDate);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % PAGES);
        showPage(position);
        if (calendar.getParent() instanceof ViewGroup) ((ViewGroup) calendar.getParent()).removeView(calendar);
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the page may already show another position (it is reused): leave it then
        if (pagePositions[position % PAGES] == position) container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
