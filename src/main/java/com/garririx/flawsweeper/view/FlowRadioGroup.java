/*
 * A RadioGroup that lays its children left to right and wraps them onto new rows, with a
 * horizontal gap of dip2px(15) between items and a vertical gap of dip2px(10) between rows.
 * onMeasure and onLayout walk the visible children with the same row arithmetic, so the two must
 * change together. Rows past maxLines are neither counted nor placed. When maxLines is raised and
 * isAlpha is set, the next measure pass fades in the children that fall in the newly allowed rows.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RadioGroup;

import com.garririx.flawsweeper.util.AppUtils;

// 带多行换行的RadioGroup
public class FlowRadioGroup extends RadioGroup{
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Holds maxLines as of the previous measure pass; it starts unlimited, so nothing fades on the
     * first pass.
     */
    private int oldMaxLines = Integer.MAX_VALUE;
    private boolean isAlpha = false;
    private boolean isMoreThanMaxLines = false;
    Context mContext;
    public FlowRadioGroup(Context context) {
        super(context);
        mContext = context;
    }

    public FlowRadioGroup(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    public boolean isAlpha() {
        return isAlpha;
    }

    /**
     * Only toggles the fade-in flag; this boolean overload does not change the view's own alpha.
     */
    public void setAlpha(boolean alpha) {
        isAlpha = alpha;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isMoreThanMaxLines() {
        return isMoreThanMaxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width available, the group measures as 0x0 instead of running the row walk.
        if(sizeWidth!=0){
            int mCount = getChildCount();// 子view个数
            int mX = 0;// 已占宽度
            int mY = 0;// 总高度
            int mlineY = 1;
            int mPaddingH = AppUtils.dip2px(mContext,15);
            int mPaddingV = AppUtils.dip2px(mContext,10);
            for (int i = 0; i < mCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // Measures the child unconstrained (0 is an UNSPECIFIED spec), so wrapping
                    // uses each child's natural size.
                    child.measure(0, 0);
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    mX += width;
                    if (i > 0) {
                        mX += mPaddingH;
                    }
                    // The row bottom uses the current child's height, so rows are spaced as if
                    // every child were that tall. Example with a 300 px width, 100 px children and
                    // a 15 px gap: the third child gives 100+15+100+15+100 = 330 > 300, so it
                    // starts row 2 with mX = 100.
                    mY = mlineY * height + (mlineY - 1) * mPaddingV;
                    if (mX > sizeWidth) {
                        mX = width;
                        mlineY++;
                        if (mlineY > maxLines) {
                            isMoreThanMaxLines=true;
                            break;
                        }else{
                            isMoreThanMaxLines=false;
                            mY = mlineY * height + (mlineY - 1) * mPaddingV;
                        }
                    }
                }
                // Checked for every child: those in rows beyond the previous limit were cut off
                // before and now fade in.
                if (mlineY > oldMaxLines) {
                    if (isAlpha()) {
                        alphaView(child);
                    }
                }
            }
            oldMaxLines = maxLines;
            // The height is the bottom of the last counted row plus one row gap.
            setMeasuredDimension((sizeWidth), (mY + mPaddingV));
        }else{
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * 为View动态添加透明度动画
     *
     * @param view
     */
    private void alphaView(View view) {
        // Fades from invisible to opaque over 500 ms at constant speed; the listener clears the
        // finished animation from the view.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(500L);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        alphaAnimation.setInterpolator(linearInterpolator);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mCount = getChildCount();// 子view个数
        int mX = 0;// 已占宽度
        int mY = 0;// 总高度
        int sizeWidth = r - l;
        int mlineY = 1;// 第几行开始
        int mPaddingH = AppUtils.dip2px(mContext,15);
        int mPaddingV = AppUtils.dip2px(mContext,10);
        for (int i = 0; i < mCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                mX += width;
                if (i > 0) {
                    mX += mPaddingH;
                }
                mY = mlineY * height + (mlineY - 1) * mPaddingV;
                if (mX > sizeWidth) {
                    mX = width;
                    mlineY++;
                    if (mlineY > maxLines) {
                        return;
                    }
                    mY = mlineY * height + (mlineY - 1) * mPaddingV;

                }

                // After the child is added, mX is its right edge, so its left edge is mX - width,
                // and a wrapped child starts at x 0. Children after the first one past maxLines
                // get no new position here.
                child.layout(mX - width, mY - height, mX, mY);

            }
        }
    }

}
