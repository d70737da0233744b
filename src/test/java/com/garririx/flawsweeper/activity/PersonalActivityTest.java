/*
 * Drives PersonalActivity for a V2 student on the in-process server, covering the area and school
 * pickers, the avatar dialog and logout. setUp gives each test a fresh server, login and screen,
 * and tearDown destroys the screen before stopping the server. Pickers are driven through
 * V2Session.pick, and their outcome is read from the screen's text views. The failure and naming
 * cases replace one server handler before the screen is used. The saved profile is read back from
 * UserAuth and the MyApplication singleton.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.dialog.AvatarDialog;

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

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    private StubServer server;
    private ActivityController<PersonalActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        Stub.loginV2(AppApi.STUDENT_PHONE);
        controller = Robolectric.buildActivity(PersonalActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        Stub.stop(server);
    }

    /** J18: a new area, then a school of that area, are saved and shown; a student may change campus. */
    @Test
    public void anAreaAndThenASchoolOfItAreSaved() {
        PersonalActivity activity = controller.get();
        assertEquals(AppApi.STUDENT_PHONE, text(activity, R.id.tv_mobile_num));
        // The campus row becomes visible after a load, so it is waited for before its text is
        // read.
        Stub.await(() -> activity.findViewById(R.id.tv_modify_campus).getVisibility() == View.VISIBLE);
        assertEquals("中关村校区", text(activity, R.id.tv_modify_campus));

        activity.findViewById(R.id.tv_area).performClick();
        // Indices 1, 0, 0 pick the second province, its first city and that city's first district.
        V2Session.pick(activity, 1, 0, 0); // 广东省, 广州市, 天河区
        assertEquals("广东省 广州市 天河区", text(activity, R.id.tv_area));

        // hint4 is the row that opens the school picker.
        activity.findViewById(R.id.hint4).performClick();
        V2Session.pick(activity, 0);
        assertEquals("天河中学", text(activity, R.id.tv_school));
        // The school is also written into UserAuth's stored user info, not only shown on screen.
        assertEquals("天河中学", UserAuth.getInstance().getUserInfo(activity).getSchool());
    }

    /** Each level picked is kept, also one whose name is part of a higher level's. */
    @Test
    public void anAreaNamedInsideAHigherOneIsKept() {
        // The handler answers every level with one entry chosen by pcode. No pcode gives 上海市 with
        // code 1; then 1 gives 上海, 2 gives 浦东新区 and 3 gives 浦东中学, each with its own type letter.
        server.http().createContext("/app/getAreas", ex -> {
            String pcode = StubServer.params(ex).get("pcode");
            String area = "1".equals(pcode) ? "\"2\",\"name\":\"上海\",\"type\":\"c\""
                    : "2".equals(pcode) ? "\"3\",\"name\":\"浦东新区\",\"type\":\"a\""
                    : "3".equals(pcode) ? "\"4\",\"name\":\"浦东中学\",\"type\":\"s\""
                    : "\"1\",\"name\":\"上海市\",\"type\":\"p\"";
            // Each reply wraps that single entry in a one-element data list.
            StubServer.sendJson(ex, "{\"code\":\"E0000000\",\"msg\":\"\",\"data\":[{\"code\":" + area + "}]}");
        });
        PersonalActivity activity = controller.get();
        activity.findViewById(R.id.tv_area).performClick();
        V2Session.pick(activity, 0, 0, 0);
        // The city 上海 must be kept even though its name is contained in 上海市; the area text shows
        // three levels, with the school not part of it.
        assertEquals("上海市 上海 浦东新区", text(activity, R.id.tv_area));
    }

    /** An update the server refuses closes the picker's progress dialog. */
    @Test
    public void aRefusedUpdateClosesThePickersProgressDialog() {
        server.http().createContext("/app/updateUserInfo", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        PersonalActivity activity = controller.get();
        activity.findViewById(R.id.hint4).performClick();
        // Called with no indices, pick returns the school picker without choosing anything, so the
        // item can be clicked here once the list has loaded.
        AreaSchoolActivity picker = V2Session.pick(activity);
        ListView schools = (ListView) picker.findViewById(R.id.listview);
        Stub.await(() -> schools.getAdapter().getCount() > 0);
        // Clicking position 0 starts the update that the server refuses.
        schools.performItemClick(null, 0, 0);
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The avatar row offers camera or album; the album opens the picture chooser for an avatar. */
    @Test
    public void theAvatarRowOpensTheChooserInAvatarMode() {
        PersonalActivity activity = controller.get();
        activity.findViewById(R.id.layout_avatar).performClick();
        // The avatar row shows an AvatarDialog, picked up as the latest dialog.
        AvatarDialog dialog = (AvatarDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_choose_album).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseImgActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is put in avatar mode through the CHOOSE_IMG_AVATAR extra, and the dialog is
        // closed once the choice is made.
        assertTrue(chooser.getBooleanExtra("CHOOSE_IMG_AVATAR", false));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void loggingOutForgetsTheUserAndOpensLogin() {
        PersonalActivity activity = controller.get();
        // Logging out clears both stores of user info, starts LoginActivity and finishes this
        // screen.
        activity.findViewById(R.id.btn_logout).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(MyApplication.getInstance().getUserInfo());
        assertNull(UserAuth.getInstance().getUserInfo(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(PersonalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
