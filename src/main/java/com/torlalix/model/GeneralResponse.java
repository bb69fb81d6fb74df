/*
 * Carries a boolean status and a text message with plain accessors; status reads false and message
 * null until set.
 */
package com.torlalix.model;

public class GeneralResponse {
    private boolean Status;
    private String Message;

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

}
