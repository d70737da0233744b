package com.garririx.flawsweeper.entity;

/**
 * One wrong-answer reason in the reason list, and whether it is the chosen one.
 */
public class ReasonEntity {
    private String name;
    private boolean select;

    public ReasonEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
