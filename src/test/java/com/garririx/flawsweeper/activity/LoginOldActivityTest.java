package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.auth.UserAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
        ShadowActivity.IntentForResult find = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1000, find.requestCode);

        final RegisterGetPasswordActivity reset = Robolectric.buildActivity(RegisterGetPasswordActivity.class, find.intent)
                .setup().get();
        View screen = reset.getWindow().getDecorView();
        assertEquals(reset.getString(R.string.findpwd), ((TextView) screen.findViewById(R.id.title_textview)).getText().toString());
        assertNull(reset.getSupportActionBar()); // its own title row only
        type(screen, R.id.et_mobilephone_num, PHONE);
        click(screen, R.id.btn_verify_code);
        await(() -> AppApi.of(server).smsCode(PHONE) != null);
        type(screen, R.id.et_verifycode, AppApi.of(server).smsCode(PHONE));
        type(screen, R.id.et_pwd, "abcdef");
        type(screen, R.id.et_repeat_pwd, "abcdef");
        click(screen, R.id.btn_submit);
        await(reset::isFinishing);
        assertEquals(1001, shadowOf(reset).getResultCode());

        shadowOf(login).receiveResult(find.intent, 1001, shadowOf(reset).getResultIntent());
        assertEquals(PHONE, ((TextView) loginScreen.findViewById(R.id.et_mobilephone_num)).getText().toString());
        type(loginScreen, R.id.et_pwd, "abcdef");
        click(loginScreen, R.id.btn_login);
        await(() -> authInfo().contains("userinfo"));
        assertTrue(sessionCookie().startsWith("al="));
        assertEquals(PHONE, UserAuth.getInstance().getUserInfo(context).getPhone());
        await(() -> loginScreen.findViewById(R.id.btn_login).isEnabled());
    }
}
