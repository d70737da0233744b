/*
 * Shows a short message view for a fixed time, either as a separate window through the system
 * WindowManager or as a child added to a given FrameLayout. The view is taken from a standard
 * Toast built with the given text, and the window parameters are prepared once in the constructor.
 * Each show method sets mIsShow, adds the view and posts delayed tasks on mHandler that remove it
 * and clear the flag, so a call made while showing does nothing. getSingleToast keeps one shared
 * instance with empty text, while makeToast builds a fresh one on each call.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garririx.flawsweeper.R;

/**
 * 自定义的Toast
 */
public class QGToast {
    private WindowManager mWdm; //获取系统的WindowManager
    private WindowManager.LayoutParams mParams; // WindowManager布局管理器

    /**
     * Shared instance for getSingleToast, created on the first call and then returned whatever
     * context or time later calls pass.
     */
    private static QGToast qgToast;
    private Context mContext;
    private View mToastView;
    /**
     * Created with no looper argument, so it binds to the constructing thread's looper and the
     * delayed hide tasks run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Display time in milliseconds, used as the base delay for the postDelayed hide tasks.
     */
    private int mShowTime;
    /**
     * Guards both show methods: true from the moment the view is added until its removal task has
     * run.
     */
    private boolean mIsShow;

    private QGToast(Context context, String text, int showTime) {
        mContext = context;
        mShowTime = showTime;
        mIsShow = false;
        mWdm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        mToastView = Toast.makeText(mContext, text, Toast.LENGTH_SHORT).getView();

        setParams();
    }

    /**
     * Returns the one shared toast, creating it with empty text on first use; the showTime given
     * to later calls has no effect.
     */
    public static QGToast getSingleToast(Context context, int showTime) {
        if(qgToast == null) {
            qgToast = new QGToast(context, "", showTime);
        }
        return qgToast;
    }

    /**
     * Window parameters for show(): wrapped size, translucent format, top-centred gravity, and
     * flags so the window takes neither focus nor touches.
     */
    private void setParams() {
        mParams = new WindowManager.LayoutParams();

        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.AnimTop; // 动画资源文件,用于从无到有等动画显示

        //这里很重要 2005是系统级别Toast才有的值!
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Puts the toast just below the title bar; setOffSet replaces this value.
        mParams.y = mContext.getResources().getDimensionPixelSize(R.dimen.titlebar_height);

    }

    public void setAnimations(int anim) {
        mParams.windowAnimations = anim; // 动画
    }

    public void setGravity(int gravity) {
        mParams.gravity = gravity; // 显示位置
    }

    public void setContentView(View contentView) {
        mToastView = contentView;
    }

    public void setOffSet(int offset_x, int offset_y) {
        mParams.x = offset_x;
        mParams.y = offset_y;
    }

    public static QGToast makeToast(Context context, String text, int showTime) {
        return new QGToast(context, text, showTime);
    }

    public boolean isShowing() {
        return mIsShow;
    }

    /**
     * Shows the view inside root at child index z instead of as a window. With mShowTime 2000, the
     * slide-in starts at once, the slide-out starts at 2300 ms and the view is removed at 2600 ms,
     * which leaves 300 ms for the out animation.
     */
    public void show(final FrameLayout root, final int z) {
        if (!mIsShow) {
            mIsShow = true;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Gives the same top offset as the window variant, here as a margin inside the
            // FrameLayout.
            layoutParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.titlebar_height), 0, 0);
            mToastView.setLayoutParams(layoutParams);

            root.addView(mToastView, z);
            mToastView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_top_in));

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation myAlpha = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
                    mToastView.startAnimation(myAlpha);
                }
            }, mShowTime + 300);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    root.removeView(mToastView);
                    // Cleared only after the view is removed, so the next show can add it again
                    // without it still having a parent.
                    mIsShow = false;
                }
            }, mShowTime + 600);
        }
    }

    /**
     * Adds the view as its own window with mParams and removes it after mShowTime ms;
     * removeViewImmediate detaches it at once.
     */
    public void show() {
        if (!mIsShow) {
            mIsShow = true;
            mWdm.addView(mToastView, mParams);

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWdm.removeViewImmediate(mToastView);
                    mIsShow = false;
                }
            }, mShowTime);
        }
    }
}
