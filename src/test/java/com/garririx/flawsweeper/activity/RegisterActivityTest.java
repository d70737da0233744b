/*
 * Drives registration end to end against the stub server that ServerScreen starts. The phone
 * number and the SMS code the server recorded are typed into the code page inside fg_content, and
 * the agreement is ticked. Next then opens PaaswordSetActivity, which is built from the exact
 * intent RegisterActivity started, and the password it saves is proved by a direct ApiClient
 * login. The second test takes the already-registered branch, where the code request ends in a
 * TipDialog instead of a code.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.dialog.TipDialog;
import com.garririx.flawsweeper.entity.Uid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;

/** J15: RegisterActivity (its code page, the agreement) and PaaswordSetActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerScreen {

    @Test
    public void aNewPhoneRegistersSetsItsPasswordAndLogsInWithIt() {
        // A number other than AppApi.STUDENT_PHONE, which the second test treats as already
        // registered, so the code request can go down the new-user path.
        final String phone = "13700000099";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fg_content).getView();
        type(page, R.id.et_phone_num, phone);
        click(page, R.id.tv_verify);
        // The code is sent asynchronously, so this waits until the server holds one for this
        // phone; otherwise the next line would type null.
        await(() -> AppApi.of(server).smsCode(phone) != null);
        type(page, R.id.et_verify, AppApi.of(server).smsCode(phone));
        click(screen, R.id.iv_useragreement);
        // Only after the phone, the code and the agreement tick are all filled is next expected to
        // be enabled.
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
        click(screen, R.id.btn_next);
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaaswordSetActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands PaaswordSetActivity whatever extras
        // RegisterActivity put in it.
        PaaswordSetActivity set = Robolectric.buildActivity(PaaswordSetActivity.class, next).setup().get();
        type(set.getWindow().getDecorView(), R.id.et_pwd, "654321");
        click(set.getWindow().getDecorView(), R.id.btn_next);
        // The TipDialog marks that the password save has finished, so the login below is tried
        // only after it.
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);

        // A one-slot array lets the anonymous callback pass its result out, because an inner class
        // may only capture effectively final locals.
        final Object[] answer = {null};
        ApiClient.getInstance().login(context, phone, "654321", new ApiCallback<Uid>(context) {
            @Override
            public void onSuccess(Uid uid) {
                answer[0] = uid;
            }
        });
        // A successful login with the new password shows that PaaswordSetActivity stored it on the
        // server.
        await(() -> answer[0] != null);

        // The agreement's text (tv_useragreement) is a different view from the tick box
        // (iv_useragreement) clicked earlier; tapping the text opens a WebViewActivity.
        click(screen, R.id.tv_useragreement);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A phone already registered: the tip leads back to login, which finds the phone in the channel. */
    @Test
    public void aRegisteredPhoneIsSentBackToLoginWithItsPhone() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fg_content).getView();
        type(page, R.id.et_phone_num, AppApi.STUDENT_PHONE);
        click(page, R.id.tv_verify);
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.goto_login),
                ((android.widget.TextView) tip.findViewById(R.id.tip_message)).getText().toString());
        // The phone is already in the channel while the tip is still showing, before its button is
        // tapped.
        assertEquals(AppApi.STUDENT_PHONE, MyApplication.getInstance().getChannel());
        click(tip.getWindow().getDecorView(), R.id.tip_button);
        // The tip's button finishes the register screen.
        assertTrue(activity.isFinishing());
    }
}
