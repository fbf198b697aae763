// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// the chart's description text (none is drawn here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
