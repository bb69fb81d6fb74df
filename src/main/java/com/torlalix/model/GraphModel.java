package com.torlalix.model;

/**
 * Pairs a level label with an int color through plain accessors; the color is 0 until setColor
 * runs.
 */
public class GraphModel {
    private String level;
    private int color;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
