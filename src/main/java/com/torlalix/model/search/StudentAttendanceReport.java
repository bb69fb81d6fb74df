/*
 * Maps a nested attendance report: the Data key holds an Attendancedata object, which holds an
 * ArrayList of per-month rows with total, obtained and absent counts. To reach a row, walk
 * getData, then getAttendancedata, then getAttendance, and any step can be null if its key is
 * missing.
 */
package com.torlalix.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentAttendanceReport {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private Data data;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("Attendancedata")
        @Expose
        private Attendancedata attendancedata;

        public Attendancedata getAttendancedata() {
            return attendancedata;
        }

    }

    public static class Attendancedata {

        @SerializedName("Attendance")
        @Expose
        private ArrayList<Attendance> attendance = null;

        public ArrayList<Attendance> getAttendance() {
            return attendance;
        }

    }

    /**
     * The counts are primitive ints, so a missing key reads as 0. Nothing here checks that
     * obtained plus absent equals total, and integer division by a total of 0 would throw.
     */
    public static class Attendance {

        @SerializedName("month")
        @Expose
        private String month;
        @SerializedName("total")
        @Expose
        private int total;
        @SerializedName("obtained")
        @Expose
        private int obtained;
        @SerializedName("absent")
        @Expose
        private int absent;

        public String getMonth() {
            return month;
        }

        public int getTotal() {
            return total;
        }

        public int getObtained() {
            return obtained;
        }

        public int getAbsent() {
            return absent;
        }

    }

}
