/*
 * Maps a reply with a status, a message and a list of slots holding only a subject name and a
 * start and end time. Slots carry no ids.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTTimeTableDetailsList {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    /**
     * Null when the key is missing.
     */
    @SerializedName("ItemList")
    @Expose
    private List<ItemList> itemList = null;

    public boolean getStatus() {
        return status;
    }

    public String getMesssage() {
        return messsage;
    }

    public List<ItemList> getItemList() {
        return itemList;
    }

    /**
     * A read-only slot with getters only, so it is filled solely from the reply.
     */
    public static class ItemList {

        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        @SerializedName("FromTime")
        @Expose
        private String fromTime;
        @SerializedName("ToTime")
        @Expose
        private String toTime;

        public String getSubjectName() {
            return subjectName;
        }

        public String getFromTime() {
            return fromTime;
        }

        public String getToTime() {
            return toTime;
        }

    }

}
