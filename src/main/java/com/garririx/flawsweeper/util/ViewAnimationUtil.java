package com.garririx.flawsweeper.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Small view animations: turning an arrow, fading a view out.
 */
public class ViewAnimationUtil {
    private static final long DURATION = 300;

    /** Turns the view about its centre from one angle to another and keeps the end angle. */
    public static void viewRotate(View view, float fromDegrees, float toDegrees) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /** Fades the view out; it is then gone (gone) or only invisible. */
    public static void fadeOutAnim(final View view, final boolean gone) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(gone ? View.GONE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
