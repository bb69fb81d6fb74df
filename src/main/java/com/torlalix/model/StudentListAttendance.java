/*
 * Maps an attendance roster with Gson keys: a status, a message, an integer permit value and a
 * list of students, each with a roll number, name, phone and absent flag. Only the absent flag has
 * a setter, so each row's mark can be changed in place after parsing.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentListAttendance {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("Permit")
    @Expose
    private int permit;
    /**
     * Null when the Data key is absent, so check it before iterating.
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

    public int getPermit() {
        return permit;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @SerializedName("AttId")
        @Expose
        private String attId;
        @SerializedName("UserId")
        @Expose
        private String userId;
        @SerializedName("Rollno")
        @Expose
        private String rollno;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Phone")
        @Expose
        private String phone;
        /**
         * Kept as a String rather than a boolean, and its accepted values are not fixed here.
         */
        @SerializedName("IsAbsent")
        @Expose
        private String isAbsent;

        public String getAttId() {
            return attId;
        }

        public String getUserId() {
            return userId;
        }

        public String getRollno() {
            return rollno;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getIsAbsent() {
            return isAbsent;
        }

        public void setIsAbsent(String isAbsent) {
            this.isAbsent = isAbsent;
        }

    }

}
