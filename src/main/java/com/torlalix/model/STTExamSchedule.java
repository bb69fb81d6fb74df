/*
 * Holds a single exam name and its schedule, given as a list of subject rows that each have a date
 * and a from/to time, plus the usual status and message.
 */
package com.torlalix.model;

import java.util.List;

public class STTExamSchedule {
    private boolean Status;
    private String Message;
    private String ExamName;
    private List<Datum> Data;

    public boolean getStatus() {
        return Status;
    }

    public String getMesssage() {
        return Message;
    }

    public String getExamName() {
        return ExamName;
    }

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {
        private String SubjectName;
        /**
         * The date and the times are separate raw Strings, so any combining or comparing is left
         * to callers.
         */
        private String Date;
        private String FromTime;
        private String ToTime;

        public String getSubjectName() {
            return SubjectName;
        }

        public String getDate() {
            return Date;
        }

        public String getFromTime() {
            return FromTime;
        }

        public String getToTime() {
            return ToTime;
        }

    }

}
