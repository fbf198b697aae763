/*
 * Single callback given the new index each time a selection changes.
 */
package com.jallanex.hk.ui.chart.listener;

public interface SelectionListener {
    
    void onIndexChanged(int index);
}
