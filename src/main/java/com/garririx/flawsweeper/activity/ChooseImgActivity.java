/*
 * Lists the image folders found by MediaStore for the user to choose from. A background thread
 * queries JPEG and PNG entries and walks them newest first, building one item per parent folder
 * with its image count and a cover path. An all-photos entry that sums the counts goes at the top,
 * and the list is then set on the UI thread. A tapped folder opens PhotoWallActivity with its path
 * and the avatar flag. The public static selection fields are reset in onCreate once storage is
 * available, so each session starts with nothing selected.
 */
package com.garririx.flawsweeper.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.AlbumListAdapter;
import com.garririx.flawsweeper.entity.ImageFileStatus;
import com.garririx.flawsweeper.entity.PhotoAlbumLVItem;
import com.garririx.flawsweeper.util.ImageFileChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ChooseImgActivity extends Activity implements
		View.OnClickListener {

	public static ArrayList<ImageFileStatus> selectedImages = new ArrayList();
	public static int selectedCount = 0;
	public static HashMap<String, Integer> selectedImageMap = new HashMap();
	private String defaultText;
	/**
	 * Passed to ImageFileChecker.isImageFile for every file test, so it changes which files count
	 * as images.
	 */
	private boolean takePhoto;
	private ListView photoListView;
	private boolean avatarMode = false;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);

		// Without external storage the message is shown and setup stops, so no albums load and the
		// static selection is not reset.
		if (!ImageFileChecker.isSdCardAvailable()) {
			ImageFileChecker
					.showMessage(this, getResources().getString(R.string.sd_disable));
			return;
		}

		avatarMode = getIntent().getBooleanExtra("CHOOSE_IMG_AVATAR", false);
		takePhoto = getIntent().getBooleanExtra("is_take_photo", false);
		defaultText = getIntent().getStringExtra("mDefaultText");

		selectedImages.clear();
		selectedCount = 0;
		selectedImageMap.clear();
		photoListView = ((ListView) findViewById(R.id.select_img_listView));

		loadAlbums();

		((TextView) findViewById(R.id.tv_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChooseImgActivity.this.finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the folder screen started with request 0 is passed on, with its
		// data unchanged; a cancel there leaves this picker open.
		if ((requestCode == 0) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Counts only the folder's direct entries that the checker accepts; an unreadable folder gives
	 * null from listFiles and so a count of 0.
	 */
	private int countImages(File folder) {
		if (folder == null)
			return 0;
		File[] fileList = folder.listFiles();
		if (fileList == null)
			return 0;
		int count = 0;
		for (File singleFile : fileList) {
			if ((singleFile != null)
					&& (ImageFileChecker.isImageFile(singleFile.getAbsolutePath(), takePhoto))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Scans the listing from its end and returns the first accepted file, so the cover is the last
	 * image in listFiles order, which File.listFiles does not guarantee; returns null if none is
	 * accepted.
	 */
	private String findLatestImagePath(File folder) {
		if (folder == null)
			return null;
		File[] fileList = folder.listFiles();
		if (fileList == null)
			return null;
		for (int fileIndex = fileList.length - 1; fileIndex >= 0; fileIndex--) {
			File singleFile = fileList[fileIndex];
			if (!(ImageFileChecker.isImageFile(singleFile.getAbsolutePath(), takePhoto)))
				continue;
			return singleFile.getAbsolutePath();
		}

		return null;
	}

	private void loadAlbums() {
		new Thread(new Runnable() {
			public void run() {
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = ChooseImgActivity.this
						.getContentResolver();

				// Ascending date_modified order lets the walk below start at the newest image with
				// moveToLast and step back with moveToPrevious.
				Cursor cursor = contentResolver.query(imageUri,
						new String[] { "_data" },
						"mime_type" + "=? or " + "mime_type" + "=? or "
								+ "mime_type" + "=?", new String[] {
								"image/jpg", "image/jpeg", "image/png" },
						"date_modified");

				ArrayList albums = new ArrayList();
				if (cursor != null) {
					if (cursor.moveToLast()) {
						HashSet dirPaths = new HashSet();
						do {
							String dirPath = cursor.getString(0);
							// continue inside a do-while still evaluates moveToPrevious, so
							// skipped rows do not stop the walk.
							if (dirPath == null)
								continue;
							File singleFile = new File(dirPath);
							if (singleFile == null)
								continue;
							File dirFile = singleFile.getParentFile();
							if (dirFile == null)
								continue;
							dirPath = dirFile.getAbsolutePath();

							// Each folder is built once, from the row of its newest image; three
							// camera shots in one folder give one item with count 3 if the checker
							// accepts all three.
							if (dirPaths.contains(dirPath))
								continue;
							PhotoAlbumLVItem item = new PhotoAlbumLVItem(
									dirPath, countImages(dirFile),
									findLatestImagePath(dirFile));

							// Folders whose files the checker all rejects are dropped but still
							// marked as seen, so later rows from them are skipped.
							if (item.getFileCount() != 0) {
								albums.add(item);
							}

							dirPaths.add(dirPath);
						} while (cursor.moveToPrevious());
					}

					cursor.close();
				}

				// The all-photos cover is the folder cover with the greatest lastModified; with no
				// albums its count is 0 and its path empty.
				long modifyDate = 0L;
				String lastModifyPath = "";
				int picCount = 0;
				for (PhotoAlbumLVItem p : (ArrayList<PhotoAlbumLVItem>) albums) {
					picCount += p.getFileCount();
					if (new File(p.getFirstImagePath()).lastModified() > modifyDate) {
						modifyDate = new File(p.getFirstImagePath())
								.lastModified();
						lastModifyPath = p.getFirstImagePath();
					}
				}
				albums.add(0, new PhotoAlbumLVItem(
						ChooseImgActivity.this
								.getString(R.string.all_photos), picCount,
						lastModifyPath));

				// Views may only be changed on the UI thread, so the adapter and click handler are
				// set there.
				ChooseImgActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlbumListAdapter adapter = new AlbumListAdapter(
								ChooseImgActivity.this, albums);
						photoListView.setAdapter(adapter);
						photoListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
															View view, int position,
															long id) {
										Intent intent = new Intent(
												ChooseImgActivity.this,
												PhotoWallActivity.class);
										intent.putExtra("CHOOSE_IMG_AVATAR",
												avatarMode);
										// Positions index albums directly, so position 0 is the
										// all-photos entry.
										String folderPath = ((PhotoAlbumLVItem) albums.get(position))
												.getPathName();
										intent.putExtra("folderPath", folderPath);
										// In avatar mode the wall screen is started without a
										// result and this picker closes at once.
										if (avatarMode) {
											startActivity(intent);
											finish();
										} else {
											startActivityForResult(intent, 0);
										}
									}
								});
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the picker and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishPicker();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void finishPicker() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back_iv:
			finishPicker();
		}
	}

}
