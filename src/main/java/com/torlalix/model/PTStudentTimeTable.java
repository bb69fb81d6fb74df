/*
 * Maps a timetable reply with a status, a message, a list of timed slots, a list of day names and
 * a list of subjects. Each slot carries a subject id and name plus a start and end time, so it can
 * be matched to a Subject entry by subjectId. Gson annotations bind each field to its capitalized
 * JSON key, and each list is null when its key is absent.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTStudentTimeTable {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    @SerializedName("ItemList")
    @Expose
    private List<ItemList> itemList = null;
    /**
     * Day names arrive as plain strings, in the order the reply gives them.
     */
    @SerializedName("Days")
    @Expose
    private List<String> days = null;
    @SerializedName("Subject")
    @Expose
    private List<Subject> subject = null;

    public boolean getStatus() {
        return status;
    }

    public String getMesssage() {
        return messsage;
    }

    public List<ItemList> getItemList() {
        return itemList;
    }

    public List<String> getDays() {
        return days;
    }

    public List<Subject> getSubject() {
        return subject;
    }

    /**
     * Every field of a slot has a setter, so a slot can be built with new and filled field by
     * field, not only parsed.
     */
    public static class ItemList {

        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("SubjectId")
        @Expose
        private String subjectId;
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        /**
         * Start and end times are raw strings, not parsed or compared here.
         */
        @SerializedName("FromTime")
        @Expose
        private String fromTime;
        @SerializedName("ToTime")
        @Expose
        private String toTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getFromTime() {
            return fromTime;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public String getToTime() {
            return toTime;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }

    }

    /**
     * Pairs a subject id with its name; both are settable.
     */
    public static class Subject {

        @SerializedName("SubjectId")
        @Expose
        private String subjectId;
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

    }

}
