/*
 * Part of a small working replacement for a month-calendar widget, written from the app's use of
 * it. The grid is built in code: a header with previous/next arrows and the month's name, a row of
 * weekday names and six rows of seven day cells. Each day cell's content description is its date
 * as dd-MM-yyyy, followed by " " and its mark when it has one (e.g. "05-03-2024 holiday").
 * Tapping a day selects it and reports it; the arrows change the month, clear the marks and
 * report the new month. refreshCalendar shows a month and clears its marks without reporting.
 */
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

abstract class MonthCalendarView extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFFBBDEFB;

    private final Calendar shownMonth = Calendar.getInstance();
    private final Map<Integer, String> marks = new HashMap<>();
    private final TextView monthTitle;
    private final LinearLayout weekdayRow;
    private final TextView[] cells = new TextView[42];
    private final SimpleDateFormat cellDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private Calendar selectedDay;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private boolean showOverflowDate = true;
    private CalendarListener calendarListener;

    MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toFirstOfMonth(shownMonth);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setContentDescription("Previous month");
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = new Button(context);
        next.setText(">");
        next.setContentDescription("Next month");
        header.addView(previous);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        weekdayRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekdayRow.addView(newCell(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekdayRow);

        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                TextView cell = newCell(context);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDay((Calendar) v.getTag());
                    }
                });
                cells[week * 7 + day] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row);
        }
        showMonth();
    }

    /** Background colour for a day marked with the given kind. */
    abstract int markColor(String kind);

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        showMonth();
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        showMonth();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void refreshCalendar(Calendar calendar) {
        shownMonth.setTimeInMillis(calendar.getTimeInMillis());
        toFirstOfMonth(shownMonth);
        marks.clear();
        showMonth();
    }

    /** Marks a day of the shown month; days of other months are ignored. */
    public void setCurrentEvent(Calendar day, String kind) {
        if (day.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR) && day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)) {
            marks.put(day.get(Calendar.DAY_OF_MONTH), kind);
            showMonth();
        }
    }

    private void changeMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        marks.clear();
        showMonth();
        if (calendarListener != null) {
            calendarListener.onMonthChanged(shownMonth.getTime());
        }
    }

    private void selectDay(Calendar day) {
        selectedDay = (Calendar) day.clone();
        showMonth();
        if (calendarListener != null) {
            Calendar reported = (Calendar) day.clone();
            calendarListener.onDateSelected(reported.getTime(), reported);
        }
    }

    private void showMonth() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            ((TextView) weekdayRow.getChildAt(i)).setText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }

        Calendar day = (Calendar) shownMonth.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (TextView cell : cells) {
            boolean inMonth = day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
            String mark = inMonth ? marks.get(day.get(Calendar.DAY_OF_MONTH)) : null;
            boolean selected = inMonth && selectedDay != null && selectedDay.equals(day);
            cell.setText(inMonth || showOverflowDate ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setContentDescription(inMonth ? cellDateFormat.format(day.getTime()) + (mark != null ? " " + mark : "") : null);
            cell.setTag(inMonth ? day.clone() : null);
            cell.setClickable(inMonth);
            cell.setEnabled(inMonth);
            cell.setTextColor(mark != null ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
            cell.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            cell.setBackgroundColor(mark != null ? markColor(mark) : selected ? SELECTED_COLOR : Color.TRANSPARENT);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    private static void toFirstOfMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
