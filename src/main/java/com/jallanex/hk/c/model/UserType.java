package com.jallanex.hk.c.model;

/** A user type (occupation) offered at sign-up: id, name, colour and icon drawable name. */
public class UserType {

    private final int id;
    private final String name;
    private final String color;
    private final String icon;

    public UserType(int id, String name, String color, String icon) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
