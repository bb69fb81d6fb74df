/*
 * Maps a reply with a status, a message and a list of entries that each pair a subject id and name
 * with a teacher name, bound to JSON keys by Gson annotations.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTSubjectTeacher {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    /**
     * Stays null when the Data key is missing.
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

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("SubjectId")
        @Expose
        private String subjectId;
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        @SerializedName("TeacherName")
        @Expose
        private String teacherName;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        /**
         * Only the teacher name is writable, so callers can replace it while the subject fields
         * stay as parsed.
         */
        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

    }

}
