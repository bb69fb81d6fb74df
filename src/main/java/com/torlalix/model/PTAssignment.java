/*
 * Maps a reply with a status, a message, an int permit value and a list of subject entries with
 * ids, names and descriptions. Each entry also carries a local lastRow flag next to the parsed
 * fields.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTAssignment {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String messsage;
    /**
     * An int, so a reply without this key leaves it at 0.
     */
    @SerializedName("Permit")
    @Expose
    private int permit;
    /**
     * Null when the key is missing, so callers check it before iterating.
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

    public int getPermit() {
        return permit;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("Id")
        @Expose
        private String id;
        @SerializedName("SubjectId")
        @Expose
        private String subjectId;
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        @SerializedName("SubjectDescription")
        @Expose
        private String subjectDescription;
        /**
         * Set by the adapter while binding, never read from or sent to the server.
         */
        private transient boolean lastRow;

        public String getId() {
            return id;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSubjectDescription() {
            return subjectDescription;
        }

        public boolean isLastRow() {
            return lastRow;
        }

        /**
         * The flag lives on the shared entry object, so it keeps its value across rebinds until it
         * is set again.
         */
        public void setLastRow(boolean lastRow) {
            this.lastRow = lastRow;
        }

    }

}
