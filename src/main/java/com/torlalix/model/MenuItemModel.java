package com.torlalix.model;

/**
 * Pairs a menu label with an int drawable reference through plain accessors; the int is 0 until
 * setMenuDrawable is called.
 */
public class MenuItemModel {
    private String menuName;
    private int menuDrawable;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuDrawable() {
        return menuDrawable;
    }

    public void setMenuDrawable(int menuDrawable) {
        this.menuDrawable = menuDrawable;
    }

}
