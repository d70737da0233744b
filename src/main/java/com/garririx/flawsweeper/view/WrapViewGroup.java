/*
 * Lays children left to right in rows, wrapping when the next child's slot no longer fits inside
 * the horizontal padding. A slot is the child's width plus left and right spacing; a row's height
 * is its tallest child plus top and bottom spacing. onMeasure first sums slot widths to choose the
 * group's width, then measures again row by row to total the height. onLayout applies the same
 * wrapping rule to place each child. A non-zero spacing attribute overrides all four side spacings
 * at every measure.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garririx.flawsweeper.R;

/**
 * @Desc 自适应宽高的布局容
 */
public class WrapViewGroup extends ViewGroup {

    private int spacingTop, spacingLeft, spacingRight, spacingBottom, spacing;

    public WrapViewGroup(Context context) {
        this(context, null);
    }

    public WrapViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the styleable by index: 0 is the shared spacing, 1 bottom, 2 left, 3 top, 4 right,
        // each defaulting to 0.
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WrapViewGroup);
        spacing = arr.getDimensionPixelSize(0, 0);
        spacingTop = arr.getDimensionPixelSize(3, 0);
        spacingLeft = arr.getDimensionPixelSize(2, 0);
        spacingRight = arr.getDimensionPixelSize(4, 0);
        spacingBottom = arr.getDimensionPixelSize(1, 0);
        arr.recycle();
    }

    /**
     * Takes effect at the next measure and layout, and only while spacing is 0, since onMeasure
     * otherwise overwrites all four sides.
     */
    public void setSpacing(int left, int top, int right, int bottom) {
        spacingTop = top;
        spacingLeft = left;
        spacingRight = right;
        spacingBottom = bottom;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int curWidth, curHeight, curLeft, curTop, maxHeight;
        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();

        maxHeight = 0;
        curLeft = 0;
        curTop = 0;
        View view;

        // True marks the start of a row, so its first child starts at paddingLeft + spacingLeft.
        boolean shouldLayout = true;

        int newLine = 0;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            if (view.getVisibility() == GONE)
                continue;
            // Slot width for wrapping; the height carries no spacing, which is added per row when
            // curTop advances.
            curWidth = view.getMeasuredWidth() + spacingRight + spacingLeft;
            curHeight = view.getMeasuredHeight();

            newLine += curWidth;
            // 换行
            if (newLine > r - l - paddingLeft - paddingRight) {
                newLine = curWidth;
                curLeft = paddingLeft;
                curTop += spacingTop + maxHeight + spacingBottom;
                shouldLayout = true;
                maxHeight = 0;
            }
            // 当前行的最大高度
            maxHeight = maxHeight < curHeight ? curHeight : maxHeight;

            // 布局
            if (shouldLayout) {
                shouldLayout = false;
                curLeft = paddingLeft + spacingLeft;
            } else {
                // previousSlotWidth holds the previous child's slot width. For example, with spacing 10
                // on each side and widths 50 and 80, the lefts are 10 and 80.
                curLeft += previousSlotWidth;
            }

            previousSlotWidth = view.getMeasuredWidth() + spacingRight + spacingLeft;

            // The top edge adds spacingTop to the row offset, so rows sit spacingTop + row height
            // + spacingBottom apart.
            view.layout(curLeft, spacingTop + curTop, curLeft + view.getMeasuredWidth(),
                    spacingTop + curTop + curHeight);
        }
    }

    /*
    * 临时宽度留存
    * */
    private int previousSlotWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applied here rather than in the constructor, so it also overrides values passed to
        // setSpacing.
        if (spacing != 0) {
            spacingBottom = spacingLeft = spacingRight = spacingTop = spacing;
        }
        int maxHeight = 0, curLineWidth = 0, childCount = getChildCount();
        int widthSum = 0;
        boolean isChildSize = true;
        int childWidth = 0;
        int childHeight = 0;
        int measureWidth = 0, measureHeight = 0;
        //获取指定的宽高和宽高的类型
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        // First pass: measures each child at its fixed size or unconstrained, and stops once the
        // summed slot widths reach the available width, leaving isChildSize false to mean they
        // don't fit in one row.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            int childWidthMeasureSpec;
            if (lp.width > 0) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            int childHeightMeasureSpec;
            if (lp.height > 0) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            //获取child的宽
            childWidth = child.getMeasuredWidth();
            //累加child的宽度
            widthSum += spacingLeft + childWidth + spacingRight;
            // 如果超出
            if (widthSum >= sizeWidth) {
                isChildSize = false;
                break;
            }
        }
        // 确定自定义ViewGroup的宽度
        if (modeWidth == MeasureSpec.EXACTLY) {
            measureWidth = sizeWidth;
        } else {
            measureWidth = isChildSize ? widthSum : sizeWidth;
            // 最小值模式
            if (modeWidth == MeasureSpec.AT_MOST) {
                measureWidth = Math.min(measureWidth, sizeWidth);
            }
        }

        // 上一次计入父view高度的行高，-1 表示新的一行尚未计入
        int lineHeight = -1;

        int childHeightMeasureSpec;
        int childWidthMeasureSpec;

        // 得到父view的高度
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();

            // The second pass measures against the parent spec and treats the side spacings as
            // padding, so sizes can differ from the first pass.
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, spacingTop + spacingBottom, lp.height);
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, spacingLeft + spacingRight, lp.width);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            curLineWidth += spacingLeft + childWidth + spacingRight;
            // Rows wrap at the width inside the padding, as onLayout does.
            if (curLineWidth > measureWidth - getPaddingLeft() - getPaddingRight()) {
                curLineWidth = spacingLeft + childWidth + spacingRight;
                lineHeight = -1;
                maxHeight = childHeight;
            }

            // 计算当前的高度
            if (childHeight > maxHeight) {
                maxHeight = childHeight;
            }
            // 累加高度
            if (lineHeight < maxHeight) {
                // When the row grows taller, its earlier counted height is swapped for the new
                // one. With spacing 5, heights 20 then 30 in one row add 30, then add 40 and
                // remove 30; a 25-high child on a new row adds 35, giving 75.
                measureHeight += spacingTop + maxHeight + spacingBottom;
                if (lineHeight != -1) {
                    measureHeight -= spacingTop + lineHeight + spacingBottom;
                }
                lineHeight = maxHeight;
            }
        }
        // 确定自定义View的高度
        if (modeHeight == MeasureSpec.EXACTLY) {
            // EXACTLY uses the given size; UNSPECIFIED keeps the summed row heights.
            measureHeight = sizeHeight;
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            measureHeight = Math.min(measureHeight, sizeHeight);
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
