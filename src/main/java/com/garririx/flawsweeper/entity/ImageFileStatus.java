package com.garririx.flawsweeper.entity;

/**
 * A picture chosen in the album (ChooseImgActivity.selectedImages).
 */
public class ImageFileStatus {
}
