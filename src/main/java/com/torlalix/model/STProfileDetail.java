/*
 * Holds one flat profile response: a status and message next to personal fields such as names,
 * class, roll number, contact and image. There is no nesting or list, and every value except the
 * status is a String.
 */
package com.torlalix.model;

public class STProfileDetail {
    /**
     * A missing key leaves this false.
     */
    private boolean Status;
    private String Message;
    private String Name;
    private String ClassName;
    private String RollNo;
    private String FatherName;
    private String MotherName;
    /**
     * Dob is raw text, and no date format is enforced here.
     */
    private String Dob;
    private String Gender;
    private String Contact;
    private String Email;
    private String Image;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public String getName() {
        return Name;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getRollNo() {
        return RollNo;
    }

    public String getFatherName() {
        return FatherName;
    }

    public String getMotherName() {
        return MotherName;
    }

    public String getDob() {
        return Dob;
    }

    public String getGender() {
        return Gender;
    }

    public String getContact() {
        return Contact;
    }

    public String getEmail() {
        return Email;
    }

    public String getImage() {
        return Image;
    }

}
