package com.garririx.flawsweeper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.V1Session;
import com.garririx.flawsweeper.activity.CameraActivity;
import com.garririx.flawsweeper.activity.CutOneImageActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.http.NetworkRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import server.StubServer;

/** The steps the capture jobs share: log in, take a picture through camera and crop, wait. */
public final class Capture {

    private Capture() {
    }

    /** Gives the device a back camera. */
    public static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Logs in with an SMS code, as LoginFragment does, and gives the device a back camera. */
    static void logInWithCamera(StubServer server) {
        backCamera();
        Stub.loginV1(server, V1Session.PHONE);
    }

    /** A picture of the given size with a coloured block, written as a PNG into the app's files. */
    public static File picture(String name, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillRect(width / 4, height / 4, width / 2, height / 2);
        File file = new File(MyApplication.getInstance().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The camera the host has just opened: picks the picture from the gallery, then saves the
     * crop. Returns the crop screen, finished.
     */
    public static CutOneImageActivity pickAndCrop(Activity host, File picture) {
        Intent toCamera = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera.findViewById(R.id.btn_sel).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(camera.isFinishing());

        Intent toCrop = shadowOf(camera).getNextStartedActivity();
        CutOneImageActivity crop = Robolectric.buildActivity(CutOneImageActivity.class, toCrop).setup().get();
        idle();
        crop.findViewById(R.id.tv_submit).performClick();
        assertTrue(crop.isFinishing());
        idle();
        return crop;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged-in user's mistakes of a grade and subject, newest first, as the server holds them. */
    static List<ErrorData.Ctlist> mistakes(String grade, String subject) {
        Stub.Reply<ErrorData> list = new Stub.Reply<ErrorData>() {};
        NetworkRequest.getInstance().networkRequest_Error_List_Info(MyApplication.getInstance(), "0", grade, subject, "20", "0", list);
        Stub.await(() -> list.finished);
        return list.data.getCtlist();
    }
}
