/*
 * Gson-mapped container for one survey payload: the JSON keys Survey, SurveyQuestion and
 * SurveyResponse fill the survey object, its question list and its response list.
 */
package com.torlalix.model.surveyQuestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("Survey")
    @Expose
    private Survey survey;
    /**
     * Both lists start null, so a payload without the key leaves the getter returning null, not an
     * empty list.
     */
    @SerializedName("SurveyQuestion")
    @Expose
    private List<SurveyQuestion_> surveyQuestion = null;
    @SerializedName("SurveyResponse")
    @Expose
    private List<SurveyResponse> surveyResponse = null;

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public List<SurveyQuestion_> getSurveyQuestion() {
        return surveyQuestion;
    }

    public void setSurveyQuestion(List<SurveyQuestion_> surveyQuestion) {
        this.surveyQuestion = surveyQuestion;
    }

    public List<SurveyResponse> getSurveyResponse() {
        return surveyResponse;
    }

    public void setSurveyResponse(List<SurveyResponse> surveyResponse) {
        this.surveyResponse = surveyResponse;
    }

}
