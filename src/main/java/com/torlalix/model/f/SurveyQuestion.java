/*
 * Maps one survey question with its id, its parent survey id, a title, a type string and a nested
 * list of choices. The choices list is null when its key is missing, and each choice points back
 * to this question through its own question id.
 */
package com.torlalix.model.f;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyQuestion {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("survey_id")
    @Expose
    private String surveyId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("SurveyQuestionChoice")
    @Expose
    private List<SurveyQuestionChoice> surveyQuestionChoice = null;

    public String getId() {
        return id;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<SurveyQuestionChoice> getSurveyQuestionChoice() {
        return surveyQuestionChoice;
    }

}
