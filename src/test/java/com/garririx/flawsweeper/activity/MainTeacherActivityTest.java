/*
 * Covers a teacher's path on the in-process server. MainTeacherActivity opens
 * SelectStudentActivity and refuses the single-photo entry until a student is set. After the pick,
 * it shows the student's name and starts TakeSinglePhotoActivity. The chosen student is shared
 * through the MyApplication singleton: logInAsTeacher clears it before each test, and the home
 * screen is paused and resumed before the name is read. Row text and the sidebar's scroll are
 * checked on the RecyclerView's attached children as Robolectric lays them out.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.util.sort_studentutil.SideBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import server.AppApi;
import server.StubServer;

/** J26: the teacher chooses a student from the server's list, then takes a photo for them. */
@RunWith(RobolectricTestRunner.class)
public class MainTeacherActivityTest {
    private StubServer server;

    @Before
    public void logInAsTeacher() throws Exception {
        server = Stub.start();
        // The student lives in an application-wide singleton, so it is reset here so that each
        // test starts with no student chosen.
        MyApplication.getInstance().setStudent(null);
        Stub.apiLogin(AppApi.TEACHER_PHONE);
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void choosesAStudentFromTheSortedListThenThePhotoEntryOpensForThem() throws Exception {
        ActivityController<MainTeacherActivity> home = Robolectric.buildActivity(MainTeacherActivity.class).setup();
        MainTeacherActivity teacher = home.get();
        ShadowActivity shadowTeacher = shadowOf(teacher);
        // the bottom bar answers once the user info has loaded
        await(() -> {
            if (shadowTeacher.peekNextStartedActivity() == null) {
                teacher.findViewById(R.id.bottom_layout).performClick();
            }
            return shadowTeacher.peekNextStartedActivity() != null;
        });
        Intent select = shadowTeacher.getNextStartedActivity();
        assertEquals(SelectStudentActivity.class.getName(), select.getComponent().getClassName());

        // no student yet: the single-photo entry only flashes the tip for a second
        teacher.findViewById(R.id.tv_danzhang).performClick();
        assertNull(shadowTeacher.getNextStartedActivity());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.tip_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, teacher.findViewById(R.id.tip_view).getVisibility());

        // The chooser is built from the very intent the home screen started.
        ActivityController<SelectStudentActivity> list = Robolectric.buildActivity(SelectStudentActivity.class, select).setup();
        SelectStudentActivity chooser = list.get();
        RecyclerView recycler = chooser.findViewById(R.id.student_recyclerview);
        // The three students arrive from the server in the background; idling afterwards lets the
        // RecyclerView lay out its rows.
        await(() -> recycler.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows come back ordered by their index letter (H, L, Z), each as name, space, letter.
        assertEquals("韩梅梅 H|李雷 L|张伟 Z", rows(recycler));

        // one row high: the sidebar's Z scrolls to 张伟 and shows the letter
        recycler.getLayoutParams().height = recycler.getChildAt(0).getHeight();
        recycler.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        SideBar sideBar = chooser.findViewById(R.id.sidebar);
        // The y used is the middle of the sidebar slot at index 25: 25 whole slots plus half of
        // the next, for slots that split the sidebar's height evenly. The test expects that slot
        // to be Z.
        float zY = sideBar.getHeight() * 25.5f / SideBar.LETTERS.length;
        // A single ACTION_DOWN at x = 5 is enough for the sidebar to select the letter under it.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, zY, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Z", ((TextView) chooser.findViewById(R.id.tip_view)).getText().toString());

        // Tapping the row's click area chooses 张伟; the chooser finishes and the singleton's
        // student then has that phone.
        recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.click_layout).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("13900000013", MyApplication.getInstance().getStudent().getPhone());
        // The uid is kept so the photo entry can be checked not to change the chosen student.
        String uid = MyApplication.getInstance().getStudent().getUid();

        // Pausing and resuming the home screen makes it show the student that was chosen in the
        // meantime.
        home.pause().resume();
        assertEquals("张伟", ((TextView) teacher.findViewById(R.id.student_textview)).getText().toString());
        teacher.findViewById(R.id.tv_danzhang).performClick();
        ShadowActivity.IntentForResult photo = shadowTeacher.getNextStartedActivityForResult();
        assertEquals(TakeSinglePhotoActivity.class.getName(), photo.intent.getComponent().getClassName());
        // With a student set, the entry starts the photo screen for a result with request code
        // 1000.
        assertEquals(1000, photo.requestCode);
        assertEquals(uid, MyApplication.getInstance().getStudent().getUid());
        // Both controllers are destroyed inside the test, since no @After method does it.
        list.destroy();
        home.destroy();
    }

    /**
     * Joins each attached row's name and letter views, with a space inside a row and a bar between
     * rows. Only laid-out children count, so rows scrolled out of view are left out.
     */
    private static String rows(RecyclerView recycler) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            text.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.textview)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.typeview)).getText());
        }
        return text.toString();
    }
}
