/*
 * Maps one stored answer as the id of the question it answers plus the response text, both kept as
 * Strings.
 */
package com.torlalix.model.f;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyResponse {

    @SerializedName("survey_question_id")
    @Expose
    private String surveyQuestionId;
    @SerializedName("response")
    @Expose
    private String response;

    public String getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public String getResponse() {
        return response;
    }

}
