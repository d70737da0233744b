/*
 * An ImageView that is always as tall as it is wide.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @描述 宽高相等的正方形ImageView
 */
public class MySquareImageView extends ImageView {
    public MySquareImageView(Context context) {
        super(context);
    }

    public MySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) returns the spec's size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED, and both new specs then use that width. Example: a width of exactly 300
        // with a height of at most 500 gives a 300 x 300 image.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
         int squareWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int squareHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(squareWidthSpec, squareHeightSpec);
    }

}
