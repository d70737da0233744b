/*
 * Tests the single-picture entry screen against the stub server. One picture is cropped and
 * uploaded, the form is filled in and submitted, and the stored mistake is fetched back so its
 * fields and image bytes can be checked. Other tests cover a refused correction upload, a refused
 * grade list, and cancelling the camera the screen starts when it opens. Each test logs in with
 * the camera before opening the screen.
 */
package com.garririx.flawsweeper.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.activity.CameraActivity;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.util.ImageManager;
import com.garririx.flawsweeper.view.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoFragmentTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
        Capture.logInWithCamera(server);
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void onePictureIsCroppedUploadedAndSavedThenViewReturnsTheGradeSubject() throws Exception {
        MyApplication app = MyApplication.getInstance();
        CommonFragmentActivity host = open();
        Capture.pickAndCrop(host, Capture.picture("question.png", 640, 480, Color.BLUE));
        // The upload shows a progress dialog; the picture is uploaded once the newest dialog has
        // closed.
        Stub.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        RadioGroup grades = host.findViewById(R.id.rg_grade);
        // Grade buttons are built from the server's list, so picking one waits until they exist.
        Stub.await(() -> grades.getChildCount() > 0);
        // Buttons are found by label; as the asserts below show, 初二 is stored as grade "2" and 英语
        // as subject "3".
        click(grades, "初二");
        click(host.findViewById(R.id.rg_subject), "英语");
        ((RatingBar) host.findViewById(R.id.rb_important_status)).setRating(3);
        ((EditText) host.findViewById(R.id.source)).setText("期中考试");
        ((EditText) host.findViewById(R.id.wrong_reason)).setText("审题不清");
        host.findViewById(R.id.btnSubmit).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        Dialog saved = ShadowDialog.getLatestDialog();
        saved.findViewById(R.id.btn_right).performClick();
        assertTrue(host.isFinishing());
        assertEquals(2, shadowOf(host).getResultCode());
        // The saved grade-subject becomes the application's current one, as both its code pair and
        // its label.
        assertArrayEquals(new String[]{"2", "3", "初二英语"}, app.getGrades());
        assertArrayEquals(new int[]{2, 3}, app.getCurrentGradeAndSubject());

        // Exactly one mistake is stored under grade 2, subject 3.
        List<ErrorData.Ctlist> mistakes = Capture.mistakes("2", "3");
        assertEquals(1, mistakes.size());
        ErrorData.Ctlist mistake = mistakes.get(0);
        assertEquals("期中考试", mistake.getSource_desc());
        assertEquals("审题不清", mistake.getUser_reason());
        // The rating of 3 reaches the server as the string "3".
        assertEquals("3", mistake.getImportant_status());
        try (InputStream in = new URL(mistake.getTopic_img()).openStream()) {
            // The stored question image must match the temp crop byte for byte.
            assertArrayEquals(Files.readAllBytes(ImageManager.getTempFile(app).toPath()), in.readAllBytes());
        }
    }

    /**
     * A correction picture whose upload the server refuses is told of and dropped, and the mistake
     * is saved without it; without the grade and subject list a submit is not sent.
     */
    @Test
    public void aRefusedCorrectionIsDroppedAndAMissingGradeListStopsTheSubmit() throws Exception {
        ActivityController<CommonFragmentActivity> screen = screen();
        CommonFragmentActivity host = screen.get();
        Capture.pickAndCrop(host, Capture.picture("question.png", 640, 480, Color.BLUE));
        Stub.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        RadioGroup grades = host.findViewById(R.id.rg_grade);
        Stub.await(() -> grades.getChildCount() > 0);
        // Uploads are refused only after the question picture is in, so only the correction
        // picture fails.
        server.http().createContext("/ctb/upload.php", ex -> {
            StubServer.body(ex);
            StubServer.sendJson(ex, "{\"result\":\"E_FAIL\",\"desc\":\"上传失败\",\"data\":\"\"}");
        });
        // The correction image opens the camera again for a second picture.
        host.findViewById(R.id.iv_correct).performClick();
        Capture.pickAndCrop(host, Capture.picture("answer.png", 480, 640, Color.RED));
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The refusal's desc is shown as the toast text unchanged.
        assertEquals("上传失败", PickMultiPhotoFragmentTest.lastToast());
        host.findViewById(R.id.btnSubmit).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The mistake is saved with an empty correction image.
        assertEquals("", Capture.mistakes("1", "1").get(0).getRight_anwser_img());
        screen.destroy();

        // The upload path goes back to the stub's own handling, and the grade list is refused for
        // the next screen.
        server.http().removeContext("/ctb/upload.php");
        server.http().createContext("/ctb/gradesubjectinfo.php", ex -> StubServer.sendJson(ex,
                "{\"result\":\"E_FAIL\",\"desc\":\"获取失败\",\"data\":\"\"}"));
        screen = screen();
        CommonFragmentActivity again = screen.get();
        Capture.pickAndCrop(again, Capture.picture("question.png", 640, 480, Color.BLUE));
        Stub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        again.findViewById(R.id.btnSubmit).performClick();
        Capture.idle();
        assertEquals(again.getString(R.string.code_fail), PickMultiPhotoFragmentTest.lastToast());
        // Still one mistake under grade 1, subject 1, so the second submit sent nothing.
        assertEquals(1, Capture.mistakes("1", "1").size());
        screen.destroy();
    }

    @Test
    public void cancellingTheCameraClosesTheEntryScreen() {
        CommonFragmentActivity host = open();
        // The camera screen is built by hand from the intent the entry screen recorded.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.btn_cancel).performClick();
        Capture.idle();
        assertTrue(camera.isFinishing());
        // Cancelling the camera closes both the camera and the entry screen.
        assertTrue(host.isFinishing());
    }

    /** Opens the entry screen as the photo tab does. */
    private static CommonFragmentActivity open() {
        return screen().get();
    }

    private static ActivityController<CommonFragmentActivity> screen() {
        return Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                MyApplication.getInstance(), "单张录入", PickPhotoFragment.class, null, "1")).setup();
    }

    /**
     * Taps the first button whose label equals name; if none matches, the test fails.
     */
    private static void click(RadioGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
