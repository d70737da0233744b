/*
 * Checks that DisplayImageActivity loads the picture at the URL in its intent into the zoomable
 * image view. The test first stores a 40 by 30 red PNG on the stub server with an HTTP PUT, and
 * opens the screen only after that, so the image exists when the activity fetches it.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.view.image.ZoomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DisplayImageActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
    }

    @After
    public void tearDown() {
        Stub.stop(server);
    }

    /** The picture at the URL is shown in the zoomable view. */
    @Test
    public void showsThePictureOfTheUrl() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.url() + "flawsweeper/picture.png";
        // The bytes are uploaded with PUT, and reading the response code completes the request; it
        // must be 200 before the screen is opened.
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertTrue(put.getResponseCode() == 200);

        DisplayImageActivity activity = Robolectric.buildActivity(DisplayImageActivity.class,
                new Intent().putExtra("DISPLAY_IMAGE_URL", url)).setup().get();
        ZoomImageView image = (ZoomImageView) activity.findViewById(R.id.imageview);
        // Waiting for a BitmapDrawable rather than any drawable requires a decoded bitmap to be
        // set on the view.
        Stub.await(() -> image.getDrawable() instanceof BitmapDrawable);
    }
}
