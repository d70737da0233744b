/*
 * A WebView sized for use inside a list. Its height is fixed to a 274:470 fraction of the width it
 * is given, and it declines every touch event, so the surrounding list keeps handling scrolling
 * and taps.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * @描述 优化的Listview-webview 修改默认高度。
 */
public class CtListWebView extends WebView {

    public CtListWebView(Context context) {
        super(context);
    }

    public CtListWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtListWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec. For example, a width of 1080 gives 1080 * 274 /
        // 470 = 629.6, which the cast truncates to 629.
        int height = (int) (width * 1.0 * 274 / 470);
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
