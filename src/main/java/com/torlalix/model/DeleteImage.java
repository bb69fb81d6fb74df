package com.torlalix.model;

/**
 * Holds a reply status and message; the status is a Boolean object, so it stays null when unset.
 */
public class DeleteImage {
    private Boolean Status;
    private String Message;

    public Boolean getStatus() {
        return Status;
    }

    public String getMesssage() {
        return Message;
    }

}
