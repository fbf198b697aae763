// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// one bar: its x position and height.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
