/*
 * Checks the single-question screen after a V2 login. The camera opens with type 0 for the
 * question picture, and tapping the answer slot opens it with type 2. Each returned picture is
 * uploaded before its slot gets a tag, and ok stores the question with both addresses. takePicture
 * answers the camera in place of CameraActivity and waits for the tag; the second test checks that
 * the progress dialog closes when the user's info is missing.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.view.QGProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import server.AppApi;

@RunWith(RobolectricTestRunner.class)
public class TakeSinglePhotoActivityTest {
    private QuestionSession session;

    @Before
    public void setUp() throws Exception {
        session = new QuestionSession();
        Stub.loginV2(AppApi.STUDENT_PHONE);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * After a V2 login only: camera pictures of the question and of its answer go to OSS, then
     * uploadQuestion stores both with the first grade and subject of the catalogue the login kept.
     */
    @Test
    public void aQuestionWithItsAnswerIsStoredWithGradeAndSubject() throws Exception {
        final TakeSinglePhotoActivity activity = Robolectric.buildActivity(TakeSinglePhotoActivity.class).setup().get();
        // The screen starts the question camera during setup, so no click comes before the first
        // picture.
        takePicture(activity, 0, "question.jpg");
        final View answer = activity.findViewById(R.id.sucess_imageview);
        // The answer slot's image opens the camera again, this time for type 2.
        answer.findViewById(R.id.iv_img).performClick();
        takePicture(activity, 2, "answer.jpg");
        Stub.await(() -> answer.getTag() != null);

        activity.findViewById(R.id.ok_button).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        List<Map<String, Object>> questions = session.api.questionsOf(AppApi.STUDENT_PHONE);
        assertEquals(1, questions.size());
        Map<String, Object> question = questions.get(0);
        // The question slot's tag is stored as topic_img, and the answer slot's tag as
        // right_anwser_img.
        assertEquals(activity.findViewById(R.id.error_imageview).getTag(), question.get("topic_img"));
        assertEquals(answer.getTag(), question.get("right_anwser_img"));
        assertTrue(((String) question.get("topic_img")).endsWith(".jpg"));
        // the stored address answers with the uploaded picture
        try (InputStream in = new URL((String) question.get("topic_img")).openStream()) {
            assertArrayEquals(QuestionSession.PICTURE, in.readAllBytes());
        }
        // No grade or subject is tapped, so both come from the first entries of the catalogue.
        assertEquals("1", question.get("grade")); // 初一
        assertEquals("1", question.get("subject"));
    }

    /**
     * With the session but without the user's info in the app (as after a restart, before it is
     * loaded again), a picture taken closes the progress dialog it opened.
     */
    @Test
    public void aPictureWithoutTheUsersInfoClosesTheProgressDialog() throws Exception {
        final TakeSinglePhotoActivity activity = Robolectric.buildActivity(TakeSinglePhotoActivity.class).setup().get();
        // The info is cleared after setup, so the screen is built with it and only the camera
        // result runs without it.
        MyApplication.getInstance().setUserInfo(null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, 3001,
                new Intent().putExtra("CAMERA_PIC_PATH", QuestionSession.photo("question.jpg")).putExtra("CAMERA_PIC_TYPE", 0));
        // Waiting for the OSS client shows that the picture's handling has run that far before the
        // dialog is checked.
        Stub.await(() -> MyApplication.getInstance().getOssClient() != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when the latest dialog is of another kind or is a progress dialog that is no
        // longer showing.
        assertFalse(shown instanceof QGProgressDialog && shown.isShowing());
    }

    /** CameraActivity's answer: result 3001 with the picture's path and type. */
    private void takePicture(TakeSinglePhotoActivity activity, int type, String name) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A missing "type" extra reads as -1, which never matches the expected type.
        assertEquals(type, camera.getIntExtra("type", -1));
        shadowOf(activity).receiveResult(camera, 3001,
                new Intent().putExtra("CAMERA_PIC_PATH", QuestionSession.photo(name)).putExtra("CAMERA_PIC_TYPE", type));
        // Type 0 fills error_imageview; any other type fills sucess_imageview.
        final View slot = activity.findViewById(type == 0 ? R.id.error_imageview : R.id.sucess_imageview);
        Stub.await(() -> slot.getTag() != null);
    }
}
