/*
 * Checks the multi-picture screen after a V2 login for the student. Two camera results fill the
 * picture grid, a grade is chosen, and submit stores one question per picture on the server run by
 * QuestionSession. The test stands in for the camera by answering each camera intent with result
 * 3001 and a photo path from QuestionSession, then reads the stored questions back through
 * session.api.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.AppApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // the catalogue's grades and subjects above, the picture grid's second row below
public class TakeMultiPhotoActivityTest {
    private QuestionSession session;

    @Before
    public void setUp() throws Exception {
        // The session is built before the login; stop() in tearDown ends it.
        session = new QuestionSession();
        Stub.loginV2(AppApi.STUDENT_PHONE);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** After a V2 login only: two camera pictures are listed, then submitErrorList stores one question for each. */
    @Test
    public void twoPicturesBecomeTwoQuestions() throws Exception {
        TakeMultiPhotoActivity activity = Robolectric.buildActivity(TakeMultiPhotoActivity.class).setup().get();
        final RecyclerView pictures = (RecyclerView) activity.findViewById(R.id.recyclerview);
        RecyclerView grades = (RecyclerView) activity.findViewById(R.id.recyclerview_grade);
        ((TextView) grades.getChildAt(1).findViewById(R.id.radiobutton)).performClick();

        for (int i = 1; i <= 2; i++) {
            // No click comes before the first pass, so the first camera intent was started during
            // setup; the later ones come from the add-slot clicks at the end of each pass.
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(camera, 3001, new Intent()
                    .putExtra("CAMERA_PIC_PATH", QuestionSession.photo(i + ".jpg")).putExtra("CAMERA_PIC_TYPE", 0));
            final int count = i + 1;
            // The grid holds the pictures plus the add slot, so after i pictures it counts i + 1
            // items.
            Stub.await(() -> pictures.getAdapter().getItemCount() == count);
            // the add slot after the pictures opens the camera again
            pictures.getChildAt(i).findViewById(R.id.iv_img).performClick();
        }
        activity.findViewById(R.id.submit_buttom).performClick();
        // The ConfirmDialog marks that the submit has finished, so the server's questions can be
        // read.
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        List<Map<String, Object>> questions = session.api.questionsOf(AppApi.STUDENT_PHONE);
        assertEquals(2, questions.size());
        for (Map<String, Object> question : questions) {
            assertEquals("2", question.get("grade")); // 初二
            // No subject is tapped, so "1" is the subject the screen starts with.
            assertEquals("1", question.get("subject"));
        }
        // Each grid picture's tag holds its uploaded address, and the stored questions follow the
        // grid's order.
        assertEquals(pictures.getChildAt(0).findViewById(R.id.error_imageview).getTag(), questions.get(0).get("topic_img"));
        assertEquals(pictures.getChildAt(1).findViewById(R.id.error_imageview).getTag(), questions.get(1).get("topic_img"));
    }
}
