/*
 * A stand-in for MPAndroidChart's y axis: the value range the stand-in chart scales its bars to
 * (by default from 0 to the largest value); labels are never drawn.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    private Float axisMinimum;
    private Float axisMaximum;
    private boolean drawLabels = true;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : Math.min(0f, dataMin);
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }
}
