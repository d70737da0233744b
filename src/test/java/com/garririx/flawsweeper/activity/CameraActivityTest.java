/*
 * Checks the camera round trip. start launches a picker for result with request code 3000, and the
 * crop screen that follows answers the caller with code 3001, the temp file's path and the type
 * given to start.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garririx.flawsweeper.fragment.Capture;
import com.garririx.flawsweeper.util.ImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void startWaitsForRequest3000AndTheCropAnswers3001WithPathAndType() throws Exception {
        Capture.backCamera();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.start(caller, 2);
        assertEquals(3000, shadowOf(caller).peekNextStartedActivityForResult().requestCode);

        CutOneImageActivity crop = Capture.pickAndCrop(caller, Capture.picture("answer.png", 640, 480, Color.GREEN));
        // FLAG_ACTIVITY_FORWARD_RESULT makes the crop's result go to the original caller, so the
        // 3001 reply reaches it past the camera screen.
        assertTrue((crop.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals(3001, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(ImageManager.getTempFile(crop).getAbsolutePath(), result.getStringExtra("CAMERA_PIC_PATH"));
        // The default 3 differs from the 2 passed to start, so a missing extra fails the check
        // instead of passing by chance.
        assertEquals(2, result.getIntExtra("CAMERA_PIC_TYPE", 3));
    }
}
