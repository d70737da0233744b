/*
 * Takes photos one after another, uploads each to OSS and then submits the uploaded URLs as one
 * error list. onCreate sets up the views, listeners and grade and subject choices, then opens the
 * camera. A camera result with request 3000 and result 3001 gives a local file path. That file is
 * uploaded, and if no OSS client exists yet, one is first created from keys fetched by
 * getAccessKeyId. Upload success posts the URL to the handler, which adds it to the adapter under
 * key "456" and deletes the local file. Submit joins those URLs with the chosen grade and subject
 * and calls submitErrorList, and a success dialog offers another round or viewing the result.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.config.AccessKeyStore;
import com.garririx.flawsweeper.adapter.UploadPhotoAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.entity.AccessKeyIdEntity;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.entity.UploadImgUrlEntity;
import com.garririx.flawsweeper.event.EventTracker;
import com.garririx.flawsweeper.tools.GradeAndSubjectUtil;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.LogUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.file.FileCleaner;
import com.garririx.flawsweeper.util.oss.OssKeyGenerator;
import com.garririx.flawsweeper.util.oss.OssUploader;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * 相机-批量拍照上传页面
 * */
public class TakeMultiPhotoActivity extends BaseActivity implements View.OnClickListener, UploadPhotoAdapter.OnListChangedListener {
	
	private TextView titleView;
	private View backView,submitButton;
	private View openView;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private UploadPhotoAdapter adapter;
	/**
	 * Local path of the latest camera photo. It is shared by onActivityResult, the access-key
	 * callback and addUploadedPicture, which deletes the file at this path.
	 */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = View.inflate(this, R.layout.activity_take_multi_photo, null);
		setContentView(rootView);

		initViews(rootView);
		setClickListeners();
		loadGradeAndSubject();
		CameraActivity.start(this, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result without an Intent is ignored, whatever its request or result code.
		if(data == null) return;
		switch (requestCode) {
		case 3000:
			if(resultCode!= 3001) {
				break;
			}
			picturePath=data.getStringExtra("CAMERA_PIC_PATH");
			data.getIntExtra("CAMERA_PIC_TYPE",3);
			// The OSS client is created only on the first upload that finds none. Its callback
			// stores the fetched id and key, builds the client and then uploads, while a failure
			// only closes the dialog.
			if(MyApplication.getInstance().getOssClient()==null){
				ApiClient.getInstance().getAccessKeyId(this, new ApiCallback(this){

					@Override
					public void onData(Object data) {
						saveAccessKey((AccessKeyIdEntity) data);
					}
					
					public void saveAccessKey(AccessKeyIdEntity data){
						AccessKeyStore.accessKeyId=data.getNewid();
						AccessKeyStore.accessKeySecret=data.getNewkey();
						MyApplication.getInstance().initOssClient();
						uploadPicture(picturePath);
					}
					
					@Override
					public void onFailed(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailed(statusCode, headers, responseString, throwable);
						closeProgressDialog();
					}
					
				});
			}
			else{
				uploadPicture(picturePath);
			}
			break;
		}
	}

	//加载数据
	private void loadGradeAndSubject(){
		// Both JSON lists are read from the SharePreferenceTool store, and nothing is bound unless
		// both strings are non-empty.
		String gradeData = SharePreferenceUtil.getString(TakeMultiPhotoActivity.this, "grade", "SharePreferenceTool");
		String subjectData = SharePreferenceUtil.getString(TakeMultiPhotoActivity.this, "subject", "SharePreferenceTool");
		if(!TextUtils.isEmpty(gradeData) && !TextUtils.isEmpty(subjectData)){
			Type gradeListType = new TypeToken<List<GradeAndSubjectData.Grade>>() {}.getType();
			List<GradeAndSubjectData.Grade> grades = new Gson().fromJson(gradeData, gradeListType);
			
			Type subjectListType = new TypeToken<List<GradeAndSubjectData.Subject>>() {}.getType();
			List<GradeAndSubjectData.Subject> subjects = new Gson().fromJson(subjectData, subjectListType);
			
			GradeAndSubjectData data = new GradeAndSubjectData();
			data.setGrade(grades);
			data.setSubject(subjects);
			
			// GradeAndSubjectUtil is fetched by this class's simple name, so init, bindData and
			// the later reads of the selected ids all reach the same instance.
			if(data.getGrade()!=null&&data.getGrade().size()>0){
				GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).setCollapsed(true);
				GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).bindData(data);
			}
			// The programmatic click runs the open_view branch of onClick, so setClickListeners
			// must run first. Since initViews selected openView, this click unselects it and calls
			// updateGradeHeight(false). callOnClick only exists from API 15, so older versions use
			// performClick.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				openView.performClick();
			}else{
				openView.callOnClick();
			}
		}
	}

	private void initViews(View rootView) {
		initTitleBar();
		
		GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).init(this, rootView);
		
		openView = findViewById(R.id.open_view);
		openView.setSelected(true);
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		layoutManager = new GridLayoutManager(TakeMultiPhotoActivity.this, 2);
		adapter = new UploadPhotoAdapter(this, this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		
		submitButton = findViewById(R.id.submit_buttom);
	}
	
	/**初始化Title*/
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_textview);
		backView = findViewById(R.id.returnhome_imageview);
		
		titleView.setText(getString(R.string.piliang));
		backView.setVisibility(View.VISIBLE);
	}

	private void setClickListeners() {
		backView.setOnClickListener(this);
		openView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onChanged() {
	}
	
	/**刷新已上传图片*/
	private void addUploadedPicture(String picturePath) {
		// The parameter is the uploaded URL, while this.picturePath is the local photo file that
		// is deleted after the URL is added.
		LogUtil.log(picturePath);
		adapter.addEntity(new UploadImgUrlEntity("456",picturePath));
		FileCleaner.delete(this.picturePath);	//清除拍照照片
	}

	/**
	 * Created on the main thread, so upload results posted with what=2 are added to the adapter on
	 * that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				addUploadedPicture((String)msg.obj);
				break;
			}
		};	
	};

	private void uploadPicture(String picturePath) {
		showProgressDialog();
		// The object key comes from the user's uid, and it is final so onSuccess can build the
		// same key into the stored URL.
		final String key = OssKeyGenerator.generateKey(MyApplication.getInstance().getUserInfo().getUid());
		OssUploader.upload(key, picturePath, new OSSCompletedCallback(){

			@Override
			public void onFailure(OSSRequest request,
					ClientException clientException,
					ServiceException serviceException) {
				closeProgressDialog();
			}

			@Override
			public void onSuccess(OSSRequest request, OSSResult result) {
				Message msg = Message.obtain();
				msg.what = 2;
				// The stored URL is the pic_url setting followed by the object key.
				msg.obj = AppConfigUtil.get(AppConfigUtil.KEY_PIC_URL)+key;
				handler.sendMessage(msg);
				closeProgressDialog();
			}
			
		});
	}
	
	/**提交照片*/
	private void submitPictures() {
		// Submitting with no photos only shows a toast, and the button stays enabled.
		if(adapter.getEntities()==null||adapter.getEntities().isEmpty()){
			toastShortOnUIThread(getString(R.string.no_pic));
			return;
		}
		
		// The button stays disabled until onFinished, which blocks a second submit while one is
		// running.
		submitButton.setEnabled(false);
		showProgressDialog();
		
		String channel = AppConfigUtil.getConfig(AppConfigUtil.KEY_CHANNEL);
		String taskid = "0";
		String pictureUrls = joinPictureUrls();
		final String grade = GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).getSelectedGradeId();
		final String subject = GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).getSelectedSubjectId();
		String orgid = "";
		String tpid = "";
		String tcid = "";
		String cid = "";
		String logisticsnum = "";

		showProgressDialog();
		// "0" is sent unless the user is a teacher (isteacher 1) with a current student, in which
		// case that student's uid is sent.
		String studentUid="0";
		if(MyApplication.getInstance().getUserInfo()!=null&&MyApplication.getInstance().getStudent()!=null&&MyApplication.getInstance().getUserInfo().getIsteacher()==1){
			studentUid=MyApplication.getInstance().getStudent().getUid();			//老师提交时使用学生的uid.
		}
		ApiClient.getInstance().submitErrorList(this, channel, taskid, grade, subject, pictureUrls,
				orgid, tpid, tcid, cid, logisticsnum,studentUid,new ApiCallback(this){

			@Override
			public void onData(Object data) {
				handleSubmitSuccess((ErrorListEntity) data);
			}
			
			public void handleSubmitSuccess(ErrorListEntity detail){
				showUploadSuccessDialog(grade,subject);								//提交成功,显示上传成功的提示框.
				// The upload event is tracked only for non-teacher users (isteacher 0).
				if(MyApplication.getInstance().getUserInfo()!=null&&MyApplication.getInstance().getUserInfo().getIsteacher()==0){
					EventTracker.getInstance().trackUpload(grade,subject);
				}
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
				submitButton.setEnabled(true);
				closeProgressDialog();
			}
		});
	}
	
	//拼接错题照片链接
	private String joinPictureUrls() {
		// URLs under key "456" are joined with commas and the trailing comma is cut. For example,
		// "a" and "b" give "a,b", and no matches give an empty string.
		String pics = "";
		for(UploadImgUrlEntity entity : adapter.getEntities()) {
			if(entity.getKey().equals("456")){
				pics = pics + entity.getValue()+",";
			}
		}
		if(!pics.isEmpty()) {
			pics = pics.substring(0, pics.length()-1);
		}
		return pics;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.returnhome_imageview:
			finish();
			break;
		case R.id.submit_buttom:
			submitPictures();
			break;
		case R.id.open_view:
			openView.setSelected(!openView.isSelected());
			GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).updateGradeHeight(openView.isSelected());
			break;
		}
	}
	
	private void showUploadSuccessDialog(final String grade,final String subject){
		ConfirmDialog dialog=new ConfirmDialog(this);
		// The dialog cannot be dismissed without a button, so one of the two actions always
		// follows.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.upload_sucess));
		dialog.setNegativeButton(getString(R.string.again));
		dialog.setPositiveButton(getString(R.string.view));
		dialog.setContactPhone(MyApplication.getInstance().getUserInfo().getOrginfo().getContact_phone());
		dialog.setImage(getResources().getDrawable(R.drawable.dialog_img4));
		dialog.setActionListener(new ConfirmDialog.ActionListener(){

			@Override
			public void onPositiveClick() {
				// With no user info, the positive button neither sets a result nor finishes. A
				// non-teacher returns result 1001 with HOME_INTENT_TYPE 2, and a teacher opens
				// WrongListActivity for the same grade and subject.
				if(MyApplication.getInstance().getUserInfo()!=null){
					if(MyApplication.getInstance().getUserInfo().getIsteacher()==0){
						setResult(1001,new Intent().putExtra("HOME_INTENT_TYPE",2));
					}
					else{
						startActivity(new Intent(TakeMultiPhotoActivity.this,WrongListActivity.class)
						.putExtra("WRONG_GRADE", grade).putExtra("WRONG_SUBJECT", subject));
					}
					finish();
				}
			}

			@Override
			public void onNegativeClick() {
				// Another round empties the photo list before reopening the camera, so the next
				// submit sends only new photos.
				clearPictures();
				CameraActivity.start(TakeMultiPhotoActivity.this, 0);
			}
		});
		dialog.show();
	}

	private void clearPictures(){
		adapter.clearEntities();
	}
}
