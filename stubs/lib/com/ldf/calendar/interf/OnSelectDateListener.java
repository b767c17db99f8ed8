// Stand-in for the calendar library com.ldf.calendar (not served): a tap on a day of the shown
// month gives onSelectDate; a tap on a greyed day of the month before or after gives
// onSelectOtherMonth(-1 or +1).
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
