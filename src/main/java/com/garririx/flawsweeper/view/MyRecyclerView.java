/*
 * A RecyclerView that is always measured to the full height of its content instead of scrolling
 * within a bounded height, for use inside a scrolling parent.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * @描述 高度按内容全部展开的RecyclerView
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {

        // Replaces the parent's height limit with AT_MOST of the largest size a MeasureSpec can
        // hold, so the height wraps every item.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
