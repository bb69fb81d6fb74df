package com.torlalix.model;

import java.util.List;

/**
 * Holds a reply with a status flag, a message and a list of entries, each made of a type string
 * and a description.
 */
public class Notification {
    private boolean Status;
    private String Message;
    /**
     * Has no setter and no initializer, so getDatas returns null unless the field is filled by
     * reflection.
     */
    private List<Data> Datas;

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<Data> getDatas() {
        return Datas;
    }

    public static class Data {
        private String NotificationType;
        private String Description;

        public String getNotificationType() {
            return NotificationType;
        }

        public String getDescription() {
            return Description;
        }

    }

}
