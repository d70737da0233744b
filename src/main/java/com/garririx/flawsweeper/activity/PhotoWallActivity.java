/*
 * Shows a grid of image files, taken either from one folder or from the whole MediaStore,
 * depending on the "folderPath" extra. A background thread builds a list of file paths and then
 * posts it to the UI thread, which hands the list to the shared adapter and binds it to the grid.
 * Because those loader threads use gridView and photoAdapter, both must be assigned in onCreate
 * before loadPhotos runs. A tap either returns the chosen path to the caller or, when
 * "CHOOSE_IMG_AVATAR" is set, sends it on to ClipAvatarActivity.
 */
package com.garririx.flawsweeper.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.PhotoAdapter;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.util.ImageFileChecker;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity implements AdapterView.OnItemClickListener

{
	TextView tvName;
	TextView tvCancel;
	ImageView albumBackView;
	GridView gridView;//九宫显示图片的控件
	PhotoAdapter photoAdapter;//自定义的适配器
	
	/**
	 * When true, a tapped image is passed on to the crop screen instead of being returned to the
	 * caller as a result.
	 */
	private boolean chooseAvatar = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is added, so this call comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		// 获取传递过来的信息
		String path = getIntent().getStringExtra("folderPath");
		chooseAvatar = getIntent().getBooleanExtra("CHOOSE_IMG_AVATAR", false);
		
		tvName = (TextView) findViewById(R.id.tv_name);
		// The title shows only the last path segment, and it is skipped when the path is null or
		// empty.
		if (path != null && !path.isEmpty()) {
			tvName.setText(getFileName(path));
		}
		
		tvCancel = (TextView)findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel finishes with RESULT_OK and no data Intent, while the back arrow below
				// finishes without setting any result.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		albumBackView = (ImageView)findViewById(R.id.album_back_iv);
		albumBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//1.初始化并适配数据源
		gridView = (GridView)findViewById(R.id.gridview);//初始化显示图片控件
		// The adapter is created before loadPhotos, because the loader threads fill it and attach
		// it to the grid.
		photoAdapter = new PhotoAdapter(this);//初始化自适配器
		loadPhotos(path);
	}
	
	/**
	 * Returns the text after the last separator, so "/sdcard/DCIM/Camera" gives "Camera". With no
	 * separator, lastIndexOf returns -1, the start index becomes 0, and the whole string comes
	 * back.
	 */
	private String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
	}

	private void loadPhotos(final String path) {
		// These two string resources name pseudo-folders that stand for every image in the
		// MediaStore. Any other value is treated as a real directory path.
		if (path.equals(getString(R.string.all_photos)) || path.equals(getString(R.string.times))) {
			loadMediaStorePhotos();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					File dir = new File(path);
					String[] contents = dir.list();
					// A directory that cannot be listed, or that is empty, ends the thread without
					// ever setting an adapter, so the grid stays blank.
					if (contents == null || contents.length == 0) return;
					
					File[] all = dir.listFiles();
					// An insertion sort puts the files in ascending lastModified order; for
					// example, times 30, 10, 20 become 10, 20, 30.
					for(int i=1;i<all.length;i++){        // 按照修改时间排序
				        File tmp = all[i];        
				        int j;
				        for(j=i-1; j>=0 && all[j].lastModified()>tmp.lastModified(); j--)            
				            all[j+1] = all[j];           
				        all[j+1] = tmp;
				    }
					
					final ArrayList<String> items = new ArrayList<String>();
					// Walking the array backwards lists the newest files first, and only paths
					// that ImageFileChecker accepts are kept.
					for(int i=all.length-1;i>=0;i--){ 
						String itemPath = all[i].getAbsolutePath();
						if (ImageFileChecker.isValidImage(itemPath, false)) {
							items.add(itemPath);
						}
					}

					// The adapter and the grid are touched only on the UI thread, so the list
					// built on the worker thread is handed over through runOnUiThread.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							photoAdapter.setItems(items);
							gridView.setAdapter(photoAdapter);
							gridView.setOnItemClickListener(PhotoWallActivity.this);
							
							photoAdapter.notifyDataSetChanged();//更新化界面数据
						}
						
					});
				}
				
			}).start();
		}
	}
	
	/**
	 * Queries external images whose MIME type is jpg, jpeg or png, sorted by DATE_MODIFIED in the
	 * default ascending order. That puts the oldest first, unlike the folder branch.
	 */
	private void loadMediaStorePhotos() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Uri fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Cursor cursor = PhotoWallActivity.this.getContentResolver()
						.query(fileUri, null,
								MediaStore.Images.Media.MIME_TYPE + "=?"
										+ " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
										+ " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
								new String[] { "image/jpg", "image/jpeg",
										"image/png" },
								MediaStore.Images.Media.DATE_MODIFIED);
				// A null cursor ends the thread, and nothing is shown.
				if(cursor == null) {
					return;
				}
				final ArrayList<String> photoList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					photoList.add(path);
				}
				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						photoAdapter.setItems(photoList);
						gridView.setAdapter(photoAdapter);
						gridView.setOnItemClickListener(PhotoWallActivity.this);
						
						photoAdapter.notifyDataSetChanged();//更新化界面数据
					}
					
				});
				// The paths were already copied into photoList, so closing the cursor here does
				// not affect the runnable posted above.
				cursor.close();
			}
		}).start();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes into the adapter's path list. In avatar mode the same Intent is
		// retargeted with setClass and started; otherwise it becomes the result. Both paths finish
		// this screen.
		Intent data = new Intent();
		data.putExtra("FILE_PATH", photoAdapter.getItemPath(position));
		
		if (chooseAvatar) {
			data.setClass(this, ClipAvatarActivity.class);
			startActivity(data);
		} else {
			setResult(RESULT_OK, data);
		}
		
		finish();
	}

}
