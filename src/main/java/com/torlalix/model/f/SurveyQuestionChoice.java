/*
 * Maps one answer choice: its id, the id of the question it belongs to and its title, all Strings
 * keyed by snake_case names.
 */
package com.torlalix.model.f;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyQuestionChoice {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("survey_question_id")
    @Expose
    private String surveyQuestionId;
    @SerializedName("title")
    @Expose
    private String title;

    public String getId() {
        return id;
    }

    public String getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public String getTitle() {
        return title;
    }

}
