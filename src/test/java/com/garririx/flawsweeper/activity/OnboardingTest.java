/*
 * Checks the two profile screens against the in-process server with a V2 student logged in.
 * NameIconSetActivity saves a nickname, CompleteInfoActivity gathers five fields from picker
 * screens, and both start JoinSchoolActivity after a successful save. Pickers run as separate
 * activities, and returnResult hands their results back through receiveResult, so each pick must
 * be finished before the next row is clicked. The failure tests replace the updateUserInfo handler
 * with one that returns HTTP 500 and wait for the progress dialog to close. The saved profile is
 * read back from the MyApplication singleton.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.view.QGProgressDialog;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;
import server.StubServer;

/** J19: NameIconSetActivity and CompleteInfoActivity save the profile and go on to JoinSchoolActivity. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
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

    @Test
    public void aNicknameIsSavedAndJoiningASchoolIsNext() {
        NameIconSetActivity activity = Robolectric.buildActivity(NameIconSetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("  小红 ");
        activity.findViewById(R.id.btn_next).performClick();
        Stub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The activity is never destroyed in this test, so it is unregistered from UserInfoManager
        // by hand.
        UserInfoManager.getInstance().unregister(activity);

        assertEquals(JoinSchoolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小红", MyApplication.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void aNicknameTheServerFailsClosesTheProgress() {
        // Every profile update from here on gets HTTP 500 with no body.
        server.http().createContext("/app/updateUserInfo", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        ActivityController<NameIconSetActivity> controller = Robolectric.buildActivity(NameIconSetActivity.class).setup();
        NameIconSetActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("小红");
        activity.findViewById(R.id.btn_next).performClick();
        // The latest dialog shown is checked on each poll; the wait ends once it is a
        // QGProgressDialog that is no longer showing, after which the next button must be usable
        // again.
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.findViewById(R.id.btn_next).isEnabled());
    }

    /** A screen left (destroyed) is no longer held for the user info changes. */
    @Test
    public void aLeftScreenIsLetGo() {
        ActivityController<NameIconSetActivity> controller = Robolectric.buildActivity(NameIconSetActivity.class).setup();
        WeakReference<NameIconSetActivity> left = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // Dropping the controller removes the test's own strong path to the activity, leaving only
        // the weak reference.
        controller = null;
        // Collection is requested on each poll until the reference is cleared.
        Stub.await(() -> {
            System.gc();
            return left.get() == null;
        });
    }

    @Test
    public void theFiveFieldsAreSavedAndJoiningASchoolIsNext() {
        CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();

        activity.findViewById(R.id.ll_name).performClick();
        Intent nameEditor = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateUserNameAndPassActivity.class.getName(), nameEditor.getComponent().getClassName());
        // Result code 2001, with the name in AREA_ACTIVITY_RESULT_VAL, is how the name editor's
        // answer is fed back.
        shadowOf(activity).receiveResult(nameEditor, 2001, new Intent().putExtra("AREA_ACTIVITY_RESULT_VAL", "小红"));
        activity.findViewById(R.id.ll_area).performClick();
        // V2Session.pick drives the picker screen that the row started and returns it;
        // returnResult then passes the picker's result back.
        returnResult(activity, V2Session.pick(activity, 1, 1, 0)); // 广东省, 深圳市, 南山区
        activity.findViewById(R.id.ll_school).performClick();
        returnResult(activity, V2Session.pick(activity, 0));
        activity.findViewById(R.id.ll_grade).performClick();
        // Index 1 shows as 初二 on screen but is saved as grade 2, as the assertions below check.
        returnResult(activity, V2Session.pick(activity, 1)); // the grade list the login kept
        activity.findViewById(R.id.ll_class).performClick();
        // The class picker is fetched without a pick, because the class is typed in and then
        // confirmed with the right-hand text view.
        AreaSchoolActivity classPicker = V2Session.pick(activity);
        ((EditText) classPicker.findViewById(R.id.input_class_edittext)).setText("5班");
        classPicker.findViewById(R.id.right_textview).performClick();
        returnResult(activity, classPicker);
        assertEquals("初二", ((TextView) activity.findViewById(R.id.tv_grade)).getText().toString());

        // With all five fields set, the next button is enabled.
        assertTrue(activity.findViewById(R.id.btn_next).isEnabled());
        activity.findViewById(R.id.btn_next).performClick();
        // The wait ends when the saved class shows up in the singleton's user info, and only then
        // is the rest of the profile read.
        Stub.await(() -> "5班".equals(MyApplication.getInstance().getUserInfo().getMyClass()));
        UserInfo saved = MyApplication.getInstance().getUserInfo();
        assertEquals("小红 广东省 深圳市 南山区 南山实验学校 2",
                saved.getNickname() + " " + saved.getArea() + " " + saved.getSchool() + " " + saved.getGrade());
        // Besides the names, the area code that came with the area pick is saved too.
        assertEquals("440305", saved.getAreacode());

        // Granting both location permissions for request 1000 is what lets the screen go on to
        // JoinSchoolActivity.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals(JoinSchoolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A save the server refuses closes the progress dialog. */
    @Test
    public void aRefusedSaveClosesTheProgressDialog() {
        server.http().createContext("/app/updateUserInfo", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        // Next is clicked straight after setup, with nothing picked; the wait ends once a dialog
        // exists and is no longer showing.
        activity.findViewById(R.id.btn_next).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void returnResult(CompleteInfoActivity activity, AreaSchoolActivity picker) {
        // The picker must have finished. Its own start intent is passed back so Robolectric can
        // match it to the pending request and recover the request code.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }
}
