/*
 * Maps one remark with a sender type, a description and a created value, all left as raw Strings
 * with no parsing or validation here.
 */
package com.torlalix.model.remark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remark {

    @SerializedName("sender_type")
    @Expose
    private String senderType;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("created")
    @Expose
    private String created;

    public String getSenderType() {
        return senderType;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated() {
        return created;
    }

}
