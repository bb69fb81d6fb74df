/*
 * Holds an exam result response made of a list of exams, per-subject marks rows and overall
 * totals. It has no annotations or setters, so with Gson's default naming the keys must match the
 * capitalized field names.
 */
package com.torlalix.model;

import java.util.List;

public class STExamResult {
    private boolean Status;
    private String Message;
    private List<ExamListDetail> ExamListDetails;
    private List<Datum> Data;
    /**
     * The marks totals are Strings while the percentage is a Double, so callers must parse the
     * totals before doing any arithmetic.
     */
    private String TotalMaxMarks;
    private String TotalObtainMarks;
    /**
     * Boxed, so it stays null when absent.
     */
    private Double TotalPercentage;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<ExamListDetail> getExamListDetails() {
        return ExamListDetails;
    }

    public List<Datum> getData() {
        return Data;
    }

    public String getTotalMaxMarks() {
        return TotalMaxMarks;
    }

    public String getTotalObtainMarks() {
        return TotalObtainMarks;
    }

    public Double getTotalPercentage() {
        return TotalPercentage;
    }

    public static class ExamListDetail {
        private String ExamId;
        private String ExamName;

        public String getExamId() {
            return ExamId;
        }

        public String getExamName() {
            return ExamName;
        }

    }

    /**
     * Per-subject row; marks are text and the percentage is nullable, the same as the totals.
     */
    public static class Datum {
        private String SubjectName;
        private String MaxMarks;
        private String ObtainMarks;
        private Double Percentage;

        public String getSubjectName() {
            return SubjectName;
        }

        public String getMaxMarks() {
            return MaxMarks;
        }

        public String getObtainMarks() {
            return ObtainMarks;
        }

        public Double getPercentage() {
            return Percentage;
        }

    }

}
