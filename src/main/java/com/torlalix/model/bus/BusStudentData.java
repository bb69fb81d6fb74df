/*
 * Maps a record that combines three nested objects, User, Lecture and StudentBus, each under its
 * own key. Together they give a student's first name and father name, a lecture name and a user
 * id. Any of the three may be null when its key is missing.
 */
package com.torlalix.model.bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusStudentData {

    @SerializedName("User")
    @Expose
    private User user;
    @SerializedName("Lecture")
    @Expose
    private Lecture lecture;
    @SerializedName("StudentBus")
    @Expose
    private StudentBus studentBus;

    public User getUser() {
        return user;
    }

    public Lecture getLecture() {
        return lecture;
    }

    public StudentBus getStudentBus() {
        return studentBus;
    }

    public static class User {

        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("father_name")
        @Expose
        private String fatherName;

        public String getFirstName() {
            return firstName;
        }

        public String getFatherName() {
            return fatherName;
        }

    }

    /**
     * Only the name key is read, and Gson ignores any other keys in this object.
     */
    public static class Lecture {

        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }

    }

    /**
     * Carries only the user id, as a String.
     */
    public static class StudentBus {

        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getUserId() {
            return userId;
        }

    }

}
