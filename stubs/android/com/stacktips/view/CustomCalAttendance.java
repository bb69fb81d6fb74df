/*
 * A small working replacement for a month-calendar widget, written from the app's use of it (see
 * MonthCalendarView): days are marked "A" for absent (red) or "P" for present (green), any case.
 */
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class CustomCalAttendance extends MonthCalendarView {

    public CustomCalAttendance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int markColor(String kind) {
        if ("A".equalsIgnoreCase(kind)) {
            return 0xFFE53935;
        }
        if ("P".equalsIgnoreCase(kind)) {
            return 0xFF43A047;
        }
        return Color.GRAY;
    }
}
