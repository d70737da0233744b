/*
 * Drives the batch photo-entry screen end to end against a stub server. Setup must run in this
 * order: start the server, log in with the camera, open the screen, then take three pictures of
 * different shapes on tiles 0 to 2. Each crop's bytes are kept in order in crops, so submit can
 * trace each stored mistake's image back to the tile it came from. Tests then remove, add or
 * submit tiles; lastToast is also called by the other tests in this package.
 */
package com.garririx.flawsweeper.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.util.ImageManager;
import com.garririx.flawsweeper.view.CustomDialog;
import com.garririx.flawsweeper.view.QGProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** The three pictures differ in shape, so their crops differ in size and are told apart by their bytes. */
@RunWith(RobolectricTestRunner.class)
public class PickMultiPhotoFragmentTest {
    /**
     * Width and height of each picture taken in setup; row i is tile i, so each crop has a
     * different size and different bytes.
     */
    private static final int[][] SIZES = {{640, 480}, {480, 480}, {480, 640}};
    private StubServer server;
    private ActivityController<CommonFragmentActivity> screen;
    private CommonFragmentActivity host;
    /**
     * Crop bytes in the order take was called; since tiles are taken in order, the index equals
     * the tile number, and a removed tile keeps its entry.
     */
    private final List<byte[]> crops = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
        Capture.logInWithCamera(server);
        open();
        // Each upload's progress dialog must close before the next tile's camera is tapped, so
        // every picture is uploaded when a test starts.
        for (int i = 0; i < SIZES.length; i++) {
            take(i, SIZES[i][0], SIZES[i][1]);
            Stub.await(PickMultiPhotoFragmentTest::progressClosed);
        }
    }

    @After
    public void stopServer() {
        screen.destroy();
        Stub.stop(server);
    }

    @Test
    public void threePicturesOneRemovedGiveTwoMistakes() throws Exception {
        // Removing tile 1 leaves crops 0 and 2, and submit lists them newest first, hence [2, 0].
        remove(1);
        assertEquals(Arrays.asList(2, 0), submit());
        assertEquals(2, shadowOf(host).getResultCode());
        // No grade or subject is tapped here, so the application records grade "1", subject "1"
        // and that label.
        assertArrayEquals(new String[]{"1", "1", "初一语文"}, MyApplication.getInstance().getGrades());
    }

    @Test
    public void afterARemovalALaterTileDropsItsOwnPicture() throws Exception {
        // After tile 0 goes, tapping tile 2 must still drop picture 2; only picture 1 is left.
        remove(0);
        remove(2);
        assertEquals(Arrays.asList(1), submit());
    }

    /**
     * A submit while a picture is still uploading waits for it; a picture whose upload the server
     * refuses is told of and dropped, and the others are saved.
     */
    @Test
    public void aSubmitWaitsForTheUploadUnderWayAndARefusedPictureIsDropped() throws Exception {
        // The latch holds the upload handler so the picture is still uploading when submit is
        // tapped; the 10-second cap stops a failing test from blocking the server thread forever.
        CountDownLatch held = new CountDownLatch(1);
        // Requests to the exact upload path wait for the latch, then go to the stub's normal
        // handler.
        server.http().createContext("/ctb/upload.php", ex -> {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            server.ctb().handle(ex);
        });
        // Fourth picture on tile 3 (crops index 3), shaped 600x480 so its bytes differ from the
        // first three.
        take(3, 600, 480);
        host.findViewById(R.id.btnSubmit).performClick();
        // A submit during an upload only shows the uploading toast and saves nothing.
        assertEquals(host.getString(R.string.picuploading), lastToast());
        held.countDown();
        // Opening the latch lets the held upload finish and its progress dialog close.
        Stub.await(PickMultiPhotoFragmentTest::progressClosed);

        server.http().removeContext("/ctb/upload.php");
        server.http().createContext("/ctb/upload.php", ex -> {
            StubServer.body(ex);
            StubServer.sendJson(ex, "{\"result\":\"E_FAIL\",\"desc\":\"上传失败\",\"data\":\"\"}");
        });
        // Fifth picture on tile 4 (crops index 4); the server now refuses its upload.
        take(4, 480, 600);
        Stub.await(PickMultiPhotoFragmentTest::progressClosed);
        assertEquals(host.getString(R.string.upload_failure), lastToast());
        // Advancing the clock one second lets the refused tile's removal run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tile(4).isShown());
        // Crops 0 to 2 from setup and crop 3 from the held upload are saved, newest first; crop 4
        // is absent.
        assertEquals(Arrays.asList(3, 2, 1, 0), submit());
    }

    /** Without the grade and subject list (the server refused it) a submit is not sent. */
    @Test
    public void withoutTheGradeListASubmitIsNotSent() throws Exception {
        // The grade list is refused before a fresh screen is opened, so the new screen never gets
        // its grade buttons.
        server.http().createContext("/ctb/gradesubjectinfo.php", ex -> StubServer.sendJson(ex,
                "{\"result\":\"E_FAIL\",\"desc\":\"获取失败\",\"data\":\"\"}"));
        // The screen from setup is replaced, and its pictures go unused; only the new screen sees
        // the refused grade list.
        screen.destroy();
        open();
        take(0, 640, 480);
        Stub.await(PickMultiPhotoFragmentTest::progressClosed);
        host.findViewById(R.id.btnSubmit).performClick();
        Capture.idle();
        // The code_fail toast, and the screen not finishing, show the submit was stopped.
        assertEquals(host.getString(R.string.code_fail), lastToast());
        assertFalse(host.isFinishing());
    }

    /** Opens the entry screen as the photo tab does; it starts its camera. */
    private void open() {
        screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                MyApplication.getInstance(), "批量录入", PickMultiPhotoFragment.class, null, "1")).setup();
        host = screen.get();
    }

    /** The tile's camera (the first one the screen opens itself), then a picture of that size picked and cropped. */
    private void take(int tile, int width, int height) throws Exception {
        if (tile > 0) {
            tile(tile).findViewById(R.id.iv_img).performClick();
        }
        Capture.pickAndCrop(host, Capture.picture("question" + tile + ".png", width, height, Color.BLUE));
        // The crop is read from the temp file right away, before the next pick overwrites it.
        crops.add(Files.readAllBytes(ImageManager.getTempFile(host).toPath()));
    }

    private static boolean progressClosed() {
        // Becomes true only once the newest dialog is a progress dialog that has closed; a newer
        // dialog of another kind keeps the wait going.
        return ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing();
    }

    /** The text of the last toast, ToastUtil's own or a plain one. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // ToastUtil's toasts carry a custom view with tv_message, so their text is read from it;
        // other toasts fall back to the text Robolectric recorded.
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tv_message) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the tile's delete mark twice: the first arms it, the second deletes. */
    private void remove(int tile) {
        View mark = tile(tile).findViewById(R.id.tv_circle);
        mark.performClick();
        mark.performClick();
        // Advancing the clock one second lets the removal complete before the tile is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tile(tile).isShown());
    }

    private View tile(int index) {
        // Removed tiles stay in wrapvg and are only hidden, so a child index keeps matching the
        // tile number.
        return ((ViewGroup) host.findViewById(R.id.wrapvg)).getChildAt(index);
    }

    /** Submits, opens the review ("view") and answers which crops the stored mistakes show, newest first. */
    private List<Integer> submit() throws Exception {
        ViewGroup grades = host.findViewById(R.id.rg_grade);
        // The screen sends nothing without its grade list, so submit waits until the grade buttons
        // are built.
        Stub.await(() -> grades.getChildCount() > 0);
        host.findViewById(R.id.btnSubmit).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The dialog's right button closes the screen, which the next line checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(host.isFinishing());

        List<Integer> shown = new ArrayList<>();
        // Fetches the server's mistakes for grade 1, subject 1 and downloads each image. Each
        // image is compared byte for byte with every crop, and the index of each match is added,
        // so the result holds tile numbers in the server's order.
        for (ErrorData.Ctlist mistake : Capture.mistakes("1", "1")) {
            try (InputStream in = new URL(mistake.getTopic_img()).openStream()) {
                byte[] bytes = in.readAllBytes();
                for (int i = 0; i < crops.size(); i++) {
                    if (Arrays.equals(crops.get(i), bytes)) {
                        shown.add(i);
                    }
                }
            }
        }
        return shown;
    }
}
