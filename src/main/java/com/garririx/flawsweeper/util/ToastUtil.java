/*
 * Shows short messages in several styles: a screen-sized custom toast ended by a timer, an image
 * popup, and a banner strip that is either shown through QGToast or placed into a given
 * FrameLayout. The plain show, showShort, showLong and alias methods all reach showCustomToast,
 * which turns the two Toast length constants into milliseconds. Each entry point except
 * showWithImage stores an application context in the shared static field before any measuring is
 * done. Timers use a Handler created on the calling thread, so callers must be on a thread with a
 * Looper, such as the main thread.
 */
package com.garririx.flawsweeper.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.view.ImageToast;
import com.garririx.flawsweeper.view.QGToast;

/**
 * Toast 工具
 */
public class ToastUtil {

	/**
	 * Every show method sets this to the application context of the one it is given, so no
	 * activity is kept here. getScreenWidth, getScreenHeight and dip2px read it, so they work only
	 * after one of those methods has run.
	 */
	private static Context mContext;

	/**
	 * 显示长相对较长的Toast
	 * 
	 * @param pContext
	 *            上下文对象
	 * @param pText
	 *            文本
	 */
	public static void showLong(Context pContext, String pText) {
		mContext = pContext.getApplicationContext();
		show(pContext, pText, Toast.LENGTH_LONG);
	}

	/**
	 * 显示长相对较短的Toast
	 * 
	 * @param pContext
	 *            上下文对象
	 * @param pText
	 *            文本
	 */
	public static void showShort(Context pContext, String pText) {
		mContext = pContext.getApplicationContext();
		show(pContext, pText, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示较短的Toast (the same as showShort)
	 */
	public static void show(Context pContext, String pText) {
		showShort(pContext, pText);
	}

	/**
	 * showToast, showError and showMessage all end in showShort, so they look alike and last
	 * alike.
	 */
	public static void showToast(Context pContext, String pText) {
		showShort(pContext, pText);
	}

	/**
	 * resId is turned into text with the given context before anything is shown.
	 */
	public static void showToast(Context pContext, int resId) {
		showShort(pContext, pContext.getString(resId));
	}

	public static void showError(Context pContext, String pText) {
		showShort(pContext, pText);
	}

	public static void showMessage(Context pContext, String pText) {
		showShort(pContext, pText);
	}

	/**
	 * 显示Toast
	 * 
	 * @param pContext
	 *            上下文对象
	 * @param pText
	 *            文本
	 * @param pDuration
	 *            显示时长
	 */
	public static Toast show(Context pContext, String pText, int pDuration) {
		mContext = pContext.getApplicationContext();
		return showCustomToast(pContext, pText, pDuration);
	}

	/**
	 * 自定义Toast
	 * 
	 * @param duration
	 *            短：0 长：1 自定义时长：毫秒
	 */
	public static Toast showCustomToast(final Context context, String message, int duration) {
		mContext = context.getApplicationContext();
		// Values other than the two constants are taken as milliseconds: 0 becomes 1500 ms, 1
		// becomes 2500 ms, and 4000 stays 4000 ms.
		if (duration == Toast.LENGTH_SHORT)
			duration = 1500;
		else if (duration == Toast.LENGTH_LONG)
			duration = 2500;
		final Toast toast = new Toast(context);
		FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
		FrameLayout view_layout = (FrameLayout) view.findViewById(R.id.tishi);
		// The first child of the inflated layout is sized to the full screen, so the toast spans
		// the display instead of wrapping its text.
		view.getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(getScreenWidth(), getScreenHeight()));
		TextView messageTV = (TextView) view.findViewById(R.id.tv_message);
		messageTV.setText(message);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// Returning true consumes every touch that reaches the tishi frame, so none is passed on
		// to its parent.
		view_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The toast is cancelled by this timer after duration ms, which sets how long it shows
		// instead of leaving that to the system's own short or long timing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
			}
		}, duration);
		return toast;
	}

	public static void showWithImage(Context context, View rootView, int imageId) {
		// This path leaves mContext unchanged, and the popup is dismissed after a fixed 2000 ms
		// whatever duration a caller might want.
		final ImageToast toast = new ImageToast(context);
		toast.setImageResource(imageId);
		toast.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				toast.dismiss();
			}
		}, 2000);
	}

	/**
	 * 自定义Toast
	 * 
	 * @param context
	 *            Activity
	 */
	public static void showByCustom(Activity context, String message, int duration) {
		mContext = context.getApplicationContext();
		LinearLayout layout = new LinearLayout(context);
		// The strip is as wide as the screen and as tall as its content; its colours are fixed
		// here rather than taken from resources.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#FFF8BF"));
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#E4D666"));
		divider.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), dip2px(1)));
		layout.addView(divider);
		TextView item = new TextView(context);
		item.setTextColor(Color.parseColor("#ff3a00"));
		item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		item.setText(message);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, dip2px(15), 0, dip2px(15));
		item.setLayoutParams(layoutParams);
		item.setGravity(Gravity.CENTER);
		// Inserting the text at index 0 puts the message above the divider that was added first.
		layout.addView(item, 0);
		// When the returned toast is already showing, this new message is neither set nor shown.
		QGToast singleToast = QGToast.getSingleToast(context, duration);
		if (!singleToast.isShowing()) {
			singleToast.setContentView(layout);
			singleToast.show();
		}
	}

	/**
	 * 自定义Toast
	 */
	public static void showByRootView(FrameLayout rootView, String message, int duration) {
		// Same layout as showByCustom, but it is attached into rootView instead of being shown on
		// its own.
		final Context context = rootView.getContext();
		mContext = context.getApplicationContext();
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#FFF8BF"));
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#E4D666"));
		divider.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), dip2px(1)));
		layout.addView(divider);
		TextView item = new TextView(context);
		item.setTextColor(Color.parseColor("#ff3a00"));
		item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		item.setText(message);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, dip2px(15), 0, dip2px(15));
		item.setLayoutParams(layoutParams);
		item.setGravity(Gravity.CENTER);
		layout.addView(item, 0);
		QGToast singleToast = QGToast.getSingleToast(context, duration);
		if (!singleToast.isShowing()) {
			singleToast.setContentView(layout);
			// The index passed is one below the current child count of rootView, so with an empty
			// rootView it is -1.
			singleToast.show(rootView, rootView.getChildCount()-1);
		}
	}

	/**
	 * 获得屏幕宽度
	 */
	public static int getScreenWidth() {
		// Fills a fresh DisplayMetrics from the default display, so widthPixels is the full
		// display width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获得屏幕高度
	 */
	public static int getScreenHeight() {
		// Same lookup as getScreenWidth, returning heightPixels instead.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int dip2px(float dipValue) {
		final float scale = getDisplayDensity();
		// Rounds to the nearest pixel: 1 dp at density 2.75 is 2.75 + 0.5 = 3.25, which is cast to
		// 3 px.
		return (int) (dipValue * scale + 0.5f);
	}

	private static float getDisplayDensity() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		return metrics.density;
	}

}
