// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// which value of a chart is highlighted (this chart never highlights one).
package com.github.mikephil.charting.highlight;

public class Highlight {
    private Highlight() {
    }
}
