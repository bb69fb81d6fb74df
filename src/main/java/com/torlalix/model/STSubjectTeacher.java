/*
 * Holds a status, a message and a list that pairs each subject name with a teacher name. The
 * values are filled only by deserialization, since there are no setters.
 */
package com.torlalix.model;

import java.util.List;

public class STSubjectTeacher {
    private boolean Status;
    private String Message;
    private List<Datum> Data;

    public boolean getStatus() {
        return Status;
    }

    public String getMesssage() {
        return Message;
    }

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {
        private String SubjectName;
        private String TeacherName;

        public String getSubjectName() {
            return SubjectName;
        }

        public String getTeacherName() {
            return TeacherName;
        }

    }

}
