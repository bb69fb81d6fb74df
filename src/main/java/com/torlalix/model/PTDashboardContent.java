package com.torlalix.model;

/**
 * Holds an int id, a name, a URL string and an int drawable reference through accessors; both ints
 * stay 0 until set.
 */
public class PTDashboardContent {
    private int itemId;
    private String itemName;
    private String itemUrl;
    private int drawable;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

}
