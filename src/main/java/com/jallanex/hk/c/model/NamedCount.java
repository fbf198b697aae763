/*
 * Mutable pair of a name and an integer count, plus a label that only setLabel fills. Both
 * constructors leave label null, and the no-argument one also leaves name null and count 0.
 */
package com.jallanex.hk.c.model;

public class NamedCount {
    int count;
    String label;
    String name;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public NamedCount() {
    }
}
