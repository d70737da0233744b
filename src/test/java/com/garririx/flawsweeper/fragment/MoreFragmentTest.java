/*
 * Tests the More tab fragment and the screens it opens, against a stub server started and stopped
 * around each test. V1Screens helpers host the fragment, click views, open the next started
 * CommonFragmentActivity and settle pending work; the tests then read views, toasts and shared
 * preferences. One test walks the profile through area, school, name, gender and class edits,
 * checks the server's copy on a second visit, and logs out. Others check the version row and
 * feedback, the copied area database, and failing profile and avatar calls. stopServer also
 * deletes the copied area database, so each test begins without it.
 */
package com.garririx.flawsweeper.fragment;

import static com.garririx.flawsweeper.V1Session.PHONE;
import static com.garririx.flawsweeper.fragment.V1Screens.click;
import static com.garririx.flawsweeper.fragment.V1Screens.host;
import static com.garririx.flawsweeper.fragment.V1Screens.lastToast;
import static com.garririx.flawsweeper.fragment.V1Screens.open;
import static com.garririx.flawsweeper.fragment.V1Screens.quiet;
import static com.garririx.flawsweeper.fragment.V1Screens.settle;
import static com.garririx.flawsweeper.fragment.V1Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.Area;
import com.garririx.flawsweeper.event.ExitEvent;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.manage.AreaManager;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;

import server.StubServer;

/** J12 and J13: the More tab, and the profile screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private final MyApplication app = MyApplication.getInstance();
    private StubServer server;
    /**
     * Set by onExit only while the test is registered on greenrobot's EventBus around the logout
     * click.
     */
    private ExitEvent exit;

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
        // AreaManager copies the bundled database under Android's data directory, which is this
        // machine's /data here: removed, so the next run copies the database it bundles then.
        new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + app.getPackageName()
                + "/database/" + AreaManager.AREA_DB_NAME).delete();
    }

    @Subscribe
    public void onExit(ExitEvent event) {
        exit = event;
    }

    @Test
    public void theTabShowsTheProfileTheLatestVersionAndTakesFeedback() throws Exception {
        Stub.loginV1(server, PHONE);
        // The tab shows the nickname stored in preferences as the user's name.
        SharePreferenceUtil.setParam(app, "nickname", "小明");
        MoreFragment more = new MoreFragment();
        FragmentActivity tab = host(more);
        assertEquals("小明", more.user_name.getText().toString());
        assertEquals("V 3.0.2", more.version_tv.getText().toString());

        click(more.version);
        // The update check answers asynchronously; settle lets it finish so the toast exists.
        settle();
        assertEquals("已经是最新版本", lastToast());

        click(more.join_campus);
        Intent campus = shadowOf(tab).getNextStartedActivity();
        assertSame(JoinCampusFragment.class, campus.getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        // The join-campus screen is opened with iscampus set to 1 in its parameter bundle.
        assertEquals(1, campus.getBundleExtra(CommonFragmentActivity.EXTRA_PARAM).getInt("iscampus"));

        click(more.feedback);
        CommonFragmentActivity feedback = open(shadowOf(tab).getNextStartedActivity());
        ((TextView) feedback.findViewById(R.id.et_content)).setText("题目图片太暗");
        ((TextView) feedback.findViewById(R.id.et_contact)).setText(PHONE);
        // Sending clears the content field and saves the contact as JSON in a separate preferences
        // file, with the phone under the phone key.
        click(feedback.findViewById(R.id.btn_send));
        assertEquals("提交成功", lastToast());
        assertEquals("", ((TextView) feedback.findViewById(R.id.et_content)).getText().toString());
        JSONObject contact = new JSONObject(app.getSharedPreferences("umeng_fb_user", 0).getString("contact", ""));
        assertEquals(PHONE, contact.getString("phone"));
    }

    @Test
    public void theProfileTakesADistrictSchoolAndNameAndLogsOut() {
        Stub.loginV1(server, PHONE);
        // An area the bundled database does not know leaves the rest of the profile shown.
        HashMap<String, String> profile = new HashMap<>();
        // Two spaces separate the parts of an area, the same format checked later for the chosen
        // area.
        profile.put("area", "火星  某市");
        profile.put("school", "火星中学");
        profile.put("grade", "2");
        // quiet() serves as the callback, and settle waits for the edit to reach the server.
        NetworkRequest.getInstance().networkRequest_EditorUserInfo(app, quiet(), profile);
        settle();
        // The classes LoginFragment keeps from the catalogue.
        SharePreferenceUtil.setParam(app, "classsize", 2);
        for (int i = 0; i < 2; i++) {
            // Stores class ids 1 and 2 named 1班 and 2班; the class wheel later selects the second.
            SharePreferenceUtil.setParam(app, "classid" + i, i + 1);
            SharePreferenceUtil.setParam(app, "classname" + i, (i + 1) + "班");
        }
        MoreFragment more = new MoreFragment();
        FragmentActivity tab = host(more);

        click(more.user_info);
        CommonFragmentActivity info = open(shadowOf(tab).getNextStartedActivity());
        assertEquals("火星中学", text(info, R.id.user_info_school));
        assertEquals(PHONE, text(info, R.id.user_info_phone));

        click(info.findViewById(R.id.adress_layout));
        CommonFragmentActivity area = open(shadowOf(info).getNextStartedActivity());
        // Each choice refills the same list with the next level, and choosing the district
        // finishes the area screen.
        choose(area, "广东");
        choose(area, "广州");
        choose(area, "天河区");
        assertTrue(area.isFinishing());
        click(info.findViewById(R.id.school_layout));
        CommonFragmentActivity school = open(shadowOf(info).getNextStartedActivity());
        choose(school, "天河中学");
        click(info.findViewById(R.id.name_layout));
        // The intent is kept so its result can be delivered later with receiveResult.
        Intent nameEditor = shadowOf(info).getNextStartedActivity();
        CommonFragmentActivity editor = open(nameEditor);
        ((TextView) editor.findViewById(R.id.edit_user)).setText("小红");
        click(editor.findViewById(R.id.btn_submit));
        settle();
        // 女 from the gender pop-up stays shown after the refresh that the editor's result brings
        click(info.findViewById(R.id.sex_layout));
        click((View) withText(shadowOf(app).getLatestPopupWindow().getContentView(), "女").getParent());
        settle();
        // Delivering the name editor's result refreshes the profile, and the 100 ms idle lets that
        // refresh run.
        shadowOf(info).receiveResult(nameEditor, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The gender chosen earlier is still shown after the refresh.
        assertEquals("女", text(info, R.id.user_info_sex));
        assertEquals("广东  广州  天河区", SharePreferenceUtil.getParam(app, "area", ""));
        assertEquals("天河中学", SharePreferenceUtil.getParam(app, "school", ""));

        // The profile screen closes: its result reaches the tab that asked for it (request 4).
        more.onActivityResult(4, Activity.RESULT_OK, null);
        assertEquals("小红", more.user_name.getText().toString());

        // The server keeps them: a new visit shows what it answers.
        click(more.user_info);
        info = open(shadowOf(tab).getNextStartedActivity());
        // These values come from the server's answer on the new visit, not from the earlier
        // screen.
        assertEquals("广东  广州  天河区", text(info, R.id.user_info_adress));
        assertEquals("天河中学", text(info, R.id.user_info_school));
        assertEquals("小红", text(info, R.id.user_info_name));

        // The class wheel turned on one row: the class is sent and shown, the grade kept.
        click(info.findViewById(R.id.class_layout));
        View wheel = info.findViewById(R.id.pickerscrlllview);
        // The wheel is treated as five rows high. The touch goes down on row 3 and lifts on row 2,
        // one row up, which turns the wheel by one entry.
        float row = wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        click(info.findViewById(R.id.picker_yes));
        settle();
        // Turning one row selects 2班, and the stored grade is still the one set earlier, shown as
        // 初二.
        assertEquals("2班", text(info, R.id.user_info_class));
        assertEquals("初二", SharePreferenceUtil.getParam(app, "grade", ""));

        // Registered only around the exit click, so onExit catches the ExitEvent that logout
        // posts.
        EventBus.getDefault().register(this);
        click(info.findViewById(R.id.btn_exit));
        EventBus.getDefault().unregister(this);
        Intent login = shadowOf(info).getNextStartedActivity();
        assertSame(LoginFragment.class, login.getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
        assertTrue(info.isFinishing());
        assertTrue(exit != null);
        // The defaults "x" and -1 would come back if these keys had been removed; getting "" and 0
        // shows that logout overwrote them.
        assertEquals("", SharePreferenceUtil.getParam(app, "nickname", "x"));
        assertEquals("", SharePreferenceUtil.getParam(app, "cookies", "x"));
        assertEquals(0, SharePreferenceUtil.getParam(app, "gradeid0", -1));
    }

    /** selectData reads the copied database, and without the copy it neither makes one nor fails. */
    @Test
    public void theAreaRowsAreReadFromTheCopiedDatabaseOnly() {
        // initAreaDB copies the bundled database to the path built below, the same file stopServer
        // deletes.
        AreaManager.initAreaDB(app);
        File copy = new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + app.getPackageName()
                + "/database/" + AreaManager.AREA_DB_NAME);
        assertTrue(copy.exists());
        AreaManager.selectData(app);
        copy.delete();
        // With the copy gone, selectData neither throws nor recreates the file.
        AreaManager.selectData(app);
        assertFalse(copy.exists());
    }

    @Test
    public void aProfileTheServerFailsToGiveAndAnAvatarItRefusesCloseTheirProgressDialogs() throws Exception {
        Stub.loginV1(server, PHONE);
        // These handlers make the profile request and the avatar upload answer with E_FAIL and a
        // desc message.
        server.http().createContext("/ctb/getuserinfo.php", ex -> StubServer.sendJson(ex, "{\"result\":\"E_FAIL\",\"desc\":\"服务器繁忙\"}"));
        server.http().createContext("/ctb/upload.php", ex -> StubServer.sendJson(ex, "{\"result\":\"E_FAIL\",\"desc\":\"图片过大\"}"));
        MoreFragment more = new MoreFragment();
        FragmentActivity tab = host(more);
        click(more.user_info);
        CommonFragmentActivity info = open(shadowOf(tab).getNextStartedActivity());
        assertEquals("服务器繁忙", lastToast());
        // The failure shows the server's desc as a toast, and the progress dialog is no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a picture of the gallery, cropped, for the avatar
        File picture = new File(app.getCacheDir(), "avatar.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A blank 250 by 250 bitmap, written as JPEG, serves as the picked image.
            Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(info.findViewById(R.id.user_layout));
        click((View) withText(shadowOf(app).getLatestPopupWindow().getContentView(), "选择相册").getParent());
        // Choosing the album starts the gallery, and its result carrying the file's URI then
        // starts the crop.
        Intent gallery = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop's result carries no data, and the screen goes on to upload, which the server
        // refuses.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // Idling runs what the crop result posted, then settle waits for the upload's answer.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertEquals("图片过大", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the row of the area list that shows the name. */
    private static void choose(CommonFragmentActivity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_area);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Area) list.getAdapter().getItem(i)).getName().equals(name)) {
                // performItemClick with a null view, position i and id i fires the list's item
                // listener; idling runs what it posts, such as the list refill for the next level.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the missing name rather than returning without a click.
        throw new AssertionError(name + " is not listed");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
