/*
 * Runs the review tab of MainActivity against a V1Session, whose server stores mistakes and lets
 * tests redate one or read it back by id. Tests record mistakes and open tab 2. They then work its
 * expandable list, with one group per day whose child is a grid, or tap a thumbnail to build the
 * detail screen, and from there the edit screen, from recorded intents. Those hosts are kept in
 * hosts, so stop destroys them along with the main activity before the session stops. Several
 * tests swap one endpoint for a refusing handler to check that progress dialogs close and nothing
 * is sent.
 */
package com.garririx.flawsweeper.fragment;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.V1Session;
import com.garririx.flawsweeper.activity.MainActivity;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.view.FlowRadioGroup;
import com.garririx.flawsweeper.view.QGProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

/**
 * J8-J10: the review tab lists a user's mistakes of one grade-subject by day, a page at a time;
 * a tap opens one (DisplayFragment), which counts, deletes and edits it (EditFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewFragmentTest {
    private V1Session session;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ExpandableListView list;
    /** The detail and edit screens built, destroyed at the end so a late picture sets no view. */
    private final List<ActivityController<CommonFragmentActivity>> hosts = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // A fresh session for each test; record(2, 3, n) adds n mistakes under grade 2, subject 3,
        // with ids counting up from 1.
        session = new V1Session();
    }

    @After
    public void stop() {
        // controller is set only by openReviewTab.
        if (controller != null) {
            controller.destroy();
        }
        for (ActivityController<CommonFragmentActivity> host : hosts) {
            host.destroy();
        }
        // The session stops last, after every screen using it is gone.
        session.stop();
    }

    @Test
    public void mistakesOfTwoDaysShowAsTwoGroupsAndPullingUpBringsTheNextPage() {
        // 11 mistakes: 7-11 today, 1-6 yesterday; the first page holds ten
        session.record(2, 3, 11);
        // An ISO date string, the same form the group headers show.
        String yesterday = LocalDate.now().minusDays(1).toString();
        for (int id = 1; id <= 6; id++) {
            session.server.ctb().redate(id + "", yesterday);
        }
        openReviewTab();
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        assertEquals(LocalDate.now().toString(), days.getGroup(0));
        assertEquals(yesterday, days.getGroup(1));
        // The newest ten are ids 11 down to 2: five today (11 to 7) and five yesterday (6 to 2),
        // so id 1 waits for the next page.
        assertEquals(5, mistakesOn(1));

        // at the bottom, a pull up adds the last one to yesterday's group
        list.setSelection(list.getCount() - 1);
        // Idling lays out the new selection before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        // Moving the finger from 300 up to 100 is a pull up, which loads the next page.
        drag(activity.findViewById(R.id.swipe_view), 300, 100);
        // Id 1 joins yesterday's group, which now holds 6, and no new group appears.
        await(() -> mistakesOn(1) == 6);
        assertEquals(2, days.getGroupCount());

        // at the top, a pull down starts again from the newest
        session.record(2, 3, 1);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving the finger from 100 down to 300 is a pull down.
        drag(activity.findViewById(R.id.swipe_view), 100, 300);
        await(() -> mistakesOn(0) == 6);
        // Today's first item is the new id 12.
        assertEquals("12", ((ErrorData.Ctlist) list.getExpandableListAdapter().getChild(0, 0)).getId());
    }

    @Test
    public void aMistakeMarkedRightCountsOnTheServerAndADeletedOneLeavesTheList() {
        // Two mistakes, ids 1 and 2; the newest, id 2, is opened.
        session.record(2, 3, 2);
        DisplayFragment display = openNewestMistake();
        assertEquals(View.VISIBLE, display.getView().findViewById(R.id.ll_bottom).getVisibility());
        display.getView().findViewById(R.id.btnRight).performClick();
        // Marking it right raises the server's do_count for mistake 2 to "1".
        await(() -> "1".equals(session.server.ctb().mistake("2").get("do_count")));
        await(() -> "做对 1 次，做错 0 次".equals(((TextView) display.getView().findViewById(R.id.status)).getText().toString()));

        delete(display);
        await(() -> display.getActivity().isFinishing());
        // The server keeps the row and sets is_delete to "1"; the list then shows only mistake 1.
        assertEquals("1", session.server.ctb().mistake("2").get("is_delete"));
        await(() -> mistakesOn(0) == 1);
        assertEquals("1", ((ErrorData.Ctlist) list.getExpandableListAdapter().getChild(0, 0)).getId());
    }

    @Test
    public void anEditedSourceAndReasonAreSavedOnTheServerAndShown() {
        session.record(2, 3, 1);
        DisplayFragment display = openNewestMistake();
        // The right title-bar icon starts the edit screen for a result; it is built here from the
        // recorded intent.
        display.getView().findViewById(R.id.iv_title_bar_right).performClick();
        Intent edit = shadowOf(display.getActivity()).getNextStartedActivityForResult().intent;
        CommonFragmentActivity editor = build(edit);
        FlowRadioGroup grades = (FlowRadioGroup) editor.findViewById(R.id.rg_grade);
        // The edit screen sends nothing without its grade list, so the test waits for the buttons.
        await(() -> grades.getChildCount() > 0);
        ((EditText) editor.findViewById(R.id.source)).setText("期中考试");
        ((EditText) editor.findViewById(R.id.wrong_reason)).setText("审题不清");
        editor.findViewById(R.id.btnSubmit).performClick();
        await(editor::isFinishing);
        Map<String, Object> saved = session.server.ctb().mistake("1");
        assertEquals("期中考试", saved.get("source_desc"));
        assertEquals("审题不清", saved.get("user_reason"));
        // Grade and subject were not touched, so they keep the recorded 2 and 3.
        assertEquals("2", saved.get("grade"));
        assertEquals("3", saved.get("subject"));

        // The two screens were built separately, so the editor's result is handed to the detail
        // screen by hand, with code 2.
        shadowOf(display.getActivity()).receiveResult(edit, 2, shadowOf(editor).getResultIntent());
        assertEquals("期中考试", ((TextView) display.getView().findViewById(R.id.source)).getText().toString());
    }

    @Test
    public void aDeleteTheServerRefusesClosesItsProgressDialog() {
        session.record(2, 3, 1);
        // Both detail screens come from one intent and show the same mistake; the first delete
        // succeeds, and the server refuses the second because the mistake is gone.
        Intent detail = tapNewestMistake();
        DisplayFragment first = show(detail);
        DisplayFragment second = show(detail);
        delete(first);
        await(() -> first.getActivity().isFinishing());
        delete(second);
        await(() -> ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // A refused delete leaves the screen open and shows the server's desc as the toast.
        assertFalse(second.getActivity().isFinishing());
        assertEquals("错题不存在", PickMultiPhotoFragmentTest.lastToast());
        // Marking the deleted mistake right is refused with the same text.
        second.getView().findViewById(R.id.btnRight).performClick();
        await(() -> "错题不存在".equals(PickMultiPhotoFragmentTest.lastToast()));
    }

    /** Without the grade and subject list (the server refused it) an edit is not sent. */
    @Test
    public void anEditWithoutTheGradeListIsNotSent() {
        session.record(2, 3, 1);
        DisplayFragment display = openNewestMistake();
        // The grade list is refused only after the detail screen is open, so only the edit
        // screen's request fails.
        session.server.http().createContext("/ctb/gradesubjectinfo.php", ex -> StubServer.sendJson(ex,
                "{\"result\":\"E_FAIL\",\"desc\":\"获取失败\",\"data\":\"\"}"));
        display.getView().findViewById(R.id.iv_title_bar_right).performClick();
        Intent edit = shadowOf(display.getActivity()).getNextStartedActivityForResult().intent;
        CommonFragmentActivity editor = build(edit);
        // The refusal must arrive before submit is tapped.
        await(() -> "获取失败".equals(PickMultiPhotoFragmentTest.lastToast()));
        editor.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor stays open, so the edit was not sent.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aGradeSubjectWithoutMistakesWhoseFallbackListFailsClosesTheProgressDialog() {
        session.record(2, 3, 1);
        // the list of all grade-subjects, asked for when the chosen one is empty, is refused
        session.server.http().createContext("/ctb/ctlist.php", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // Wrapping the body in "&" lets one pattern match the parameter at either end:
            // "grade=&subject=" becomes "&grade=&subject=&".
            if (("&" + new String(body) + "&").contains("&grade=&")) {
                StubServer.sendJson(ex, "{\"result\":\"E_FAIL\",\"desc\":\"服务器繁忙\"}");
            } else {
                // The body was already read, so the same bytes are put back as the input; a null
                // output keeps the original stream.
                ex.setStreams(new ByteArrayInputStream(body), null);
                session.server.ctb().handle(ex);
            }
        });
        // the grade-subject to show (set as the photo screens set it) has no mistakes
        MyApplication.getInstance().setGrades(new String[]{"1", "1", "初一语文"});
        openReviewTab();
        // The test passes only if the progress dialog closes after the fallback is refused.
        await(() -> ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    private DisplayFragment openNewestMistake() {
        return show(tapNewestMistake());
    }

    /** Taps the first thumbnail of the review tab; returns the detail screen's intent. */
    private Intent tapNewestMistake() {
        openReviewTab();
        await(() -> list.getExpandableListAdapter() != null);
        // The list's second child view is taken as the newest day's grid; its first cell is the
        // newest mistake.
        GridView newest = (GridView) list.getChildAt(1);
        newest.performItemClick(newest.getChildAt(0), 0, 0);
        // The detail screen is only recorded as started, not built, so the caller builds it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private DisplayFragment show(Intent detail) {
        CommonFragmentActivity host = build(detail);
        // The detail fragment sits in the host's R.id.fragment container.
        return (DisplayFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private CommonFragmentActivity build(Intent intent) {
        ActivityController<CommonFragmentActivity> host = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup();
        // Kept so stop destroys it.
        hosts.add(host);
        return host.get();
    }

    /** The title bar's delete icon, then the dialog's ok. */
    private static void delete(DisplayFragment display) {
        display.getView().findViewById(R.id.iv_title_bar_right_ex).performClick();
        // Idling shows the confirmation dialog before its ok button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    private void openReviewTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((FragmentTabHost) activity.findViewById(R.id.fragment_host)).setCurrentTab(2);
        // Idling lets the review fragment build its views before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ExpandableListView) activity.findViewById(R.id.elv_review_list);
    }

    /** The mistakes the grid of a day group shows. */
    private int mistakesOn(int day) {
        // The child view of the day group is built fresh, with no view to reuse; its grid
        // adapter's count is that day's mistake total.
        return ((GridView) list.getExpandableListAdapter().getChildView(day, 0, true, null, list)).getAdapter().getCount();
    }

    /** A finger drag from one height to another, released there. */
    private static void drag(View view, float fromY, float toY) {
        // Every event shares down time t, and x stays at 100. Ten moves 10 ms apart step evenly
        // from fromY to toY; from 300 to 100 they run 280, 260 and so on to 100, and the finger
        // lifts at t+110.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
