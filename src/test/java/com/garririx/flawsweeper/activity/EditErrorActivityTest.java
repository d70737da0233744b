/*
 * Tests editing a question's details in EditErrorActivity against the stub server held by
 * QuestionSession, which logs in a student and adds one question in setUp. The first test goes
 * from ErrorInfoActivity's edit button into EditErrorActivity, picks a reason, saves it through
 * updateTopic and feeds the result back to the info page. The others check the back button's save
 * prompt with and without changes, and that a picture whose upload fails does not replace the
 * stored topic_img. Failures are produced by replacing a server context with one that answers 500
 * and no body.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.AppApi;

@RunWith(RobolectricTestRunner.class)
public class EditErrorActivityTest {
    private QuestionSession session;
    private ErrorListEntity.Ctinfo question;

    @Before
    public void setUp() throws Exception {
        session = new QuestionSession();
        Stub.loginV2(AppApi.STUDENT_PHONE);
        session.addQuestion("1", "2", false);
        // The question is read back through the error list for the same two arguments given to
        // addQuestion, so it carries the fields the server assigned.
        question = session.errorList("1", "2").getCtlist().get(0);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A reason picked in EditErrorActivity is saved (updateTopic) and shown on the question's page. */
    @Test
    public void anEditedReasonIsSavedAndComesBackToTheQuestionPage() {
        Intent pages = new Intent(session.context, ErrorInfoActivity.class)
                .putExtra("ERRORINFO_CT_LIST", new Gson().toJson(Collections.singletonList(question)));
        ErrorInfoActivity info = Robolectric.buildActivity(ErrorInfoActivity.class, pages).setup().get();
        info.findViewById(R.id.edit_error_view).performClick();
        // The edit screen is built from the intent the info page actually started, so it reads the
        // extras ErrorInfoActivity put in.
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        EditErrorActivity edit = Robolectric.buildActivity(EditErrorActivity.class, editIntent).setup().get();

        edit.findViewById(R.id.wrong_reason).performClick();
        Stub.await(() -> ((RecyclerView) edit.findViewById(R.id.listview)).getChildCount() > 0);
        // Child 2, the third reason row, is used; its text is read after the click and compared
        // with what the server stored.
        TextView reason = (TextView) ((RecyclerView) edit.findViewById(R.id.listview)).getChildAt(2).findViewById(R.id.textview);
        reason.performClick();
        edit.findViewById(R.id.ok_textview).performClick();
        Stub.await(edit::isFinishing);

        final String picked = reason.getText().toString();
        List<Map<String, Object>> stored = session.api.questionsOf(AppApi.STUDENT_PHONE);
        assertEquals(picked, stored.get(0).get("user_reason"));
        // The stars are not touched here, so the "3" the server holds for the question must come
        // back unchanged after the save.
        assertEquals("3", stored.get(0).get("important_status"));
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(4001, shadowOf(edit).getResultCode());
        // Writing the result into a Parcel forces every extra through parceling, so an extra that
        // cannot be written fails here rather than on a device.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0); // as Android sends the result back
        parcel.recycle();

        // The result is handed to the info page under the edit intent and the 4001 code the edit
        // screen returned.
        shadowOf(info).receiveResult(editIntent, 4001, result);
        assertEquals(picked, ((TextView) info.findViewById(R.id.wrong_reason)).getText().toString());
    }

    /** Unchanged stars ("3" from the server) are no change: back closes without the save prompt. */
    @Test
    public void backWithoutChangesClosesWithoutAskingToSave() {
        Intent intent = new Intent(session.context, EditErrorActivity.class).putExtra("EDITERROR_CT_INFO", question);
        EditErrorActivity edit = Robolectric.buildActivity(EditErrorActivity.class, intent).setup().get();
        // No field was touched, so back must close at once; a null latest dialog shows that no
        // prompt was built.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** After a save the server refuses, the edits are still unsaved: back offers to save them. */
    @Test
    public void afterARefusedSaveBackStillOffersToSave() {
        session.addQuestion("1", "2", true);
        ErrorListEntity.Ctinfo answered = session.errorList("1", "2").getCtlist().get(0);
        // Only updateTopic is made to fail, so the save reaches the server and is refused with
        // 500.
        session.server.http().createContext("/app/updateTopic", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        Intent intent = new Intent(session.context, EditErrorActivity.class).putExtra("EDITERROR_CT_INFO", answered);
        EditErrorActivity edit = Robolectric.buildActivity(EditErrorActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.source)).setText("练习册");
        edit.findViewById(R.id.ok_textview).performClick();
        // The save is over once the latest dialog exists and has been dismissed; back is pressed
        // only after that.
        Stub.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        edit.onBackPressed();
        // The source field changed and the refused save left it unsaved, so back keeps the screen
        // open and shows a ConfirmDialog.
        assertFalse(edit.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    /** A picture whose upload failed is not saved: the question keeps its own picture's address. */
    @Test
    public void aPictureThatFailedToUploadIsNotSaved() throws Exception {
        String ownPicture = question.getTopic_img();
        session.server.http().createContext("/app/uploadImage", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        Intent intent = new Intent(session.context, EditErrorActivity.class).putExtra("EDITERROR_CT_INFO", question);
        EditErrorActivity edit = Robolectric.buildActivity(EditErrorActivity.class, intent).setup().get();
        // false is passed to OnAddImgClick, and the activity the screen then starts for result
        // supplies the intent that the reply below answers.
        edit.OnAddImgClick(false);
        File picture = File.createTempFile("question", ".jpg");
        Files.write(picture.toPath(), QuestionSession.PICTURE);
        // Code 3001 with CAMERA_PIC_PATH and CAMERA_PIC_TYPE has the same shape as the crop's
        // answer in CameraActivityTest, so the screen handles this as a picture taken.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 3001,
                new Intent().putExtra("CAMERA_PIC_PATH", picture.getPath()).putExtra("CAMERA_PIC_TYPE", 0));
        // The upload runs and fails with 500; the dismissed dialog marks its end before the save
        // starts.
        Stub.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) edit.findViewById(R.id.source)).setText("练习册");
        edit.findViewById(R.id.ok_textview).performClick();
        Stub.await(edit::isFinishing);
        // topic_img on the server still equals the address read at the start of the test, so the
        // failed picture did not replace it.
        assertEquals(ownPicture, session.api.questionsOf(AppApi.STUDENT_PHONE).get(0).get("topic_img"));
    }
}
