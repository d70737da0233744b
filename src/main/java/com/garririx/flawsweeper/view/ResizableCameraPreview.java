package com.garririx.flawsweeper.view;

import android.app.Activity;
import android.hardware.Camera;

import com.garririx.flawsweeper.view.cameraview.CameraPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of the capture screen. With addReversedSizes each supported preview size is
 * also offered with width and height swapped, so a portrait surface can match it by ratio.
 */
public class ResizableCameraPreview extends CameraPreview {

    public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode layoutMode, boolean addReversedSizes) {
        super(activity, cameraId, layoutMode);
        if (addReversedSizes && mCamera != null) {
            List<Camera.Size> sizes = new ArrayList<>(mPreviewSizeList);
            for (Camera.Size size : mPreviewSizeList) {
                sizes.add(mCamera.new Size(size.height, size.width));
            }
            mPreviewSizeList = sizes;
        }
    }
}
