/*
 * Gson shape of a reply that holds a Status flag and a Data value, which may be any JSON type.
 */
package com.torlalix.model.surveyResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyResponce {

    @SerializedName("Status")
    @Expose
    private boolean status;
    /**
     * Only logged, so any JSON value is accepted.
     */
    @SerializedName("Data")
    @Expose
    private Object data;

    /**
     * False when Status is missing, the default for a primitive boolean.
     */
    public boolean getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

}
