/*
 * Extends EditText so that a tap on its left or right compound drawable fires its own callback.
 * Callers register one listener per side. onTouchEvent looks only at the finger-up event, tests
 * the right icon zone before the left, and calls the matching listener. Any other touch, or a
 * release outside both icon zones, goes to the normal EditText handling.
 */
package com.garririx.flawsweeper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * @描述 改装的EditText 可在其左右侧插入图标 并支持相应的点击事件
 */
public class CtEditText extends EditText {

    /**
     * Indexes into the four-entry array from getCompoundDrawables, which is ordered left, top,
     * right, bottom; only the left and right entries are used here.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;

    public CtEditText(Context context) {
        super(context);
    }

    public CtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    //右侧图标点击回调
    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    //左侧图标点击回调
    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested, so a hit fires once per tap, on release; down and move events
        // always reach the base EditText.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mRightListener != null) {
                Drawable rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                // A hit is an x, in this view's own coordinates, at or past its width minus the
                // icon's width. The right icon is checked first, so it wins where both zones overlap.
                if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width())) {
                    mRightListener.onDrawableRightClick(this);
                    return true;
                }
            }
            // The left test runs only when the right callback did not fire. Example: with a 48 px
            // wide left icon, a release at x 30 hits it and a release at x 60 does not.
            if (mLeftListener != null) {
                Drawable leftDrawable = getCompoundDrawables()[DRAWABLE_LEFT];
                if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
                    mLeftListener.onDrawableLeftClick(this);
                    // Returns false after the left callback, so this UP is reported as not
                    // consumed and the base EditText does not receive it.
                    return false;
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
