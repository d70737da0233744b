/*
 * Shows a stored question in the detail screen and deletes it. setUp logs the student in and adds
 * one question through QuestionSession. The test builds a Ctinfo from JSON whose jyfid is that
 * question's server id and passes it as the ctinfo_content extra. The delete is confirmed in the
 * ConfirmDialog and checked on the server's stored map.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.AppApi;

@RunWith(RobolectricTestRunner.class)
public class TextCtDetailActivityTest {
    private QuestionSession session;

    @Before
    public void setUp() throws Exception {
        session = new QuestionSession();
        Stub.loginV2(AppApi.STUDENT_PHONE);
        // Adds the single question that the test reads back at index 0.
        session.addQuestion("1", "2", false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A lesson question (text and video) is shown, and its delete (deleteQuestion) reaches the server. */
    @Test
    public void aTextQuestionIsShownAndDeleted() {
        final Map<String, Object> stored = session.api.questionsOf(AppApi.STUDENT_PHONE).get(0);
        // jyfid carries the stored id so the delete reaches this question, and the video URL
        // points at the stub server.
        ErrorListEntity.Ctinfo ctinfo = new Gson().fromJson("{\"questions\":{\"jyfid\":\"" + stored.get("id")
                + "\",\"topichtml\":\"<p>1+1=?</p>\",\"answerthtml\":\"2\",\"subjectname\":\"数学\","
                + "\"ctdatafrom\":\"课堂\",\"jyfaddtime\":\"2024-01-02 10:00:00\"},"
                + "\"videos\":{\"video_url\":\"" + session.server.url() + "v.mp4\"}}", ErrorListEntity.Ctinfo.class);
        Intent intent = new Intent(session.context, TextCtDetailActivity.class).putExtra("ctinfo_content", ctinfo);
        final TextCtDetailActivity activity = Robolectric.buildActivity(TextCtDetailActivity.class, intent).setup().get();
        // Only the date part of jyfaddtime is shown; the time of day is cut off.
        assertEquals("2024-01-02", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("数学", ((TextView) activity.findViewById(R.id.tv_subject)).getText().toString());
        // A videos entry in the Ctinfo makes the player visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_player).getVisibility());

        activity.findViewById(R.id.edit_more_view).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok).performClick();
        // The await reads the server's own map on each check, so it sees is_delete become "1" and
        // then the screen finish.
        Stub.await(() -> "1".equals(stored.get("is_delete")) && activity.isFinishing());
    }
}
