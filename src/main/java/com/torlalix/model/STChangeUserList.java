/*
 * Holds a read-only response made of a status flag, a message, a list of user entries, two extra
 * strings and a notification number. There are no setters or constructor, so values arrive only
 * through reflection-based deserialization. With Gson's default naming, the JSON keys must match
 * these capitalized field names exactly.
 */
package com.torlalix.model;

import java.util.List;

public class STChangeUserList {
    /**
     * A primitive, so a missing key leaves it false rather than null.
     */
    private boolean Status;
    private String Message;
    private List<UserDatum> UserData;
    private String Suvichar;
    private String UserStatus;
    /**
     * Also primitive, so it reads as 0 when absent from the input.
     */
    private int NotificationStatus;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<UserDatum> getUserData() {
        return UserData;
    }

    public String getSuvichar() {
        return Suvichar;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public int getNotificationStatus() {
        return NotificationStatus;
    }

    /**
     * One user entry; every field is a String, so ids stay as text.
     */
    public static class UserDatum {
        private String Name;
        private String Image;
        private String SchoolId;
        private String UserId;
        private String Token;
        private String MemberType;
        private String MemberName;
        private String ClassId;
        private String ClassName;

        public String getName() {
            return Name;
        }

        public String getImage() {
            return Image;
        }

        public String getSchoolId() {
            return SchoolId;
        }

        public String getUserId() {
            return UserId;
        }

        public String getToken() {
            return Token;
        }

        public String getMemberType() {
            return MemberType;
        }

        public String getMemberName() {
            return MemberName;
        }

        public String getClassId() {
            return ClassId;
        }

        public String getClassName() {
            return ClassName;
        }

    }

}
