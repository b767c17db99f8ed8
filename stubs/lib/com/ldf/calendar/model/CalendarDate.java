// Stand-in for the calendar library com.ldf.calendar (not served): a day, month 1..12; new
// CalendarDate() is today. toString() gives "2024-6-5", the key of the mark data.
package com.ldf.calendar.model;

public class CalendarDate {
    private final int year;
    private final int month;
    public final int day;

    public CalendarDate() {
        this(java.util.Calendar.getInstance());
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private CalendarDate(java.util.Calendar c) {
        this(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** The first day of the month offset months away from this date's month. */
    public CalendarDate modifyMonth(int offset) {
        int months = year * 12 + (month - 1) + offset;
        return new CalendarDate(Math.floorDiv(months, 12), Math.floorMod(months, 12) + 1, 1);
    }

    /** The date offset days away. */
    public CalendarDate modifyDay(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return new CalendarDate(c);
    }

    /** 0 for Monday ... 6 for Sunday. */
    public int dayOfWeekFromMonday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate d = (CalendarDate) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
