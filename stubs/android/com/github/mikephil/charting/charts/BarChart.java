/*
 * A stand-in for MPAndroidChart's bar chart: a plain view that keeps the BarData it is given
 * (getData()) and draws each entry as a plain bar in its data set's colour, scaled to the left
 * axis range. No axes, labels, legend or touch handling.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint();
    private Description description = new Description();
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * The description is stored but never drawn here, whereas MPAndroidChart draws its text on the
     * chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float bottom = axisLeft.getAxisMinimum(minY);
        float top = axisLeft.getAxisMaximum(maxY);
        float range = top > bottom ? top - bottom : 1f;
        float slot = getWidth() / (maxX - minX + 1f);
        float halfBar = data.getBarWidth() * slot / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float value = Math.max(bottom, Math.min(top, entry.getY()));
                float centre = (entry.getX() - minX + 0.5f) * slot;
                paint.setColor(set.getColor(i));
                canvas.drawRect(centre - halfBar, getHeight() * (1f - (value - bottom) / range),
                        centre + halfBar, getHeight(), paint);
            }
        }
    }
}
