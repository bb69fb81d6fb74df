/*
 * A stand-in for MPAndroidChart's chart description label; the stand-in chart draws no label, so
 * the text is only kept.
 */
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
