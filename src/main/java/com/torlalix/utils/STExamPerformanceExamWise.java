/*
 * Holds a student's exam-wise performance reply as read by Gson: a status flag, a message, one
 * name-and-percentage entry per exam under ExamMarksData, and OverallPercentage. It is the return
 * type of the ExamPerformanceExamWise endpoint.
 */
package com.torlalix.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class STExamPerformanceExamWise {

    /**
     * Boxed types stay null when the reply lacks the key, so callers must check status and
     * overallPercentage before unboxing.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Stays null, not an empty list, when ExamMarksData is absent or null in the reply.
     */
    @SerializedName("ExamMarksData")
    @Expose
    private List<ExamMarksDatum> examMarksData = null;
    @SerializedName("OverallPercentage")
    @Expose
    private Double overallPercentage;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ExamMarksDatum> getExamMarksData() {
        return examMarksData;
    }

    public void setExamMarksData(List<ExamMarksDatum> examMarksData) {
        this.examMarksData = examMarksData;
    }

    public Double getOverallPercentage() {
        return overallPercentage;
    }

    public void setOverallPercentage(Double overallPercentage) {
        this.overallPercentage = overallPercentage;
    }

    public class ExamMarksDatum {

        @SerializedName("ExamName")
        @Expose
        private String examName;
        @SerializedName("Percentage")
        @Expose
        private Double percentage;

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public Double getPercentage() {
            return percentage;
        }

        public void setPercentage(Double percentage) {
            this.percentage = percentage;
        }

    }

}
