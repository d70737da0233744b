package com.garririx.flawsweeper.entity;

/**
 * A picture picked in the chooser; ChooseImgActivity keeps the picked ones in a list.
 */
public class ImageFileStatus {
}
