package com.torlalix.model;

/**
 * Holds a login reply: a status flag, a message, and the member's type, school, user, student and
 * class values, plus an image, a login status and an agreement value. Every field is private with
 * a getter only, so the object is read-only after it is filled. Status defaults to false and every
 * string to null.
 */
public class PTLogin {
    private boolean Status;
    private String Message;
    private String MemberType;
    private String SchoolId;
    private String UserId;
    private String MemberName;
    private String UserName;
    private String SchoolName;
    private String StudentName;
    private String ClassId;
    private String ClassName;
    private String Image;
    /**
     * LoginStatus and Agreement are strings, not booleans, so callers compare their text.
     */
    private String LoginStatus;
    private String Agreement;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public String getMemberType() {
        return MemberType;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getUserName() {
        return UserName;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getImage() {
        return Image;
    }

    public String getLoginStatus() {
        return LoginStatus;
    }

    public String getAgreement() {
        return Agreement;
    }

}
