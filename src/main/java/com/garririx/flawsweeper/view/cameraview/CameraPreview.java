/*
 * Shows a live camera preview on a SurfaceView and fits both the view's size and the camera's
 * preview and picture sizes to the screen. The constructor opens the camera and reads its
 * supported size lists. Surface callbacks then attach the holder, pick sizes by closest aspect
 * ratio, resize the view through its FrameLayout params, and restart the preview. Resizing brings
 * another surfaceChanged, so mSurfaceConfiguring and a call-depth counter split the setup over two
 * passes. Destroying the surface releases the camera, and the public wrappers return early once
 * mCamera is null.
 */
package com.garririx.flawsweeper.view.cameraview;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Decides in adjustSurfaceLayoutSize whether the smaller or the larger of the two scale
     * factors is applied.
     */
    public static enum LayoutMode{
        FitToParent, // Scale to the size that no side is larger than the parent
        NoBlank // Scale to the size that no side is smaller than the parent
    };

    protected Activity mActivity;

    private LayoutMode mLayoutMode;
    protected Size mPreviewSize;
protected Size mPictureSize;
    protected List<Size> mPreviewSizeList;
    protected List<Size> mPictureSizeList;

    /**
     * Set after a pass that resized the view; while true, the next doSurfaceChanged skips size
     * selection and goes straight to configuring the camera.
     */
    protected boolean mSurfaceConfiguring = false;

    private SurfaceHolder mHolder;
    protected Camera mCamera;
    private int mCameraId;

    public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode)
    {
        super(activity);

        mActivity = activity;
        mLayoutMode = layoutMode;

        // deprecated setting
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Is there one or more camera(s)
        if(Build.VERSION.SDK_INT >= 9)
        {
            // Falls back to camera 0 when the requested id is out of range, e.g. cameraId 1 on a
            // device with a single camera.
            if(Camera.getNumberOfCameras() > cameraId)
            {
                mCameraId = cameraId;
            }
            else
            {
                mCameraId = 0;
            }
        }
        else
        {
            mCameraId = 0;
        }

        // If opening fails, mCamera stays null, and the surface callbacks check for that before
        // touching it.
        try{
            // setup the camera
            if(Build.VERSION.SDK_INT >= 9)
                mCamera = Camera.open(mCameraId);
            else
                mCamera = Camera.open();

            Camera.Parameters parameters = mCamera.getParameters();
            mPreviewSizeList = parameters.getSupportedPreviewSizes();
            mPictureSizeList = parameters.getSupportedPictureSizes();
        }
        catch(Exception e){
            showAlertDialog();
        }
    }

    /**
     * Called when the camera cannot be opened or no preview size is left; it does nothing here,
     * and a subclass can override it.
     */
    public void showAlertDialog(){
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {

            if(mCamera == null)
                return;

            mCamera.setPreviewDisplay(mHolder);

        } catch (IOException ex) {
            // On failure the camera is released and nulled, so later surfaceChanged calls return
            // early.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Is 1 for a normal callback and 2 when doSurfaceChanged retries itself after a failed
     * startPreview, which lets the retry configure the camera in one pass even when the layout
     * also changes.
     */
    private int mSurfaceChangedCallDepth = 0;
    /**
     * A negative value means no center was set, so adjustSurfaceLayoutSize leaves the margins
     * alone.
     */
    private int mCenterPosX = -1;
    private int mCenterPosY;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(mCamera == null)
        {
            return;
        }

        mSurfaceChangedCallDepth++;
        doSurfaceChanged(width, height);
        mSurfaceChangedCallDepth--;
    }

    private void doSurfaceChanged(int width, int height) {
        // Preview is stopped before new sizes and orientation are applied, and restarted only at
        // the end of the pass.
        mCamera.stopPreview();

        Camera.Parameters parameters = mCamera.getParameters();

        final boolean isPortrait = isPortrait();

        // First pass: choose sizes and resize the view. If the size changed and this is the
        // outermost call, it returns here; a later surfaceChanged then finds mSurfaceConfiguring
        // set and goes straight to configureCameraParameters.
        if(!mSurfaceConfiguring) {
            Size previewSize = determinePreviewSize(isPortrait, width, height);
            Size pictureSize = determinePictureSize(previewSize);

            mPreviewSize = previewSize;
            mPictureSize = pictureSize;

            mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize, isPortrait, width, height);
            if (mSurfaceConfiguring && (mSurfaceChangedCallDepth <= 1)) {
                return;
            }
        }

        configureCameraParameters(parameters, isPortrait);
        mSurfaceConfiguring = false;

        try
        {
            mCamera.startPreview();
        }
        catch (Exception e)
        {
            // remove the size that camera can't support from the candidate list
            mPreviewSizeList.remove(mPreviewSize);
            // Cleared so the failed size is not reused; the nested surfaceChanged picks the next
            // closest ratio from the shortened list.
            mPreviewSize = null;

            if(mPreviewSizeList.size() > 0) { // prevent infinite loop
                surfaceChanged(null, 0, width, height);
            }
            else {
                showAlertDialog();
            }
        }

        // Not reached after the early return above. After a failed startPreview that is retried,
        // the nested call fires the callback and then this outer call fires it again.
        if(mPreviewReadyCallback != null)
            mPreviewReadyCallback.onPreviewReady();
    }


    /**
     * Returns the first supported size whose ratio is closest to the request, in hardware
     * orientation. Example: portrait surface 1080x1920 gives a request of 1920x1080 (ratio 1.778);
     * from 640x480 (1.333) and 1280x720 (1.778) it picks 1280x720. Ties keep the earlier entry,
     * and an empty list gives null.
     */
    protected Size determinePreviewSize(boolean isPortrait, int reqWidth, int reqHeight) {
        // Meaning of width and height is switched for preview when portrait,
        // while it is the same as user's view for surface and metrics.
        // That is, width must always be larger than height for setPreviewSize.
        int reqPreviewWidth; // requested width in terms of camera hardware
        int reqPreviewHeight; // requested height in terms of camera hardware
        if (isPortrait) {
            reqPreviewWidth = reqHeight;
            reqPreviewHeight = reqWidth;
        }
        else {
            reqPreviewWidth = reqWidth;
            reqPreviewHeight = reqHeight;
        }


        // Adjust surface size with the closest aspect-ratio
        float reqRatio  = ((float) reqPreviewWidth) / reqPreviewHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Size retSize = null;
        for (Size size : mPreviewSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Prefers a picture size exactly equal to the preview size, and otherwise the closest ratio.
     * Example: with preview 1280x720 and pictures 4000x3000 and 1920x1080, it picks 1920x1080.
     */
    protected Size determinePictureSize(Size previewSize) {
        Size retSize = null;
        for (Size size : mPictureSizeList) {
            if (size.equals(previewSize)) {
                return size;
            }
        }

        // if the preview size is not supported as a picture size
        float reqRatio = ((float) previewSize.width) / previewSize.height;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        for (Size size : mPictureSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Scales the preview to the available area and returns true only if the view's size changed.
     * Example: portrait, preview 1280x720, area 1080x2160: hRatio 1.6875, wRatio 1.5. FitToParent
     * uses 1.5, giving 1080x1920; NoBlank uses 1.6875, giving 1215x2160, which is wider than the
     * area.
     */
    protected boolean adjustSurfaceLayoutSize(Size previewSize, boolean isPortrait,
                                              int availableWidth, int availableHeight) {

    	// surWidth always maps to the view's height and surHeight to its width, because in
    	// portrait the preview's long side runs vertically.
    	final int surWidth = isPortrait ? previewSize.width : previewSize.height;
        final int surHeight = isPortrait ? previewSize.height : previewSize.width;

        float hRatio = availableHeight / (float)surWidth;
        float wRatio = availableWidth / (float)surHeight;
        if(mLayoutMode == LayoutMode.FitToParent) {
            // Select smaller factor, so no side is larger than the parent
            if (hRatio < wRatio) {
                wRatio = hRatio;
            }
        } else {
            // Select larger factor, so no side is smaller than the parent
            if (!(hRatio < wRatio)) {
                wRatio = hRatio;
            }
        }

        // The cast requires the parent to be a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();

        final int rescaledHeight = (int) (surWidth * wRatio);
        final int rescaledWidth = (int) (surHeight * wRatio);


        boolean bLayoutChanged = false;
        if (rescaledWidth != this.getWidth() || rescaledHeight != this.getHeight()) {
            layoutParams.height = rescaledHeight;
            layoutParams.width = rescaledWidth;
            // Centers the view on the point from setCenterPosition; with center (540, 960) and
            // height 2160, topMargin is -120.
            if(mCenterPosX >= 0 )
            {
                layoutParams.topMargin = mCenterPosY - (rescaledHeight / 2);
                layoutParams.leftMargin = mCenterPosX - (rescaledWidth / 2);
            }
            this.setLayoutParams(layoutParams);
            bLayoutChanged = true;
        }

        return bLayoutChanged;
    }

    /**
     * Requires mPreviewSize and mPictureSize to be set by a prior sizing pass. Below API 8
     * orientation is passed as string parameters; from API 8 on, display orientation is set
     * directly on the camera.
     */
    protected void configureCameraParameters(Camera.Parameters cameraParams, boolean isPortrait) {
        // Set screen orientation
        if (Build.VERSION.SDK_INT < 8) { // SDK < 2.2
            if (isPortrait) {
                // Portrait mode
                cameraParams.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
            } else {
                // Landscape mode
                cameraParams.set(CAMERA_PARAM_ORIENTATION,
                        CAMERA_PARAM_LANDSCAPE);
            }

        }
        else {
            // SDK >= 2.2
            final Display display = mActivity.getWindowManager().getDefaultDisplay();
            int angle;
            // The angle is (90 − display rotation in degrees) mod 360; e.g. ROTATION_180 gives
            // 270, and an unknown value falls back to 90.
            switch (display.getRotation()) {
                case Surface.ROTATION_0: // This is display orientation
                    angle = 90; // This is camera orientation
                    break;
                case Surface.ROTATION_90:
                    angle = 0;
                    break;
                case Surface.ROTATION_180:
                    angle = 270;
                    break;
                case Surface.ROTATION_270:
                    angle = 180;
                    break;
                default:
                    angle = 90;
                    break;
            }
            mCamera.setDisplayOrientation(angle);
        }

        cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        cameraParams.setPictureSize(mPictureSize.width, mPictureSize.height);
        // Set best focus mode
        List<String> supportedFocusModes = cameraParams.getSupportedFocusModes();
        // Tries continuous-picture, then auto, then macro focus; if none is supported, the focus
        // mode stays as it was.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        }
        mCamera.cancelAutoFocus();

        mCamera.setParameters(cameraParams);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	stop();
    }

    /**
     * Can be called repeatedly. Once the camera is released, only the constructor opens it again,
     * so this instance stays without a camera.
     */
    public void stop() {
        if(mCamera == null)
            return;

        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
    }

    private static final String CAMERA_PARAM_ORIENTATION = "orientation";
    private static final String CAMERA_PARAM_PORTRAIT = "portrait";
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";

    /**
     * Takes effect at the next layout adjustment; any x of 0 or more turns centering on.
     */
    public void setCenterPosition(int x, int y) {
        mCenterPosX = x;
        mCenterPosY = y;
    }

    /**
     * Reads the resource configuration rather than the display rotation that
     * configureCameraParameters uses.
     */
    public boolean isPortrait() {
        return (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if(mCamera == null)
            return;

        mCamera.setOneShotPreviewCallback(callback);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if(mCamera == null)
            return;

        mCamera.setPreviewCallback(callback);
    }

    /**
     * Null until the first sizing pass, and right after a failed startPreview.
     */
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public static interface PreviewReadyCallback {
        public void onPreviewReady();
    }

    PreviewReadyCallback mPreviewReadyCallback = null;
    public void setOnPreviewReady(PreviewReadyCallback cb) {
        mPreviewReadyCallback = cb;
    }

    /**
     * Only the JPEG callback is passed; the shutter and raw callbacks are null.
     */
    public void takePicture(Camera.PictureCallback jpegHandler) {
        if(mCamera == null)
            return;

        mCamera.takePicture(null, null, jpegHandler);
    }

    /**
     * Android stops the preview after takePicture, so this call resumes it.
     */
    public void startPreview() {
        if(mCamera==null)
            return;
        mCamera.startPreview();
    }
	/**
	 * Returns null after stop or a failed open.
	 */
	public Camera getCamera(){
		return mCamera;
	}
}
