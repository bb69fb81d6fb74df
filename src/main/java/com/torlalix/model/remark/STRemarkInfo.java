/*
 * Bundles a list of Description entries with a status flag and a message, keeping the list by
 * reference, so changes made through getDescription show up in this object.
 */
package com.torlalix.model.remark;

import java.util.ArrayList;

public class STRemarkInfo {
    /**
     * Null until setDescription runs, so callers must check before iterating.
     */
    private ArrayList<Description> Description;
    private boolean Status;
    private String Message;

    public ArrayList<Description> getDescription() {
        return Description;
    }

    public void setDescription(ArrayList<Description> description) {
        Description = description;
    }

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
