// Stand-in for the calendar library com.ldf.calendar (not served): the page kind (a month) and the
// first day of the week (Monday), the ones the app asks for.
package com.ldf.calendar.component;

public class CalendarAttr {
    public enum CalendarType {
        MONTH
    }

    public enum WeekArrayType {
        Monday
    }
}
