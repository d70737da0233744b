/*
 * Drives the avatar picking path from the album list to the clip screen. A content provider
 * registered under the MediaStore authority answers every query with the test's two picture files,
 * and ChooseImgActivity builds its albums from it. Picking the folder's album starts
 * PhotoWallActivity, and tapping its first picture starts ClipAvatarActivity with that file's
 * path. The PICTURES array is shared: the test fills it and the provider reads it, so the files
 * must exist before the activity queries the provider.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.entity.PhotoAlbumLVItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChooseImgActivityTest {
    /**
     * Static so that the provider, which Robolectric creates rather than the test, can read the
     * files; the test fills it in place before the activity starts.
     */
    private static final File[] PICTURES = new File[2];

    /** MediaStore with the test's pictures. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is offered, whatever projection, selection or order is asked
            // for, and rows come out in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File picture : PICTURES) {
                cursor.addRow(new Object[]{picture.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** J18: each album is listed once, after "all photos"; a picture of it goes to the avatar clip. */
    @Test
    public void anAlbumsPictureGoesToTheAvatarClip() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        folder.mkdirs();
        for (int i = 0; i < PICTURES.length; i++) {
            PICTURES[i] = new File(folder, i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(PICTURES[i])) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            // Times of 1,000,000 and 2,000,000 ms make 1.jpg the newer file, and the final check
            // expects PICTURES[1] at grid position 0, so the wall is expected to list newest
            // first.
            PICTURES[i].setLastModified(1000000L * (i + 1));
        }
        // Storage is marked mounted before the activity is built, so the chooser sees it as
        // available when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

        ChooseImgActivity chooser = Robolectric.buildActivity(ChooseImgActivity.class,
                new Intent().putExtra("CHOOSE_IMG_AVATAR", true)).setup().get();
        ListView albums = (ListView) chooser.findViewById(R.id.select_img_listView);
        Stub.await(() -> albums.getAdapter() != null);
        // Two rows: the all-photos entry at position 0 and the single DCIM folder at position 1,
        // because both pictures share one folder.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(folder.getAbsolutePath(), ((PhotoAlbumLVItem) albums.getAdapter().getItem(1)).getPathName());

        // Clicking position 1 picks the folder's album. The chooser then finishes, and the photo
        // wall is built from the intent the chooser started.
        albums.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        GridView photos = (GridView) wall.findViewById(R.id.gridview);
        Stub.await(() -> photos.getAdapter() != null);
        photos.performItemClick(null, 0, 0);

        Intent clip = shadowOf(wall).getNextStartedActivity();
        assertEquals(ClipAvatarActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(PICTURES[1].getAbsolutePath(), clip.getStringExtra("FILE_PATH"));
    }
}
