package com.garririx.flawsweeper.view.image;

import android.content.Context;
import android.util.AttributeSet;

import com.garririx.flawsweeper.view.MatrixImageView;

/**
 * An image the user pans and pinch-zooms (MatrixImageView's gestures).
 */
public class ZoomImageView extends MatrixImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
