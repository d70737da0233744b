package com.garririx.flawsweeper.view;

/**
 * One row of a PickerScrollView: the text shown and the id it stands for.
 */
public class Pickers {
    private String showContent;
    private String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
