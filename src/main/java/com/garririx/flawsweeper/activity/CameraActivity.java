/*
 * Full-screen camera screen that captures or picks a picture, keeps it in
 * AppGlobal.takePictureBitmap and hands off to CutOneImageActivity for cropping. onResume builds a
 * fresh ResizableCameraPreview in fl_root, and onPause stops it and drops the reference. Focus
 * runs two seconds after the preview is added, on viewfinder touches, and on accelerometer
 * movement after a focus attempt has failed. The shutter calls takePicture, and pictureCallback
 * then compresses the shot and switches the controls to confirm or cancel; OK or a gallery pick
 * leads to cropImage. isTakePicture and isCropping carry this state between the handlers and the
 * lifecycle methods.
 */
package com.garririx.flawsweeper.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.AppGlobal;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.util.BitmapOperation;
import com.garririx.flawsweeper.util.FlashlightManager;
import com.garririx.flawsweeper.view.ResizableCameraPreview;
import com.garririx.flawsweeper.view.cameraview.CameraPreview;

public class CameraActivity extends AppCompatActivity implements
		SensorEventListener {
	/**
	 * Request code for the gallery pick; onActivityResult checks for it.
	 */
	private final int CHOOSE_BIG_PICTURE = 100;

	@Bind(R.id.fl_root)
	FrameLayout fl_root;
	@Bind(R.id.btn_camera_shutter)
	ImageButton btn_camera_shutter;
	@Bind(R.id.btn_sel)
	ImageButton btn_sel;
	@Bind(R.id.btn_light)
	ImageButton btn_light;
	@Bind(R.id.btn_ok)
	ImageButton btn_ok;
	@Bind(R.id.btn_cancel)
	ImageButton btn_cancel;
	@Bind(R.id.fl_tv_info)
	FrameLayout fl_tv_info;
	@Bind(R.id.tv_info)
	TextView tv_info;

	/**
	 * Toggled by btn_light; decides whether the next press turns the light off or on.
	 */
	private boolean isLedLighted = false;
	/**
	 * 3 is the default when the launching intent has no "type" extra; the value is forwarded to
	 * the crop screen.
	 */
	private int type = 3;

	private ResizableCameraPreview mPreview; // 显示摄像头预览的类
	private int numberOfCameras; // 摄像头数量
	private int defaultCameraId; // 使用的摄像头id

	/**
	 * Makes the rotations in onResume run only on the first resume of this instance, not after
	 * every pause.
	 */
	private boolean animationsStarted = false;
	/**
	 * True from the shutter release until the shot is discarded. It makes cancel restart the
	 * preview instead of closing the screen, and it blocks a second capture.
	 */
	private boolean isTakePicture = false;

	private SensorManager mSensorManager;
	/**
	 * Last accelerometer reading, compared with each new event in onSensorChanged. It starts at 0,
	 * so the first event is measured against zero.
	 */
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private Sensor mAccelerometer;

	/**
	 * Opens the camera for a picture of the given type (0 question, 1 wrong answer, 2 right
	 * answer). The crop screen ends the request 3000 with result 3001, the cropped file in
	 * CAMERA_PIC_PATH and the type in CAMERA_PIC_TYPE.
	 */
	public static void start(Activity activity, int type) {
		activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra("type", type), 3000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_camera_p);
		ButterKnife.bind(this);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕高亮
		this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.mAccelerometer = this.mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.type = getIntent().getIntExtra("type", 3);
		// 获取当前设备摄像头数量
		numberOfCameras = Camera.getNumberOfCameras();

		// Picks the first back-facing camera. Example: with ids 0 front and 1 back the result is
		// 1. If no back camera exists, defaultCameraId stays 0.
		CameraInfo cameraInfo = new CameraInfo();
		// 获取后置摄像头id
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
				break;
			}
		}
	}

	@OnClick({ R.id.btn_sel, R.id.btn_ok, R.id.btn_cancel, R.id.btn_light })
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sel :// 相册中选择
				// Asks an app that returns content to supply an image; its answer arrives in
				// onActivityResult under CHOOSE_BIG_PICTURE.
				Intent selImageIntent = new Intent(Intent.ACTION_GET_CONTENT,
						null);
				selImageIntent.setType("image/*"); // 图片
				selImageIntent.putExtra("return-data", true);
				startActivityForResult(selImageIntent, CHOOSE_BIG_PICTURE);
				break;
			case R.id.btn_ok :// 确定
				cropImage();
				break;
			// After a shot, cancel discards it and returns to the live preview. Before any shot,
			// cancel closes the screen and broadcasts "closeActivity" locally within the app.
			case R.id.btn_cancel : {
				if (isTakePicture) {
					if (mPreview != null)
						mPreview.startPreview();
					resumeState();
				} else {
					this.finish();
					LocalBroadcastManager.getInstance(CameraActivity.this)
							.sendBroadcast(new Intent("closeActivity"));
				}
			}
				break;
			case R.id.btn_light :
				if (isLedLighted) {
					isLedLighted = false;
					FlashlightManager.turnLightOff(mPreview.getCamera());
					btn_light.setImageResource(R.drawable.light_normal);
				} else {
					isLedLighted = true;
					FlashlightManager.turnLightOn(mPreview.getCamera());
					btn_light.setImageResource(R.drawable.light_pressed);
				}
				break;
		}
	}

	/**
	 * Frees any held shot and puts the controls back in capture mode: btn_ok is hidden and the
	 * other buttons are shown and enabled. btn_cancel is not touched here; takePicture disables it
	 * and pictureCallback enables it again.
	 */
	private void resumeState() {
		if (null != AppGlobal.takePictureBitmap) {
			AppGlobal.takePictureBitmap.recycle(); // 回收图片所占的内存
			AppGlobal.takePictureBitmap = null;
		}
		this.isTakePicture = false;
		btn_light.setEnabled(true);
		btn_light.setVisibility(View.VISIBLE);
		btn_camera_shutter.setEnabled(true);
		btn_camera_shutter.setVisibility(View.VISIBLE);
		btn_sel.setEnabled(true);
		btn_sel.setVisibility(View.VISIBLE);
		btn_ok.setVisibility(View.GONE);
		fl_tv_info.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false, so the touched view still gets its own touch handling.
	 */
	@OnTouch({ R.id.viewfinder_view, R.id.btn_camera_shutter })
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.viewfinder_view : {
				autoFocus();
				break;
			}
			case R.id.btn_camera_shutter : {
				// Captures on release only; isTakePicture stops a second release from starting
				// another capture while a shot is held.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isTakePicture) {
						takePicture();
					}
				}
				break;
			}
		}
		return false;
	}

	private void takePicture() {
		// Controls stay disabled until pictureCallback shows the result, or fails, and re-enables cancel.
		btn_camera_shutter.setEnabled(false);
		btn_sel.setEnabled(false);
		btn_cancel.setEnabled(false);
		btn_light.setEnabled(false);
		fl_tv_info.setVisibility(View.GONE);
		// 如果照相之前没有确定，则先前的照片要回收
		if (null != AppGlobal.takePictureBitmap) {
			AppGlobal.takePictureBitmap.recycle(); // 回收图片所占的内存
			AppGlobal.takePictureBitmap = null;
		}
		if (mPreview != null) {
			this.isTakePicture = true;
			mPreview.takePicture(pictureCallback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked image is read through its file path and downsampled to the screen size. It
		// then goes straight to cropping without showing the confirm controls.
		if (requestCode == CHOOSE_BIG_PICTURE) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				Uri tempUri = data.getData();
				String path = AppUtils.getRealFilePath(this, tempUri);
				int width = AppUtils.getScreenWidth();
				int height = AppUtils.getScreenHeight();
				AppGlobal.takePictureBitmap = BitmapOperation
						.getSmallBitmap(path, width, height);
				cropImage();
			}
		}
	}

	private void cropImage() {
		// Without a bitmap nothing happens, so pressing OK before a shot has been processed has no
		// effect.
		if (AppGlobal.takePictureBitmap == null) {
			return;
		}
		// Set before finish so that onPause leaves the preview view inside fl_root while the
		// screen moves on to cropping.
		this.isCropping = true;
		// Reuses the launching intent, so all its extras reach CutOneImageActivity, with "type"
		// written over. A caller waiting for a result gets it from CutOneImageActivity.
		Intent intent = getIntent();
		intent.setClass(this, CutOneImageActivity.class);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a shot still held from before the pause is
		// discarded.
		resumeState();
		// A new preview is created on every resume and inserted at index 0, behind the buttons.
		createCameraPreview();
		if (!animationsStarted) {
			animationsStarted = true;
			// tv_info keeps its 90° end pose because fillAfter is true. btn_sel and btn_light
			// rotate from -90° back to their normal pose.
			execRotateAnimation(tv_info, 0, 90, true);
			execRotateAnimation(btn_sel, -90, 0, false);
			execRotateAnimation(btn_light, -90, 0, false);
		}

		// Registered here and unregistered in onPause, so sensor events arrive only while the
		// screen is in front.
		this.mSensorManager.registerListener(this, this.mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		mPreview.stop();
		if (!isCropping)
			fl_root.removeView(mPreview);
		mPreview = null;
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also broadcasts "closeActivity" before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			LocalBroadcastManager.getInstance(CameraActivity.this)
					.sendBroadcast(new Intent("closeActivity"));
		return super.onKeyDown(keyCode, event);
	}

	private void execRotateAnimation(View view, float fromDegrees, float toDegrees,
			boolean fillAfter) {
		// Rotates about the view's own centre (0.5, 0.5 of its size) for 800 ms at constant speed.
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(fillAfter);
		view.startAnimation(rotateAnimation);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	private boolean isCropping = false;
	private boolean isAutoFocus = false;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A change above 0.5 on any axis triggers a refocus, but only after the previous focus
		// attempt failed. Clearing isAutoFocus before each call means one event starts autoFocus
		// at most once. Example: dX 0.6 and dZ 0.9 give a single call.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float dX = Math.abs(mLastX - x);
		float dY = Math.abs(mLastY - y);
		float dZ = Math.abs(mLastZ - z);

		if (dX > 0.5f) {
			if (isAutoFocus) {
				isAutoFocus = false;
				autoFocus();
			}
		}
		if (dY > 0.5f) {
			if (isAutoFocus) {
				isAutoFocus = false;
				autoFocus();
			}
		}
		if (dZ > 0.5f) {
			if (isAutoFocus) {
				isAutoFocus = false;
				autoFocus();
			}
		}

		mLastX = x;
		mLastY = y;
		mLastZ = z;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void createCameraPreview() {
		mPreview = new ResizableCameraPreview(this, defaultCameraId,
				CameraPreview.LayoutMode.NoBlank, false);
		FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_root.addView(mPreview, 0, previewLayoutParams);
		autoFocusHandler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Focus is requested only in auto or macro mode. Exceptions from autoFocus are swallowed,
	 * which leaves isAutoFocus unchanged.
	 */
	private void autoFocus() {
		if (null != mPreview && mPreview.getCamera() != null) {
			String mode = mPreview.getCamera().getParameters().getFocusMode();
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
					|| Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
				try {
					mPreview.getCamera().autoFocus(new AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// A failed focus arms onSensorChanged to retry on the next movement; a
							// successful one disarms it.
							CameraActivity.this.isAutoFocus = !success;
						}
					});
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// Freezes the preview on the shot and scales the JPEG data to the screen size,
				// with maxSizeKb passed on as a third limit.
				isTakePicture = true;
				camera.stopPreview(); // 停止预览
				// 800 is handed to compressBitmap as a size cap in kilobytes, alongside the screen
				// width and height.
				int maxSizeKb = 800;

				int width = AppUtils.getScreenWidth(); // 获得屏幕的宽
				int height = AppUtils.getScreenHeight(); // 获得屏幕的高

				AppGlobal.takePictureBitmap = BitmapOperation
						.compressBitmap(data, width, height, maxSizeKb);

				btn_light.setVisibility(View.GONE);
				btn_sel.setVisibility(View.GONE);
				btn_camera_shutter.setVisibility(View.INVISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				// Cancel is enabled only now; until then takePicture keeps it disabled.
				btn_cancel.setEnabled(true);
				System.gc();
			} catch (Exception e) {
				// Cancel discards the failed shot and restarts the preview.
				btn_cancel.setEnabled(true);
			}
		}
	};

	/** 自动聚焦 */
	private Handler autoFocusHandler = new Handler() {
		// Any message triggers autoFocus; createCameraPreview sends one 2000 ms after it adds the
		// preview.
		@Override
		public void handleMessage(Message msg) {
			autoFocus();
		}
	};
}
