/*
 * Drives LoginActivity through its password and code pages against the stub server that
 * ServerScreen provides. start builds the activity and idles the main looper so the pager's
 * fragments exist, page finds a page's view by fragment class, and screen gives the window's decor
 * view for buttons outside the pages. The password tests check two outcomes. Success stores the
 * session cookie and user info and shows a TipDialog, while a wrong password shows the server's
 * message and keeps no token. The code test requests SMS codes until the server asks for the image
 * code.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.dialog.TipDialog;
import com.garririx.flawsweeper.dialog.VerifyCodeDialog;
import com.garririx.flawsweeper.fragment.CodeLoginFragment;
import com.garririx.flawsweeper.fragment.PwdLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.AppApi;

/** J14: LoginActivity with its password and code pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerScreen {
    private static final String PHONE = AppApi.STUDENT_PHONE;

    private LoginActivity activity;

    private View start(Class<? extends Fragment> page) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling runs the posted work that attaches the fragments; without it page could throw
        // AssertionError.
        shadowOf(getMainLooper()).idle();
        return page(page);
    }

    private View page(Class<? extends Fragment> page) {
        // Fragments are matched by class and the first match wins; if none matches, an
        // AssertionError naming the class is thrown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * btn_login is looked up from the decor view because it sits outside the fragments' views.
     */
    private View screen() {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void passwordLoginKeepsTheSessionAndTheUser() {
        View page = start(PwdLoginFragment.class);
        type(page, R.id.et_phone_num, PHONE);
        type(page, R.id.et_pwd, AppApi.PASSWORD);
        click(screen(), R.id.btn_login);

        // Waits on the stored auth info, which gains the user info once the login reply is
        // handled.
        await(() -> authInfo().contains("userinfo"));
        assertTrue(sessionCookie().startsWith("al="));
        assertEquals(PHONE, UserAuth.getInstance().getUserInfo(context).getPhone());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof TipDialog);
        click(done.getWindow().getDecorView(), R.id.tip_button);
        assertFalse(done.isShowing());
        // Closing the tip leaves the login button enabled, so another login can be started.
        assertTrue(screen().findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsNoSession() {
        View page = start(PwdLoginFragment.class);
        type(page, R.id.et_phone_num, PHONE);
        type(page, R.id.et_pwd, "wrong");
        click(screen(), R.id.btn_login);

        await(() -> "手机号或密码错误".equals(lastToast()));
        // A refused login must still re-enable the button and leave no token in the stored auth
        // info.
        assertTrue(screen().findViewById(R.id.btn_login).isEnabled());
        assertFalse(authInfo().contains("token"));
    }

    /** After three codes the server wants the picture's code: the dialog shows it and sends it. */
    @Test
    public void codeLoginGoesThroughTheImageCodeWhenTheServerAsks() {
        start(PwdLoginFragment.class);
        ((TabLayout) screen().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 and idling brings in the code page's fragment before page looks it up.
        shadowOf(getMainLooper()).idle();
        View page = page(CodeLoginFragment.class);
        type(page, R.id.et_phone_num, PHONE);
        final TextView verify = (TextView) page.findViewById(R.id.tv_verify);
        // Each of the three rounds sends a code, waits for the countdown text and moves the clock
        // 61 seconds so the button can be pressed again. The fourth press is the one answered with
        // the image-code dialog.
        for (int i = 0; i < 3; i++) {
            click(page, R.id.tv_verify);
            await(() -> verify.getText().toString().endsWith("秒后重新发送"));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        click(page, R.id.tv_verify);
        await(() -> ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog);

        // the dialog's picture comes from the settings' server, which draws a code on each fetch:
        // the one shown is the last drawn once the image loader (which fetches twice) shows it
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        final ImageView picture = (ImageView) dialog.findViewById(R.id.iv_verify);
        await(() -> picture.getDrawable() != null);
        String imageCode = AppApi.of(server).imageCode(PHONE);
        int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        // Each of the four boxes takes one character of the code, in order.
        for (int i = 0; i < 4; i++) {
            type(dialog, boxes[i], imageCode.substring(i, i + 1));
        }
        click(dialog, R.id.btn_right);
        // The countdown text showing again means the image code was accepted and an SMS code was
        // sent.
        await(() -> verify.getText().toString().endsWith("秒后重新发送"));

        type(page, R.id.et_verify, AppApi.of(server).smsCode(PHONE));
        click(screen(), R.id.btn_login);
        // Code login is checked the same way as password login: by the stored user info and an al=
        // session cookie.
        await(() -> authInfo().contains("userinfo"));
        assertTrue(sessionCookie().startsWith("al="));
    }
}
