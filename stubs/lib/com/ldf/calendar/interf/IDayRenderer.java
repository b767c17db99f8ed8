// Stand-in for the calendar library com.ldf.calendar (not served): draws one day cell. Each cell
// of the month grid holds its own copy(); the renderers are DayViews.
package com.ldf.calendar.interf;

public interface IDayRenderer {
    void refreshContent();

    IDayRenderer copy();
}
