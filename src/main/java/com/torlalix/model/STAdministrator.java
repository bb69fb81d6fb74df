package com.torlalix.model;

import java.util.List;

/**
 * Holds a reply with a status flag, a message and a list of image URL and description pairs. The
 * fields carry no annotations or setters.
 */
public class STAdministrator {
    private boolean Status;
    private String Message;
    /**
     * Has no initializer, so getData returns null unless the field was filled.
     */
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
        private String ImageUrl;
        private String Description;

        public String getImageUrl() {
            return ImageUrl;
        }

        public String getDescription() {
            return Description;
        }

    }

}
