/*
 * Maps a reply with a status, a message and a list of id and name pairs, each field bound to its
 * JSON key by Gson annotations.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTClass {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    /**
     * Stays null when the reply has no Data key.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;

    public boolean getStatus() {
        return status;
    }

    public String getMesssage() {
        return messsage;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("ClassId")
        @Expose
        private String classId;
        @SerializedName("ClassName")
        @Expose
        private String className;

        public String getClassId() {
            return classId;
        }

        /**
         * Unlike the reply's own fields, an entry's id and name have setters, so callers can
         * change an entry after parsing or build one with new.
         */
        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

    }

}
