/*
 * Runs the launcher screen against a fresh stub server for each test and checks where it sends the
 * user. A new install goes to the login fragment after granting permissions, a newer version
 * published on the server brings an update offer, and an existing session leads to MainActivity.
 * launch() grants the permissions up front, while post() calls the server's ctb endpoints directly
 * to prepare an account.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Screens.logIn;
import static com.garririx.flawsweeper.Screens.nextStarted;
import static com.garririx.flawsweeper.Screens.pref;
import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.fragment.LoginFragment;
import com.garririx.flawsweeper.view.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void aNewUserIsAskedForThePermissionsThenSentToLogIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request code is handed back unchanged in the onRequestPermissionsResult call below.
        assertEquals(10, asked.requestCode);
        // The system permission request is recorded as a started activity; taking it off the queue
        // here keeps it from coming out as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is filled with zeros, and zero is PackageManager.PERMISSION_GRANTED, so
        // every requested permission reads as granted.
        splash.onRequestPermissionsResult(10, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        // The login screen is a CommonFragmentActivity, and the fragment class to show travels in
        // EXTRA_FRAGMENT.
        assertEquals(LoginFragment.class, nextStarted().getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndOnceSkippedIsNotOfferedAgain() throws Exception {
        // Publishes a version whose note the offer dialog must show, with its apk served from the
        // stub server's own files path.
        server.ctb().publishVersion("3.1.0", "310", "0", "修复了若干问题", server.url() + "files/app.apk");
        SplashActivity splash = launch();
        // The version check answers asynchronously, so the dialog appears only once the server has
        // replied.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog offer = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("修复了若干问题", offer.tv_message_pro.getText().toString());

        // The left button skips the update: the splash goes on to login and finishes.
        offer.getLeftBtn().performClick();
        assertEquals(LoginFragment.class, nextStarted().getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        assertTrue(splash.isFinishing());
        // A second launch, with the same version still published.
        launch();
        assertEquals(LoginFragment.class, nextStarted().getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        // Only the first offer was ever shown, so the skip is remembered across launches.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A user who joined a campus elsewhere logs in on this phone; the next launch skips the login. */
    @Test
    public void aLoggedInUserGoesStraightToTheMainScreen() throws Exception {
        String phone = "13800000103";
        // A code is requested first, and the login just below sends the code the server recorded
        // for this phone.
        post("sendcode.php", "phone=" + phone, "");
        HttpURLConnection login = post("login.php", "phone=" + phone + "&code=" + server.ctb().smsCode(phone), "");
        // Keeps the word characters that follow al= in the Set-Cookie header; for example, "x=1;
        // al=ab12; path=/" gives "ab12".
        String al = login.getHeaderField("Set-Cookie").replaceAll(".*\\bal=(\\w+).*", "$1");
        // Joining a campus needs the al cookie, and this ties the account to org code 1004.
        post("joincampus.php", "org_code=1004", "al=" + al);

        logIn(server, phone);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging in through the app stored the campus's org code in preferences.
        assertEquals("1004", pref("orgcode"));
        // The second launch, with the session kept, goes straight to MainActivity.
        launch();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The launcher with its permissions granted. */
    private SplashActivity launch() {
        // With every listed permission already granted, the splash has no permission request to
        // make.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private HttpURLConnection post(String call, String form, String cookie) throws Exception {
        // A form-encoded POST to ctb/<call>; the Cookie header is set even when it is empty.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "ctb/" + call).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Cookie", cookie);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and any status other than 200 fails the
        // test here.
        assertEquals(200, c.getResponseCode());
        // The connection is returned so the caller can read response headers such as Set-Cookie.
        return c;
    }
}
