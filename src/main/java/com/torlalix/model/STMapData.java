/*
 * Holds a status, a message and a list of places, each with coordinates, a school name and an
 * address, all read-only once filled by deserialization.
 */
package com.torlalix.model;

import java.util.List;

public class STMapData {
    private boolean Status;
    private String Message;
    private List<Datum> Data;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {
        /**
         * Coordinates are Strings under these exact names, so any numeric use needs parsing.
         */
        private String Latitute;
        private String Longitute;
        private String SchoolName;
        private String Address;

        public String getLatitute() {
            return Latitute;
        }

        public String getLongitute() {
            return Longitute;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public String getAddress() {
            return Address;
        }

    }

}
