package com.jallanex.hk.c.model;

/**
 * One half-year period tab: label such as "JAN-JUN 24", range of zero-based months "0-5" or
 * "6-11", and the four-digit year.
 */
public class HalfYearlyItem {
    String label;
    String range;
    String year;

    public HalfYearlyItem(String label, String range, String year) {
        this.label = label;
        this.range = range;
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

    @Override
    public String toString() {
        return this.label;
    }
}
