/*
 * Maps a student list with Gson keys: a status, a message and rows that carry an id, a roll
 * number, a user name and a father name, none of which can be changed after parsing.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentReportList {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Null when the key is missing, so callers need a null check before looping.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        /**
         * The id is kept as text, so numeric comparisons need parsing.
         */
        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("RollNo")
        @Expose
        private String rollNo;
        @SerializedName("UserName")
        @Expose
        private String userName;
        @SerializedName("FatherName")
        @Expose
        private String fatherName;

        public String getId() {
            return id;
        }

        public String getRollNo() {
            return rollNo;
        }

        public String getUserName() {
            return userName;
        }

        public String getFatherName() {
            return fatherName;
        }

    }

}
