package com.garririx.flawsweeper.entity;

/**
 * One area of the app API's getAreas: type "p" province, "c" city, "a" district, "s" school.
 */
public class MyArea {
    private String code;
    private String name;
    private String type;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
