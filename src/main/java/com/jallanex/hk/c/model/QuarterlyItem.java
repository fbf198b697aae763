package com.jallanex.hk.c.model;

/**
 * One quarter period tab: range of one-based months such as "1-3", label such as "JAN-MAR 24",
 * and the four-digit year. The range comes first in the constructor, unlike HalfYearlyItem.
 */
public class QuarterlyItem {
    String range;
    String label;
    String year;

    public QuarterlyItem(String range, String label, String year) {
        this.range = range;
        this.label = label;
        this.year = year;
    }

    public String getLabel() {
        return this.label;
    }

    public String getRange() {
        return this.range;
    }

    /**
     * The pager adapters pass the range on as the page's month argument.
     */
    public String getMonth() {
        return this.range;
    }

    public String getYear() {
        return this.year;
    }

    /**
     * The history screen shows this as the page title.
     */
    @Override
    public String toString() {
        return this.label;
    }
}
