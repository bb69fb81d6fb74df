/*
 * Holds a status, a message and a list of locations, each with a latitude, a longitude and a
 * description, all stored as Strings.
 */
package com.torlalix.model;

import java.util.List;

public class STUniformStore {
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
         * Coordinates come as text, so parse them before using them as numbers.
         */
        private String Latitude;
        private String Longitude;
        private String Description;

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public String getDescription() {
            return Description;
        }

    }

}
