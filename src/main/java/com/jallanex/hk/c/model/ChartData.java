/*
 * Bundles four collections built together for an MPAndroidChart pie chart: category rows, float
 * values, PieEntry objects and integer colors. The constructor stores each list as given, so the
 * caller's lists and this object share their contents.
 */
package com.jallanex.hk.c.model;

import com.github.mikephil.charting.data.PieEntry;
import com.jallanex.hk.c.database.Hkb_category;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    List<Hkb_category> categories;
    private ArrayList<Integer> colors;
    List<PieEntry> entries;
    List<Float> values;

    /**
     * Takes ArrayList arguments but returns three of them as List; only getColors keeps the
     * ArrayList type.
     */
    public ChartData(ArrayList<Hkb_category> categories, List<Float> values, ArrayList<PieEntry> entries, ArrayList<Integer> colors) {
        this.categories = categories;
        this.values = values;
        this.entries = entries;
        this.colors = colors;
    }

    public ArrayList<Integer> getColors() {
        return this.colors;
    }

    public List<Hkb_category> getCategories() {
        return this.categories;
    }

    public List<PieEntry> getEntries() {
        return this.entries;
    }

    public List<Float> getValues() {
        return this.values;
    }
}
