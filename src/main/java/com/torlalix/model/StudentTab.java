/*
 * Pairs a display name with an int named drawable. Both are plain mutable fields set through
 * setters, and the drawable reads 0 until it is set.
 */
package com.torlalix.model;

public class StudentTab {
    private String itemName;
    private int drawable;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

}
