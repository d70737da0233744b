package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round progress mark of a picture slot (ImageDisplayView, WrongItemView).
 */
public class CircleProgressView extends View {

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
