package com.garririx.flawsweeper.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** The three pictures differ in shape, so their crops differ in size and are told apart by their bytes. */
@RunWith(RobolectricTestRunner.class)
public class PickMultiPhotoFragmentTest {
    private static final int[][] SIZES = {{640, 480}, {480, 480}, {480, 640}};
    private StubServer server;
    private CommonFragmentActivity host;
    private final List<byte[]> crops = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
        Capture.logInWithCamera(server);
        host = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                MyApplication.getInstance(), "批量录入", PickMultiPhotoFragment.class, null, "1")).setup().get();
        for (int i = 0; i < SIZES.length; i++) {
            if (i > 0) {
                tile(i).findViewById(R.id.iv_img).performClick();
            }
            Capture.pickAndCrop(host, Capture.picture("question" + i + ".png", SIZES[i][0], SIZES[i][1], Color.BLUE));
            crops.add(Files.readAllBytes(ImageManager.getTempFile(host).toPath()));
            Stub.await(() -> ShadowDialog.getLatestDialog() instanceof QGProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void threePicturesOneRemovedGiveTwoMistakes() throws Exception {
        remove(1);
        assertEquals(Arrays.asList(2, 0), submit());
        assertEquals(2, shadowOf(host).getResultCode());
        assertArrayEquals(new String[]{"1", "1", "初一语文"}, MyApplication.getInstance().getGrades());
    }

    @Test
    public void afterARemovalALaterTileDropsItsOwnPicture() throws Exception {
        remove(0);
        remove(2);
        assertEquals(Arrays.asList(1), submit());
    }

    /** Taps the tile's delete mark twice: the first arms it, the second deletes. */
    private void remove(int tile) {
        View mark = tile(tile).findViewById(R.id.tv_circle);
        mark.performClick();
        mark.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tile(tile).isShown());
    }

    private View tile(int index) {
        return ((ViewGroup) host.findViewById(R.id.wrapvg)).getChildAt(index);
    }

    /** Submits, opens the review ("view") and answers which crops the stored mistakes show, newest first. */
    private List<Integer> submit() throws Exception {
        ViewGroup grades = host.findViewById(R.id.rg_grade);
        Stub.await(() -> grades.getChildCount() > 0);
        host.findViewById(R.id.btnSubmit).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(host.isFinishing());

        List<Integer> shown = new ArrayList<>();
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
