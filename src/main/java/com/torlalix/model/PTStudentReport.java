/*
 * Maps a report reply made of a status, a message, a total-days string and three lists: class id
 * and name pairs, month id and name pairs, and per-student calendar rows. Each calendar row nests
 * a StudentDetails with roll number and name, and a list of AttendanceDetail entries holding one
 * attendance string each. Gson annotations tie every field to its capitalized JSON key. Each list
 * starts as null and stays null when its key is missing.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTStudentReport {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Kept as a string, so any arithmetic on it needs parsing first.
     */
    @SerializedName("TotalDays")
    @Expose
    private String totalDays;
    @SerializedName("ClassDetails")
    @Expose
    private List<ClassDetail> classDetails = null;
    @SerializedName("Month")
    @Expose
    private List<Month> month = null;
    /**
     * The JSON key is spelled "CalenderDetail" and must match the server's key exactly for this
     * list to fill.
     */
    @SerializedName("CalenderDetail")
    @Expose
    private List<CalenderDetail> calenderDetail = null;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public List<ClassDetail> getClassDetails() {
        return classDetails;
    }

    public List<Month> getMonth() {
        return month;
    }

    public List<CalenderDetail> getCalenderDetail() {
        return calenderDetail;
    }

    public static class ClassDetail {

        @SerializedName("ClassId")
        @Expose
        private String classId;
        @SerializedName("ClassName")
        @Expose
        private String className;

        public String getClassId() {
            return classId;
        }

        /**
         * Class entries have setters for both id and name, so callers can edit them or build new
         * ones.
         */
        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

    }

    public static class Month {

        @SerializedName("MonthId")
        @Expose
        private String monthId;
        @SerializedName("MonthName")
        @Expose
        private String monthName;

        public String getMonthId() {
            return monthId;
        }

        public String getMonthName() {
            return monthName;
        }

        /**
         * Only the name can be set; the month id stays as parsed.
         */
        public void setMonthName(String monthName) {
            this.monthName = monthName;
        }

    }

    /**
     * One student's row: who the student is, plus that student's list of attendance entries.
     */
    public static class CalenderDetail {

        /**
         * A single nested object, not a list; null when the key is missing.
         */
        @SerializedName("StudentDetails")
        @Expose
        private StudentDetails studentDetails;
        @SerializedName("AttendanceDetail")
        @Expose
        private List<AttendanceDetail> attendanceDetail = null;

        public StudentDetails getStudentDetails() {
            return studentDetails;
        }

        public List<AttendanceDetail> getAttendanceDetail() {
            return attendanceDetail;
        }

    }

    public static class StudentDetails {

        /**
         * The roll number is kept as a string, so sorting by it compares text; for example "10"
         * sorts before "9".
         */
        @SerializedName("RollNo")
        @Expose
        private String rollNo;
        @SerializedName("Name")
        @Expose
        private String name;

        public String getRollNo() {
            return rollNo;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Holds one attendance value as a raw string, with no mapping to fixed codes here.
     */
    public static class AttendanceDetail {

        @SerializedName("Attendance")
        @Expose
        private String attendance;

        public String getAttendance() {
            return attendance;
        }

    }

}
