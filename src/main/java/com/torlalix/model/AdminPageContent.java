/*
 * Holds a reply with a status flag, a description and a message; Status reads false when never
 * set.
 */
package com.torlalix.model;

public class AdminPageContent {
    private boolean Status;
    private String Description;
    private String Message;

    public boolean getStatus() {
        return Status;
    }

    public String getDescription() {
        return Description;
    }

    public String getMessage() {
        return Message;
    }

}
