/*
 * Tests the question pages of ErrorInfoActivity against the QuestionSession stub server, with a
 * student logged in and two questions added in setUp. The first test dismisses the tip, answers
 * "right", turns favourite on and off through the more menu, and deletes a question. Each change
 * is checked in the server's records, and turning favourite off asks for confirmation. The second
 * test leaves the screen before the answer's reply arrives and checks that the answer is still
 * counted. The question helper reads the server's list backwards, so index 0 is the newest record.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.dialog.MoreMenuDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.AppApi;

@RunWith(RobolectricTestRunner.class)
public class ErrorInfoActivityTest {
    private QuestionSession session;

    @Before
    public void setUp() throws Exception {
        session = new QuestionSession();
        Stub.loginV2(AppApi.STUDENT_PHONE);
        session.addQuestion("1", "2", true);
        session.addQuestion("1", "2", true);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** On the pages of two questions: "right", favourite on and off, delete; the tip shows once. */
    @Test
    public void answerFavouriteAndDeleteReachTheServer() {
        Intent intent = new Intent(session.context, ErrorInfoActivity.class)
                .putExtra("ERRORINFO_CT_LIST", new Gson().toJson(session.errorList("1", "2").getCtlist()));
        ErrorInfoActivity activity = Robolectric.buildActivity(ErrorInfoActivity.class, intent).setup().get();
        View tip = activity.findViewById(R.id.tip3);
        assertNotNull(tip);
        tip.performClick();
        // Clicking the tip removes it from the view tree; the last step checks that it also stays
        // gone for a new screen.
        assertNull(activity.findViewById(R.id.tip3));

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The first page's view is reached through the adapter's fragment for position 0.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        page.findViewById(R.id.right_layout).performClick();
        // The same map object is polled by the awaits below, so the server is expected to update
        // its records in place.
        final Map<String, Object> newest = question(0);
        final TextView right = page.findViewById(R.id.right_textview);
        // the server's record first, then its reply on the screen
        Stub.await(() -> "1".equals(newest.get("do_count")) && activity.getString(R.string.right, "1").equals(right.getText().toString()));

        menu(activity).findViewById(R.id.menu_favorite).performClick();
        // isfav is compared with the integer 1, while do_count and is_delete are compared as
        // strings, matching the types the server stores.
        Stub.await(() -> newest.get("isfav").equals(1));
        menu(activity).findViewById(R.id.menu_favorite).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok).performClick();
        // Turning favourite off needs the ConfirmDialog's OK, and after it the pager is expected
        // to hold a single page.
        Stub.await(() -> newest.get("isfav").equals(0) && pager.getAdapter().getCount() == 1);

        menu(activity).findViewById(R.id.menu_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok).performClick();
        // The delete is expected on the older record, index 1, and the screen finishes after it.
        final Map<String, Object> older = question(1);
        Stub.await(() -> "1".equals(older.get("is_delete")) && activity.isFinishing());

        // A new screen built from the same intent does not show the tip, so its dismissal was kept
        // beyond the first activity.
        ErrorInfoActivity again = Robolectric.buildActivity(ErrorInfoActivity.class, intent).setup().get();
        assertNull(again.findViewById(R.id.tip3));
    }

    /** An answer whose reply comes after the screen is left is counted, and the reply is let be. */
    @Test
    public void anAnswerRepliedToAfterTheScreenIsLeftIsCounted() {
        Intent intent = new Intent(session.context, ErrorInfoActivity.class)
                .putExtra("ERRORINFO_CT_LIST", new Gson().toJson(session.errorList("1", "2").getCtlist()));
        ActivityController<ErrorInfoActivity> screen = Robolectric.buildActivity(ErrorInfoActivity.class, intent).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpager);
        AtomicBoolean replied = new AtomicBoolean();
        // The flag turns true on the first finished request whose URL ends with submitErrorAnswer.
        // Other requests set false to false, and once the flag is true compareAndSet from false no
        // longer matches, so it stays true.
        MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> replied.compareAndSet(false, request.getUrl().endsWith("submitErrorAnswer")));
        ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.right_layout).performClick();
        // The activity is paused, stopped and destroyed right after the click, before the reply
        // has been handled.
        screen.pause().stop().destroy();
        Stub.await(replied::get);
        // do_count "1" on the server shows that the answer was counted although the screen was
        // gone when the reply came.
        assertEquals("1", question(0).get("do_count"));
    }

    private MoreMenuDialog menu(ErrorInfoActivity activity) {
        activity.findViewById(R.id.edit_more_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreMenuDialog);
        return (MoreMenuDialog) ShadowDialog.getLatestDialog();
    }

    /** The server's record of a question, newest first. */
    private Map<String, Object> question(int index) {
        List<Map<String, Object>> questions = session.api.questionsOf(AppApi.STUDENT_PHONE);
        // Records are stored oldest first, so the index is mirrored: with two records, 0 gives
        // entry 1 and 1 gives entry 0.
        return questions.get(questions.size() - 1 - index);
    }
}
