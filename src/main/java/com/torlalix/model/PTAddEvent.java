/*
 * Maps a reply holding a status, a message and a list of items, each with an id, a type, a date
 * range and a description. @SerializedName ties each Java field to its capitalized JSON key, and
 * @Expose keeps the field when Gson is set to skip fields that lack it.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTAddEvent {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    /**
     * Starts as null and stays null when the key is absent, so getItemList can return null rather
     * than an empty list.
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

    public static class ItemList {

        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("Type")
        @Expose
        private String type;
        /**
         * Both dates are kept as raw strings; nothing here parses them or checks that FromDate
         * comes before ToDate.
         */
        @SerializedName("FromDate")
        @Expose
        private String fromDate;
        @SerializedName("ToDate")
        @Expose
        private String toDate;
        @SerializedName("Description")
        @Expose
        private String description;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public String getDescription() {
            return description;
        }

    }

}
