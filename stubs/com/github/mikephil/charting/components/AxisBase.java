// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// what an axis draws: labels (through a formatter), how many, from which minimum, grid lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    IAxisValueFormatter valueFormatter;
    /**
     * Grid lines, granularity and label count go unused here, while the library draws grid lines
     * and spaces labels by them.
     */
    boolean drawGridLines = true;
    boolean drawLabels = true;
    float granularity = 0f;
    int labelCount = 6;
    Float axisMinimum;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    String label(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
