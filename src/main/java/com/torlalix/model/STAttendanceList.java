/*
 * Maps an attendance reply with a status, a message, a list of dated attendance entries and a list
 * of events. Each event has a type, a date range and a description. Gson annotations tie every
 * field to its capitalized JSON key, and both lists are null when their key is missing.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class STAttendanceList {
    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private List<Datum> data;
    @SerializedName("Event")
    @Expose
    private List<Event> event;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    public List<Event> getEvent() {
        return event;
    }

    /**
     * One date with its attendance value, both kept as raw strings.
     */
    public static class Datum {
        @SerializedName("Date")
        @Expose
        private String date;
        @SerializedName("Attendance")
        @Expose
        private String attendance;

        public String getDate() {
            return date;
        }

        public String getAttendance() {
            return attendance;
        }

    }

    /**
     * An event spans FromDate to ToDate as raw strings; nothing here parses the dates or checks
     * their order.
     */
    public static class Event {
        @SerializedName("Type")
        @Expose
        private String type;
        @SerializedName("FromDate")
        @Expose
        private String fromDate;
        @SerializedName("ToDate")
        @Expose
        private String toDate;
        @SerializedName("Description")
        @Expose
        private String description;

        public String getType() {
            return type;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public String getDescription() {
            return description;
        }

    }

}
