package com.ralbenix.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar year of a date: the Gregorian year, less one before the lunar new year.
 */
public class LunarUtil {

    /** ChineseCalendar counts its extended year from 2637 BC. */
    private static final int EPOCH_OFFSET = 2637;

    private final int year;

    public LunarUtil(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        year = chinese.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET;
    }

    public int getYear() {
        return year;
    }
}
