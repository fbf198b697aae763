// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// one slice: its value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label; // kept for the legend a pie chart would draw

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }
}
