/*
 * Maps a reply with a status, a message, a user status string and a list of roles that each carry
 * one integer key. All fields are bound to capitalized JSON keys by Gson annotations.
 */
package com.torlalix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTDashboardMenu {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("UserStatus")
    @Expose
    private String userStatus;
    /**
     * Null when the key is missing, so a caller checks it before reading keys.
     */
    @SerializedName("Role")
    @Expose
    private List<Role> role = null;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public List<Role> getRole() {
        return role;
    }

    public static class Role {

        /**
         * An Integer object, so an absent key yields null, and unboxing that into an int throws
         * NullPointerException.
         */
        @SerializedName("Key")
        @Expose
        private Integer key;

        public Integer getKey() {
            return key;
        }

    }

}
