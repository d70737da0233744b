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
import com.garririx.flawsweeper.activity.CameraActivity;
import com.garririx.flawsweeper.activity.CutOneImageActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.StubServer;

/** The steps the capture jobs share: log in, take a picture through camera and crop, wait. */
public final class Capture {
    static final String PHONE = "13800000001";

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
        MyApplication app = MyApplication.getInstance();
        Done<Object> code = new Done<Object>() {};
        NetworkRequest.getInstance().networkRequestCode(app, PHONE, code);
        idleUntil(() -> code.finished);
        Done<Object> login = new Done<Object>() {};
        NetworkRequest.getInstance().networkRequestLogin(app, PHONE, server.ctb().smsCode(PHONE), "1", login);
        idleUntil(() -> login.finished);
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

    /** Runs the main looper (Volley answers on it) until the condition holds, for at most 10 s. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The logged-in user's mistakes of a grade and subject, newest first, as the server holds them. */
    static List<ErrorData.Ctlist> mistakes(String grade, String subject) {
        Done<ErrorData> list = new Done<ErrorData>() {};
        NetworkRequest.getInstance().networkRequest_Error_List_Info(MyApplication.getInstance(), "0", grade, subject, "20", "0", list);
        idleUntil(() -> list.finished);
        return list.data.getCtlist();
    }

    /** Keeps the answer of a call; subclass it with the type, as the app does. */
    static class Done<T> extends ResponseHandler<T> {
        boolean finished;
        T data;

        Done() {
            super(MyApplication.getInstance());
        }

        @Override
        public void onGetDataSuccess(T response) {
            data = response;
        }

        @Override
        public void onGetDataFail(String result) {
        }

        @Override
        public void onLastData() {
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }
}
