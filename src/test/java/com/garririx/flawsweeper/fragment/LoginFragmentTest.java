/*
 * Checks LoginFragment's SMS-code login through the Screens helpers, with a stub server started
 * and stopped around each test. logIn drives a whole login for the phone, while askForCode stops
 * once the code has been requested so a test can type its own. Results are read from the next
 * started activity, the state of the login screen, and the shared preferences that pref reads.
 */
package com.garririx.flawsweeper.fragment;

import static com.garririx.flawsweeper.Screens.askForCode;
import static com.garririx.flawsweeper.Screens.latestToast;
import static com.garririx.flawsweeper.Screens.logIn;
import static com.garririx.flawsweeper.Screens.nextStarted;
import static com.garririx.flawsweeper.Screens.pref;
import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private static final String PHONE = "13800000101";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    /** A new user: the code counts down, the profile and grade/class catalogue are kept, campus joining opens. */
    @Test
    public void aNewUserLogsInWithTheTextedCodeAndGoesOnToJoinACampus() throws Exception {
        CommonFragmentActivity login = logIn(server, PHONE);
        Intent next = nextStarted();

        // A user with no campus yet is sent on to the join-campus screen, titled with
        // R.string.join_campus.
        assertEquals(JoinCampusFragment.class, next.getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.join_campus),
                next.getStringExtra(CommonFragmentActivity.EXTRA_TITLE));
        assertTrue(login.isFinishing());
        Button getCode = login.findViewById(R.id.btn_get_code);
        assertFalse(getCode.isEnabled());
        // The pattern accepts a countdown from 10s to 59s: a digit 1 to 5, any digit, then s.
        assertTrue(getCode.getText().toString().matches("[1-5]\\ds"));
        assertEquals(PHONE, pref("phone"));
        assertEquals("", pref("orgcode"));
        assertFalse(pref("isfirstlogin").isEmpty());
        // The catalogue is stored after login; waiting for classname5 means classes at indices 0
        // to 5 have been written.
        await(() -> !pref("classname5").isEmpty());
        // gradesize is an int preference, so it is read with an int default.
        assertEquals(6, SharePreferenceUtil.getParam(login, "gradesize", 0));
        assertEquals("初一", pref("gradename0"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheScreenStays() throws Exception {
        CommonFragmentActivity login = askForCode(server, PHONE);
        ((EditText) login.findViewById(R.id.edit_auth_code)).setText("x");
        login.findViewById(R.id.btn_login).performClick();

        String refused = login.getString(R.string.code);
        // The refusal arrives as a toast with the R.string.code text once the server has answered.
        await(() -> refused.equals(latestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // isfirstlogin stays empty here, while a successful login sets it.
        assertEquals("", pref("isfirstlogin"));
    }
}
