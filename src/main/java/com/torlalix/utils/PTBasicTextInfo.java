/*
 * Plain holder for a Status flag, a Description and a Message, read through getters only.
 */
package com.torlalix.utils;

public class PTBasicTextInfo {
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
