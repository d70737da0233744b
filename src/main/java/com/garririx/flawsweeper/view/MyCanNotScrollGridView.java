/*
 * A GridView that measures itself tall enough to show every row and reports that it cannot scroll
 * vertically, for use inside a scrolling parent.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @描述 不可滚动 按内容全部展开的GridView
 */
public class MyCanNotScrollGridView extends GridView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode; with AT_MOST, the grid takes the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    public MyCanNotScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyCanNotScrollGridView(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
