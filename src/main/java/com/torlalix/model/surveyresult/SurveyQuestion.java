/*
 * Gson shape of one question entry, with title, response and correct_answer each kept as a plain
 * string.
 */
package com.torlalix.model.surveyresult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyQuestion {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Read from the snake_case key correct_answer.
     */
    @SerializedName("correct_answer")
    @Expose
    private String correctAnswer;

    public String getTitle() {
        return title;
    }

    public String getResponse() {
        return response;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

}
