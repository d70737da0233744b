/*
 * Runs ClipAvatarActivity against a stub server with a logged-in student. A generated picture is
 * opened and its clip is saved through the title bar's right text view, and the tests check where
 * the avatar ends up. The first test follows the success path to the stored URL, in both the
 * application's user info and UserAuth's copy. The second makes the profile reload fail and checks
 * that the progress dialog is dismissed while the screen stays open. setUp and tearDown start and
 * stop one server per test.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.view.QGProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import server.AppApi;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClipAvatarActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        Stub.loginV2(AppApi.STUDENT_PHONE);
    }

    @After
    public void tearDown() {
        Stub.stop(server);
    }

    /** J18: the clipped picture goes to the object store and its URL becomes the user's avatar. */
    @Test
    public void theClippedAvatarIsStoredAndBecomesTheUsersAvatar() throws Exception {
        ClipAvatarActivity activity = clip();
        Stub.await(activity::isFinishing);

        String avatar = MyApplication.getInstance().getUserInfo().getAvatar();
        // The avatar URL is expected to be the server's base URL, then flawsweeper/avatar/, then
        // the user's uid and a slash, with the file name left open.
        String prefix = server.url() + "flawsweeper/avatar/" + MyApplication.getInstance().getUserInfo().getUid() + "/";
        assertTrue(avatar, avatar.startsWith(prefix));
        // The same URL has to reach UserAuth's stored user info as well as the in-memory one.
        assertEquals(avatar, UserAuth.getInstance().getUserInfo(activity).getAvatar());
        // the avatar's address answers with the stored picture, a JPEG
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(in.readAllBytes(), 2));
        }
    }

    /** The avatar is stored and set, but reading the profile back fails: the progress closes, the screen stays. */
    @Test
    public void aProfileThatFailsToReloadClosesTheProgressDialog() throws Exception {
        // Replacing the getUserInfo context makes only the reload fail, with status 500 and no
        // body, after the upload and the avatar update have been answered.
        server.http().createContext("/app/getUserInfo", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        ClipAvatarActivity activity = clip();
        // Waits until the latest dialog is the progress dialog and is no longer showing, which
        // marks the failure as handled.
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** A 300x400 picture opened and its clip saved. */
    private static ClipAvatarActivity clip() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG ignores the quality argument, so the 300 by 400 blue picture is written
            // losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ClipAvatarActivity activity = Robolectric.buildActivity(ClipAvatarActivity.class,
                new Intent().putExtra("FILE_PATH", picture.getAbsolutePath())).setup().get();
        activity.findViewById(com.garririx.flawsweeper.R.id.right_textview).performClick();
        return activity;
    }
}
