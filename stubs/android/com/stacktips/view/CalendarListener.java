/*
 * Part of a small working replacement for a month-calendar widget, written from the app's use of
 * it: the callbacks of CustomEventCalendar and CustomCalAttendance.
 */
package com.stacktips.view;

import java.util.Calendar;
import java.util.Date;

public interface CalendarListener {

    /** A day of the shown month was tapped; both arguments hold that day at midnight. */
    void onDateSelected(Date date, Calendar calendar);

    /** The user moved to another month with the arrows; date is the first day of that month. */
    void onMonthChanged(Date date);
}
