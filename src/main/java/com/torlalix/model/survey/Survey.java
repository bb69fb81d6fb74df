/*
 * Top-level Gson shape of the survey list reply: a Status flag, a Message and the Data list of
 * Datum entries.
 */
package com.torlalix.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Survey {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Stays null when the reply has no Data key.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

}
