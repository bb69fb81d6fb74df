/*
 * Maps a survey response: a status and a message, plus a Data object that holds the survey title,
 * its questions and any existing responses. Questions and responses are separate lists that relate
 * only through the question id each response carries.
 */
package com.torlalix.model.f;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question {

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

        @SerializedName("Survey")
        @Expose
        private Survey survey;
        /**
         * Either list is null, not empty, when its key is absent.
         */
        @SerializedName("SurveyQuestion")
        @Expose
        private List<SurveyQuestion> surveyQuestion = null;
        @SerializedName("SurveyResponse")
        @Expose
        private List<SurveyResponse> surveyResponse = null;

        public Survey getSurvey() {
            return survey;
        }

        public List<SurveyQuestion> getSurveyQuestion() {
            return surveyQuestion;
        }

        public List<SurveyResponse> getSurveyResponse() {
            return surveyResponse;
        }

    }

    /**
     * Only the title is mapped.
     */
    public static class Survey {

        @SerializedName("title")
        @Expose
        private String title;

        public String getTitle() {
            return title;
        }

    }

}
