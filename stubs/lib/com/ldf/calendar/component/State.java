// Stand-in for the calendar library com.ldf.calendar (not served): how a day cell relates to the
// month its page shows.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
