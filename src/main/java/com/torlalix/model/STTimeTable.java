/*
 * Maps a timetable response with Gson keys: a flat list of periods, each with a subject, a teacher
 * and a from/to time, and a separate list of day names.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class STTimeTable {
    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("ItemList")
    @Expose
    private List<ItemList> itemList;
    /**
     * Stands beside ItemList rather than inside it, and no ItemList field names a day.
     */
    @SerializedName("Days")
    @Expose
    private List<String> days;

    public boolean getStatus() {
        return status;
    }

    public String getMesssage() {
        return message;
    }

    public List<ItemList> getItemList() {
        return itemList;
    }

    public List<String> getDays() {
        return days;
    }

    /**
     * One period; the times are Strings, so sorting them as text matches clock order only if the
     * format is fixed-width.
     */
    public static class ItemList {
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        @SerializedName("TeacherName")
        @Expose
        private String teacherName;
        @SerializedName("FromTime")
        @Expose
        private String fromTime;
        @SerializedName("ToTime")
        @Expose
        private String toTime;

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getFromTime() {
            return fromTime;
        }

        public String getToTime() {
            return toTime;
        }

    }

}
