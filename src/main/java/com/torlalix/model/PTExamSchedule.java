/*
 * Maps a reply with a status, a message, a single name for the whole reply and a list of rows.
 * Each row holds an id, a subject name, a date and a start and end time, all as strings. A row
 * also carries a local titleRow flag, so one list can mix header and data rows.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTExamSchedule {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    /**
     * One value for the whole reply, separate from the per-row data.
     */
    @SerializedName("ExamName")
    @Expose
    private String examName;
    /**
     * Null when the key is missing, so the list must be checked before a row is inserted at index
     * 0.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;

    public boolean getStatus() {
        return status;
    }

    public String getMesssage() {
        return messsage;
    }

    public String getExamName() {
        return examName;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        /**
         * Date and times are raw strings; nothing here parses them or orders the rows.
         */
        @SerializedName("Date")
        @Expose
        private String date;
        @SerializedName("FromTime")
        @Expose
        private String fromTime;
        @SerializedName("ToTime")
        @Expose
        private String toTime;
        /**
         * Marks the header row the screen inserts at index 0; never part of the server reply.
         */
        private transient boolean titleRow;

        public String getId() {
            return id;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getDate() {
            return date;
        }

        /**
         * The date and both times have setters while the id and subject name do not, so only these
         * three can be rewritten after parsing.
         */
        public void setDate(String date) {
            this.date = date;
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

        public boolean isTitleRow() {
            return titleRow;
        }

        public void setTitleRow(boolean titleRow) {
            this.titleRow = titleRow;
        }

    }

}
