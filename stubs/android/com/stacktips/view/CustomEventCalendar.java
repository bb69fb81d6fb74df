/*
 * A small working replacement for a month-calendar widget, written from the app's use of it (see
 * MonthCalendarView): days are marked "holiday" (red) or "event" (blue), any case.
 */
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class CustomEventCalendar extends MonthCalendarView {

    public CustomEventCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int markColor(String kind) {
        if ("holiday".equalsIgnoreCase(kind)) {
            return 0xFFE53935;
        }
        if ("event".equalsIgnoreCase(kind)) {
            return 0xFF1E88E5;
        }
        return Color.GRAY;
    }
}
