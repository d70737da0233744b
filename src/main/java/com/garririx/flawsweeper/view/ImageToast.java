/*
 * A full-screen popup that shows one image centred over a dimmed backdrop and fades in and out
 * with the FadeAnim style. Callers set the image with setImageResource and then show the popup.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garririx.flawsweeper.R;

public class ImageToast extends PopupWindow {

	ImageView imageView;

	public ImageToast(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		FrameLayout contentView = new FrameLayout(context);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		imageView = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);

		contentView.addView(imageView);

		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes key input, including back, from the window beneath.
		setFocusable(true);

		setAnimationStyle(R.style.FadeAnim);

		// #66000000 is black at partial alpha, so the screen below stays faintly visible around
		// the image.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
		setBackgroundDrawable(dw);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}
}
