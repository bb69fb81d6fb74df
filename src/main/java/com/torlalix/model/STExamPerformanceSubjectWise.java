/*
 * Maps a performance response with Gson key names: an overall percentage, one percentage per exam,
 * and a separate list of subjects. The two lists are independent, and no field here links an exam
 * entry to a subject entry.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class STExamPerformanceSubjectWise {
    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Boxed Double, so a missing or null key yields null rather than 0.0, and unboxing it directly
     * would throw a NullPointerException.
     */
    @SerializedName("TotalPercentage")
    @Expose
    private Double totalPercentage;
    @SerializedName("ExamMarksData")
    @Expose
    private List<ExamMarksDatum> examMarksData;
    /**
     * Null when the SubjectDetails key is absent, so check it before iterating.
     */
    @SerializedName("SubjectDetails")
    @Expose
    private List<SubjectDetail> subjectDetails;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Double getTotalPercentage() {
        return totalPercentage;
    }

    public List<ExamMarksDatum> getExamMarksData() {
        return examMarksData;
    }

    public List<SubjectDetail> getSubjectDetails() {
        return subjectDetails;
    }

    /**
     * Unlike the exam rows, this type has setters, so its entries can be changed after parsing.
     */
    public static class SubjectDetail {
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

    /**
     * One row per exam, in the order of the JSON array.
     */
    public static class ExamMarksDatum {
        @SerializedName("ExamName")
        @Expose
        private String examName;
        /**
         * Also boxed and nullable, like the total.
         */
        @SerializedName("Percentage")
        @Expose
        private Double percentage;

        public String getExamName() {
            return examName;
        }

        public Double getPercentage() {
            return percentage;
        }

    }

}
