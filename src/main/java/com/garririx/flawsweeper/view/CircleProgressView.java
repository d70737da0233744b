package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round progress mark of an image slot (layout_image_display_view). Nothing sets a progress
 * on it, so it stays an empty view.
 */
public class CircleProgressView extends View {

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
