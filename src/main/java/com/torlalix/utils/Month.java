/*
 * Holds a numeric id and a name, set through its two setters.
 */
package com.torlalix.utils;

public class Month {
    private int mID;
    private String mName;

    public void setmID(int mID) {
        this.mID = mID;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

}
