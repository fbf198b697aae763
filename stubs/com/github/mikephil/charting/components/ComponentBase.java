// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// a part of a chart that can be switched off and has a text size.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;
    float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
