// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// what the chart reads from its components when it draws (package-private state behind public setters).
package com.github.mikephil.charting.components;

public final class ChartParts {
    private ChartParts() {
    }

    public static boolean isEnabled(ComponentBase component) {
        return component.enabled;
    }

    public static boolean drawsLabels(AxisBase axis) {
        return axis.enabled && axis.drawLabels;
    }

    public static String label(AxisBase axis, float value) {
        return axis.label(value);
    }

    public static Float axisMinimum(AxisBase axis) {
        return axis.axisMinimum;
    }

    public static float spaceTop(YAxis axis) {
        return axis.spaceTop;
    }
}
