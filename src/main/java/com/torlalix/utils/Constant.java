/*
 * Holds app-wide constants: role codes stored as strings with matching display labels, dashboard
 * menu ids, zero-based month numbers, prompt texts, calendar entry types, status flags, request
 * codes and profile update kinds. It also builds the ordered list of twelve named months.
 */
package com.torlalix.utils;

import java.util.ArrayList;

public class Constant {

    // user role
    public static final String ADMIN = "4";
    /**
     * Role codes are strings, so compare them with equals; the numbers do not follow the
     * declaration order, since ADMIN is "4" and PRINCIPLE is "1".
     */
    public static final String TEACHER = "2";
    public static final String PRINCIPLE = "1";
    public static final String STUDENT = "3";

    public static final String ADMIN_TEXT = "Admin";
    public static final String TEACHER_TEXT = "Teacher";
    public static final String PRINCIPLE_TEXT = "Principal";
    public static final String STUDENT_TEXT = "Student";

    // Principal and Teacher Dashboard menu
    public static final int PT_MENU_GALLERY = 1;
    /**
     * Menu ids run 1 through 15 with no gaps or repeats; a new entry needs an unused number to
     * stay distinguishable.
     */
    public static final int PT_MENU_SUVICHAR = 2;
    public static final int PT_MENU_NEWS = 3;
    public static final int PT_MENU_CIRCULAR_NOTICE = 4;
    public static final int PT_MENU_EXAM_SCHEDULE = 5;
    public static final int PT_MENU_SCHOOL_TOUR = 6;
    public static final int PT_MENU_SUBJECT_TEACHER = 7;
    public static final int PT_MENU_QUIZ = 8;
    public static final int PT_MENU_STUDENT_TIME_TABLE = 9;
    public static final int PT_MENU_EVENT_CALENDAR = 10;
    public static final int PT_MENU_HOMEWORK_ASSIGNMENT = 11;
    public static final int PT_MENU_PTM = 12;
    public static final int PT_MENU_ATTENDANCE = 13;
    public static final int PT_MENU_REPORTS = 14;
    public static final int PT_MENU_KNOWLEDGE = 15;

    // month number
    public static final int MONTH_JAN = 0;
    /**
     * Month numbers start at 0, the same numbering as java.util.Calendar month fields, so
     * MONTH_JAN equals Calendar.JANUARY.
     */
    public static final int MONTH_FEB = 1;
    public static final int MONTH_March = 2;
    public static final int MONTH_APR = 3;
    public static final int MONTH_MAY = 4;
    public static final int MONTH_JUN = 5;
    public static final int MONTH_JULY = 6;
    public static final int MONTH_AUG = 7;
    public static final int MONTH_SEP = 8;
    public static final int MONTH_OCT = 9;
    public static final int MONTH_NOV = 10;
    public static final int MONTH_DEC = 11;

    // selection prompts
    public static final String SELECT_Month = "Select Month";
    /**
     * Each prompt is a plain display string, so comparing a selection against it must use equals.
     */
    public static final String SELECT_CLASS = "Select Class";
    public static final String SELECT_DAY = "Select Day";
    public static final String SELECT_SUBJECT = "Select Subject";
    public static final String SELECT_EXAM = "Select Exam";

    //calendar
    public static final String TYPE_HOLIDAY = "holiday";
    /**
     * Lowercase calendar type values, so matching them is case-sensitive.
     */
    public static final String TYPE_EVENT = "event";

    // isLogin
    public static final String IS_LOGIN_TRUE = "1";
    /**
     * Login flags are the strings "1" and "0", not booleans or ints.
     */
    public static final String IS_LOGIN_FALSE = "0";


    //active status
    public static final String USER_ACTIVE = "1";
    /**
     * An int, unlike the string flag USER_ACTIVE, so it compares with == rather than equals.
     */
    public static final int NOTIFICATION_UNREAD = 1;

    //permission request code
    public static final int PERMISSION_READ_STATE = 100;
    /**
     * Request codes 100, 101 and 102 are all distinct, so a result handler can tell which request
     * it is answering.
     */
    public static final int PERMISSION_CAMERA = 101;

    //for photo selection
    public static final int PHOTO_SELECTION = 102;

    //profile update type
    public static final String PROFILE_UPDATE_CONTACT = "Contact";
    public static final String PROFILE_UPDATE_EMAIL = "Email";
    /**
     * Update kinds are capitalized strings and must match exactly wherever they are compared.
     */
    public static final String PROFILE_UPDATE_IMAGE = "Image";


    //get month list
    public static ArrayList<Month> getMonthList() {
        // Builds a new list on every call, so a caller may change it without affecting other
        // callers.
        ArrayList<Month> monthArrayList = new ArrayList<>();
        // The loop index equals the month constants 0 to 11, so exactly one branch matches on each
        // pass; for example, i = 2 matches MONTH_March and gives id 2 with the name "March".
        for (int i = 0; i < 12; i++) {
            Month month = new Month();
            if (i == MONTH_JAN) {
                month.setmID(MONTH_JAN);
                month.setmName("January");

            } else if (i == MONTH_FEB) {
                month.setmID(MONTH_FEB);
                month.setmName("February");
            } else if (i == MONTH_March) {
                month.setmID(MONTH_March);
                month.setmName("March");
            } else if (i == MONTH_APR) {
                month.setmID(MONTH_APR);
                month.setmName("April");
            } else if (i == MONTH_MAY) {
                month.setmID(MONTH_MAY);
                month.setmName("May");
            } else if (i == MONTH_JUN) {
                month.setmID(MONTH_JUN);
                month.setmName("June");
            } else if (i == MONTH_JULY) {
                month.setmID(MONTH_JULY);
                month.setmName("July");
            } else if (i == MONTH_AUG) {
                month.setmID(MONTH_AUG);
                month.setmName("August");
            } else if (i == MONTH_SEP) {
                month.setmID(MONTH_SEP);
                month.setmName("September");
            } else if (i == MONTH_OCT) {
                month.setmID(MONTH_OCT);
                month.setmName("October");
            } else if (i == MONTH_NOV) {
                month.setmID(MONTH_NOV);
                month.setmName("November");
            } else if (i == MONTH_DEC) {
                month.setmID(MONTH_DEC);
                month.setmName("December");
            }

            // Added after the branch chain, so the list always holds 12 entries, January to
            // December, at indexes equal to their ids.
            monthArrayList.add(month);

        }
        return monthArrayList;
    }
}
