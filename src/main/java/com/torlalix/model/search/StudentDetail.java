/*
 * Maps a student record with two nested objects: User holds the student's personal and class
 * fields, and Lecture holds a single name. The keys are snake_case and fixed through
 * @SerializedName, and every value is kept as a String. No status or message field sits at this
 * level.
 */
package com.torlalix.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetail {

    /**
     * Null when the User key is absent, so read its fields only after a null check.
     */
    @SerializedName("User")
    @Expose
    private User user;
    @SerializedName("Lecture")
    @Expose
    private Lecture lecture;

    public User getUser() {
        return user;
    }

    public Lecture getLecture() {
        return lecture;
    }

    public static class User {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        /**
         * first_name and last_name stay separate, and they are not joined for display here.
         */
        @SerializedName("last_name")
        @Expose
        private String lastName;
        /**
         * Dob is raw text, and no date format is enforced here.
         */
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("father_name")
        @Expose
        private String fatherName;
        @SerializedName("mother_name")
        @Expose
        private String motherName;
        @SerializedName("contact")
        @Expose
        private String contact;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("rollno")
        @Expose
        private String rollno;
        /**
         * profile is a raw String with no format checks.
         */
        @SerializedName("profile")
        @Expose
        private String profile;
        @SerializedName("class_id")
        @Expose
        private String classId;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDob() {
            return dob;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getMotherName() {
            return motherName;
        }

        public String getContact() {
            return contact;
        }

        public String getGender() {
            return gender;
        }

        public String getRollno() {
            return rollno;
        }

        public String getProfile() {
            return profile;
        }

        public String getClassId() {
            return classId;
        }

    }

    /**
     * Only the name key is mapped, and Gson skips any other keys in this object.
     */
    public static class Lecture {

        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }

    }

}
