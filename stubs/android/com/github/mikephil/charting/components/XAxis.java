/*
 * A stand-in for MPAndroidChart's x axis: the stand-in chart draws no axes, so these settings are
 * only kept.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private boolean drawGridLines = true;
    private boolean enabled = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
