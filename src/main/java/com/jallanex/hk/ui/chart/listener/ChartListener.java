/*
 * Callbacks told an item's index when it becomes selected or deselected.
 */
package com.jallanex.hk.ui.chart.listener;

public interface ChartListener {

    void onSelected(int index);

    void onDeselected(int index);

}
