/*
 * Gson target for one entry of a survey list reply. It holds the survey's own fields under
 * "Survey" and its responses under "SurveyResponse". Every survey field, including is_active and
 * created, is kept as the raw string from the JSON.
 */
package com.torlalix.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum {

    /**
     * Null when the entry has no "Survey" key, so read through getSurvey() with a null check.
     */
    @SerializedName("Survey")
    @Expose
    private Survey_ survey;
    /**
     * Only the count is read, so the entries stay untyped.
     */
    @SerializedName("SurveyResponse")
    @Expose
    private List<Object> surveyResponse = null;

    public Survey_ getSurvey() {
        return survey;
    }

    public List<Object> getSurveyResponse() {
        return surveyResponse;
    }

    /**
     * Not the package's top-level Survey, which wraps the whole reply and holds the list of Datum
     * entries.
     */
    public static class Survey_ {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("is_active")
        @Expose
        private String isActive;
        @SerializedName("created")
        @Expose
        private String created;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        /**
         * The getter is named after the JSON key and returns the string as sent, not a parsed
         * boolean.
         */
        public String getIs_active() {
            return isActive;
        }

        public String getCreated() {
            return created;
        }

    }

}
