// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// a labelled list of bars and the colours they are drawn in (taken in turn).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private List<BarEntry> values;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** Icons are never drawn here. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors.clone();
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
