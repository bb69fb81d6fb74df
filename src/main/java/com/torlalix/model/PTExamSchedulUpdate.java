/*
 * Maps a reply that carries only a status flag and a message, each bound to its JSON key by Gson;
 * the status defaults to false.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PTExamSchedulUpdate {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;

    public boolean getStatus() {
        return status;
    }

    public String getMesssage() {
        return messsage;
    }

}
