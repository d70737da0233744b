/*
 * Checks the screen for the nickname (createIntent mode 0) and the password (mode 1) against the
 * stub server, with each test starting from a session made by loginAs. right_textview submits the
 * form. A success finishes the screen. A server failure or a wrong old password leaves it open,
 * with the progress dialog closed or the server's message shown as a toast.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.view.QGProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;

/** J17: the nickname and the password of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserNameAndPassActivityTest extends ServerScreen {

    @Before
    public void login() {
        // Every test here needs a logged-in user before the screen is built.
        loginAs(AppApi.STUDENT_PHONE);
    }

    @Test
    public void aNewNicknameIsSavedAndKept() {
        final UpdateUserNameAndPassActivity activity = Robolectric.buildActivity(UpdateUserNameAndPassActivity.class,
                UpdateUserNameAndPassActivity.createIntent(context, 0)).setup().get();
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.update_username_edit, "小明明");
        click(screen, R.id.right_textview);
        await(activity::isFinishing);
        // The new nickname is also kept in the user info stored on the device.
        assertEquals("小明明", UserAuth.getInstance().getUserInfo(context).getNickname());
    }

    @Test
    public void aNicknameTheServerFailsClosesTheProgressDialog() {
        // From here on the stub server answers updateUserInfo with status 500; a length of -1 in
        // sendResponseHeaders means no body is sent.
        server.http().createContext("/app/updateUserInfo", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        final UpdateUserNameAndPassActivity activity = Robolectric.buildActivity(UpdateUserNameAndPassActivity.class,
                UpdateUserNameAndPassActivity.createIntent(context, 0)).setup().get();
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.update_username_edit, "小明明");
        click(screen, R.id.right_textview);
        // Waits until the latest dialog is the progress dialog and it has been dismissed.
        await(() -> ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // After a failed save the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageThenTheRightOneChangesIt() {
        final UpdateUserNameAndPassActivity activity = Robolectric.buildActivity(UpdateUserNameAndPassActivity.class,
                UpdateUserNameAndPassActivity.createIntent(context, 1)).setup().get();
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.old_password_edit, "wrong");
        type(screen, R.id.new_password_edit, "abcdef");
        type(screen, R.id.new_repeat_password_edit, "abcdef");
        click(screen, R.id.right_textview);
        // The toast carries the message the server returned for the wrong old password.
        await(() -> "原密码错误".equals(lastToast()));
        assertFalse(activity.isFinishing());

        // Only the old password is retyped; both new-password fields keep what was typed before.
        type(screen, R.id.old_password_edit, AppApi.PASSWORD);
        click(screen, R.id.right_textview);
        await(activity::isFinishing);
        // The success toast comes from the second submit.
        assertEquals("密码修改成功！", lastToast());
    }
}
