/*
 * Exercises MainActivity, the four-tab shell, against a V1Session holding two recorded mistakes.
 * Switching tabs changes the title bar, the review tab's title opens a grade-subject picker, a
 * result from the photo entry jumps to the review tab, and a back press followed by an ExitEvent
 * closes the shell. Each test gets a fresh session and shell from start, and stop releases both.
 * Tabs are switched through FragmentTabHost directly, and the main looper is idled so fragment
 * transactions and posted work run before the checks. Loads over the session are waited for with
 * await.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.V1Session;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.event.ExitEvent;
import com.garririx.flawsweeper.fragment.PickPhotoFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;

/**
 * J4/J5: the main shell and its photo tab, for a user with mistakes in 初二英语 and 初三数学.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private V1Session session;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentTabHost tabs;

    @Before
    public void start() throws Exception {
        session = new V1Session();
        // With these two records in place before the shell is built, the review tab later finds
        // two grade-subject pages and opens on 初二英语.
        session.record(2, 3, 1);
        session.record(3, 2, 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tabs = (FragmentTabHost) activity.findViewById(R.id.fragment_host);
    }

    @After
    public void stop() {
        controller.destroy();
        session.stop();
    }

    @Test
    public void theFourTabsSwitchAndTheTitleFollowsAndPicksAGradeSubject() {
        assertEquals("错题本", title());
        clickTab(1);
        assertEquals("组卷打印", title());
        clickTab(3);
        assertEquals("更多", title());
        clickTab(2);
        // The review tab's title comes from a load over the session, so it is waited for rather
        // than read at once.
        await(() -> "初二英语".equals(title()));

        // the title pulls down the grade-subject pages; a pick reloads the list under its name
        activity.titleBar.getTitleLayout().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_layout).getVisibility());
        ListView page = (ListView) activity.findViewById(R.id.subject_lv);
        assertEquals(2, page.getAdapter().getCount());
        // Position 1 is the second page, 初三数学. Picking it closes the pull-down and reloads the
        // list, whose first mistake then has grade 3.
        page.performItemClick(page.getChildAt(1), 1, 1);
        assertEquals("初三数学", title());
        assertEquals(View.GONE, activity.findViewById(R.id.pull_layout).getVisibility());
        await(() -> "3".equals(shownGrade()));

        clickTab(0);
        assertEquals("错题本", title());
    }

    @Test
    public void aMistakeViewedAfterRecordingFromThePhotoTabOpensTheReviewTab() {
        activity.findViewById(R.id.tv_danzhang).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickPhotoFragment.class, pick.getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT));

        // what PickPhotoFragment does on "view": the grade-subject recorded (not the one listed first), then result 2
        MyApplication.getInstance().setGrades(new String[]{"3", "2", "初三数学"});
        // Result code 2 with no data is what switches the shell to tab 2 with the grade-subject
        // that was just set.
        shadowOf(activity).receiveResult(pick, 2, null);
        await(() -> tabs.getCurrentTab() == 2 && "初三数学".equals(title()) && "3".equals(shownGrade()));
        // One more second of looper time gives any pending reload its chance to replace the list;
        // the grade must stay 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", shownGrade());
    }

    @Test
    public void backOnceOnlyWarnsAndExitEventFinishes() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Two seconds of looper time let whatever the back press posted run first, so the finish
        // checked next follows the ExitEvent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EventBus.getDefault().post(new ExitEvent(""));
        assertTrue(activity.isFinishing());
    }

    /** A shell left (destroyed) is no longer held by its "changePage" receiver. */
    @Test
    public void aLeftShellIsLetGo() {
        // Only a weak reference to the first shell is kept, so the garbage collector may clear it
        // once nothing else holds it.
        WeakReference<MainActivity> left = new WeakReference<>(activity);
        controller.pause().stop().destroy();
        // A new shell takes the place of the old one, so whatever the new shell registers is live
        // while the old one must still be collected.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // tabs belongs to the old shell's views and would keep the old shell reachable through the
        // test itself.
        tabs = null;
        // GC is requested on each poll; the condition turns true only once the weak reference has
        // been cleared.
        await(() -> {
            System.gc();
            return left.get() == null;
        });
    }

    /**
     * Reads the text of the title view inside the shell's titleBar.
     */
    private String title() {
        return ((TextView) activity.titleBar.findViewById(R.id.tv_title_bar_title)).getText().toString();
    }

    /** Selects a tab as its indicator does (Robolectric's TabHost draws none). */
    private void clickTab(int index) {
        tabs.setCurrentTab(index);
        // Idling the main looper lets the tab's fragment switch and its title update run before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grade of the review list's first mistake, or null while there is no list. */
    private String shownGrade() {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_review_list);
        // The adapter is null until the review list has loaded; child (0, 0) is the first mistake
        // of the first group.
        return list.getExpandableListAdapter() == null ? null : ((ErrorData.Ctlist) list.getExpandableListAdapter().getChild(0, 0)).getGrade();
    }
}
