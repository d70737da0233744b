/*
 * Drives the old password screens under Robolectric against the server that ServerScreen provides.
 * The login screen starts the reset screen for a result, the reset screen gets an SMS code from
 * that server, and it finishes with a result that the login screen takes back. The second test
 * runs the reset screen on its own to check its code button, first across one full countdown and
 * then across a slow request that fails. Both tests poll with await across background network
 * calls and idle the main looper by hand so that posted UI work runs.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.auth.UserAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import server.AppApi;

/** J16: the old screens, RegisterGetPasswordActivity (find password) and LoginOldActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginOldActivityTest extends ServerScreen {
    private static final String PHONE = AppApi.STUDENT_PHONE;

    @Test
    public void aPasswordResetBySmsCodeReturnsThePhoneAndTheOldLoginKeepsTheUser() {
        LoginOldActivity login = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        View loginScreen = login.getWindow().getDecorView();
        click(loginScreen, R.id.tv_findpwd);
        // Request code 1000 is what the login screen uses for the reset screen; its intent is kept
        // so receiveResult can later match the result to it.
        ShadowActivity.IntentForResult find = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1000, find.requestCode);

        final RegisterGetPasswordActivity reset = Robolectric.buildActivity(RegisterGetPasswordActivity.class, find.intent)
                .setup().get();
        View screen = reset.getWindow().getDecorView();
        assertEquals(reset.getString(R.string.findpwd), ((TextView) screen.findViewById(R.id.title_textview)).getText().toString());
        assertNull(reset.getSupportActionBar()); // its own title row only
        type(screen, R.id.et_mobilephone_num, PHONE);
        click(screen, R.id.btn_verify_code);
        // The code is read from the server's record for this phone, so the test waits until the
        // request has reached the server.
        await(() -> AppApi.of(server).smsCode(PHONE) != null);
        type(screen, R.id.et_verifycode, AppApi.of(server).smsCode(PHONE));
        type(screen, R.id.et_pwd, "abcdef");
        type(screen, R.id.et_repeat_pwd, "abcdef");
        click(screen, R.id.btn_submit);
        // Submitting goes over the network, so the screen finishes only after the reply; result
        // code 1001 is what the login screen then takes as a finished reset.
        await(reset::isFinishing);
        assertEquals(1001, shadowOf(reset).getResultCode());

        // Robolectric matches find.intent against the pending request to recover code 1000, then
        // hands on the reset screen's result intent, from which the login screen fills in the
        // phone.
        shadowOf(login).receiveResult(find.intent, 1001, shadowOf(reset).getResultIntent());
        assertEquals(PHONE, ((TextView) loginScreen.findViewById(R.id.et_mobilephone_num)).getText().toString());
        type(loginScreen, R.id.et_pwd, "abcdef");
        click(loginScreen, R.id.btn_login);
        // Login counts as done once the stored auth info holds a user-info entry; the session
        // cookie and UserAuth's user are checked only after that.
        await(() -> authInfo().contains("userinfo"));
        assertTrue(sessionCookie().startsWith("al="));
        assertEquals(PHONE, UserAuth.getInstance().getUserInfo(context).getPhone());
        // The login button must be enabled again after the login completes.
        await(() -> loginScreen.findViewById(R.id.btn_login).isEnabled());
    }

    /** When the 60 s countdown has run out, a code asked for again keeps the button off while it is on its way. */
    @Test
    public void aCodeAskedForAfterTheCountdownKeepsTheButtonOffMeanwhile() throws Exception {
        RegisterGetPasswordActivity reset = Robolectric.buildActivity(RegisterGetPasswordActivity.class,
                new Intent(context, RegisterGetPasswordActivity.class).putExtra("TYPE_REGISTER_GET_PASSWORD", 2)).setup().get();
        View screen = reset.getWindow().getDecorView();
        TextView button = (TextView) screen.findViewById(R.id.btn_verify_code);
        type(screen, R.id.et_mobilephone_num, PHONE);
        click(screen, R.id.btn_verify_code);
        await(() -> AppApi.of(server).smsCode(PHONE) != null);
        // A wall-clock bound of 70 s leaves 10 s beyond the countdown. Each pass idles the main
        // looper so the countdown's posted ticks run, then sleeps 100 ms of real time.
        long end = System.currentTimeMillis() + 70000;
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Once the countdown is over, the button shows the getcode text again.
        assertEquals(reset.getString(R.string.getcode), button.getText().toString());

        // Replaces the reset-SMS handler with one that holds each request for 3 s and then fails
        // it with HTTP 500 and no body.
        server.http().createContext("/app/sendResetSms", ex -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        click(screen, R.id.btn_verify_code);
        // The looper is moved on 1.5 s and 1.5 s of real time pass, so the 3 s reply has not come
        // back yet; the button must still be off even though the looper clock has advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        await(button::isEnabled); // the failure gives it back
    }
}
