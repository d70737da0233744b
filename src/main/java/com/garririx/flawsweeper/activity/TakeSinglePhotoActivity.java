/*
 * Records a single wrong question: the user photographs the wrong answer (and optionally the
 * correct one), each photo is uploaded to Alibaba OSS, and the resulting URLs are submitted
 * together with grade, subject, source, reason and two star ratings. onCreate opens the camera
 * straight away, and onActivityResult receives each photo. If no OSS client exists it first
 * fetches access keys; uploadPhoto then sends the file and posts the public URL to messageHandler,
 * so showPhoto fills the matching slot on the main thread. errorPicUrl and successPicUrl are
 * shared by display, delete, submit and reset. After a successful submit, a dialog either leaves
 * the screen or clears the form for the next question.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.config.AccessKeyStore;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.event.EventTracker;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.entity.AccessKeyIdEntity;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.entity.ReasonEntity;
import com.garririx.flawsweeper.tools.GradeAndSubjectUtil;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.util.ReasonSelector;
import com.garririx.flawsweeper.util.TokenUtil;
import com.garririx.flawsweeper.util.file.FileCleaner;
import com.garririx.flawsweeper.util.oss.OssKeyGenerator;
import com.garririx.flawsweeper.util.oss.OssUploader;
import com.garririx.flawsweeper.view.MyRecyclerView;
import com.garririx.flawsweeper.view.ImageDisplayView;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * 单一错题录入界面
 */
public class TakeSinglePhotoActivity extends BaseActivity implements View.OnClickListener,
        ReasonSelector.OnReasonSelectListener,ImageDisplayView.OnCircleImageClickListener {

    /*titlebar显示内容*/
    private TextView titleView;
    private View returnView;
    /*选择年级和科目*/
    private View openView;
    /*错通图片*/
    private ImageDisplayView errorImageView;
    /*正确图片*/
    private ImageDisplayView successImageView;
    /*错题来源*/
    private EditText sourceEdit;
    /*错因*/
    private TextView wrongReasonView;
    /*重要程度*/
    private RatingBar importantRating;
    /*知识掌握程度*/
    private RatingBar skillRating;

    private ReasonSelector reasonPicker;
    /**
     * Local file of the latest camera photo: set in onActivityResult, read by uploadPhoto, and
     * deleted by showPhoto once the uploaded URL is displayed.
     */
    private String picPath = "";
    /**
     * Public URL of the uploaded wrong-answer photo; empty means none, and the OK button refuses
     * to submit while it is empty.
     */
    private String errorPicUrl = "";
    /**
     * Public URL of the uploaded correct-answer photo; it is optional and is sent as it stands,
     * possibly empty.
     */
    private String successPicUrl = "";

    /**
     * Created during activity construction on the main thread, so messages posted from the OSS
     * upload callback run showPhoto there; msg.what carries the slot type and msg.obj the URL.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showPhoto(msg.what,(String) msg.obj);
        }
    };

    /**
     * Listeners must be bound before restoreGradeAndSubject, because that method clicks openView
     * and only the bound listener reacts; the camera then opens at once with type 0, the
     * wrong-answer slot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this,R.layout.activity_pick_photo,null);
        setContentView(rootView);
        initViews(rootView);
        bindListeners();
        restoreGradeAndSubject();
        CameraActivity.start(this,0);
    }

    /**
     * Rebuilds the grade and subject lists from two JSON strings in shared preferences and hands
     * them to the GradeAndSubjectUtil instance keyed by this class's simple name; every use in
     * this class passes that same key.
     */
    private void restoreGradeAndSubject() {
        String gradeListString = SharePreferenceUtil.getString(TakeSinglePhotoActivity.this,"grade","SharePreferenceTool");
        String subjectListString = SharePreferenceUtil.getString(TakeSinglePhotoActivity.this,"subject","SharePreferenceTool");
        // If either list was never stored, nothing is bound and openView stays selected, because
        // the toggle below is skipped as well.
        if (TextUtils.isEmpty(gradeListString) || TextUtils.isEmpty(subjectListString)) {
            return;
        }

        Type gradetype = new TypeToken<List<GradeAndSubjectData.Grade>>() {}.getType();
        List<GradeAndSubjectData.Grade> gradelist = new Gson().fromJson(gradeListString, gradetype);
        Type subjecttype = new TypeToken<List<GradeAndSubjectData.Subject>>() {}.getType();
        List<GradeAndSubjectData.Subject> subjectlist = new Gson().fromJson(subjectListString, subjecttype);

        GradeAndSubjectData gradeAndSubjectData = new GradeAndSubjectData();
        gradeAndSubjectData.setGrade(gradelist);
        gradeAndSubjectData.setSubject(subjectlist);
        // Data is bound only when at least one grade exists; an empty or null grade list leaves
        // the util without data.
        if (gradeAndSubjectData.getGrade() != null && gradeAndSubjectData.getGrade().size() > 0) {
            GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).setCollapsed(true);
            GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).bindData(gradeAndSubjectData);
        }
        // callOnClick exists only from API 15, so older versions use performClick; either one runs
        // onClick, which flips openView from selected to unselected and tells the util to resize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            openView.performClick();
        } else {
            openView.callOnClick();
        }
    }

    private void initViews(View rootView) {
        initTitleBar();
        GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).init(this,rootView);
        openView = findViewById(R.id.open_view);
        // Starts selected, so the programmatic click in restoreGradeAndSubject leaves it
        // unselected.
        openView.setSelected(true);
        errorImageView = (ImageDisplayView) findViewById(R.id.error_imageview);
        successImageView = (ImageDisplayView) findViewById(R.id.sucess_imageview);
        sourceEdit = (EditText) findViewById(R.id.source);
        wrongReasonView = (TextView) findViewById(R.id.wrong_reason);
        importantRating = (RatingBar) findViewById(R.id.rb_important_status);
        skillRating = (RatingBar) findViewById(R.id.rb_skill_status);
        // This activity receives the chosen reason in onReasonSelected.
        reasonPicker = new ReasonSelector((MyRecyclerView) findViewById(R.id.listview), this);
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText(getString(R.string.upload_single));
        returnView = findViewById(R.id.returnhome_imageview);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);
    }


    public void bindListeners() {
        openView.setOnClickListener(this);
        errorImageView.setCircleClickListener(this);
        successImageView.setCircleClickListener(this);
        wrongReasonView.setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.open_view :
                // Each tap flips the selected state, and the new state is passed on so the grade
                // area is resized to match.
                openView.setSelected(!openView.isSelected());
                GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).updateGradeHeight(openView.isSelected());
                break;
            case R.id.wrong_reason :
                // The reason list's visibility follows the selected state of the reason text, so
                // one tap shows it and the next hides it.
                wrongReasonView.setSelected(!wrongReasonView.isSelected());
                reasonPicker.setListVisible(wrongReasonView.isSelected());
                break;
            case R.id.ok_button :
                // Only the wrong-answer photo is required; the correct-answer photo may be
                // missing.
                if (errorPicUrl.isEmpty()) {
                    ToastUtil.show(this, getString(R.string.no_pic));
                    return;
                }
                submitQuestion();
                break;
            case R.id.returnhome_imageview:
                finish();
                break;
        }
    }

    /**
     * 图片上面的删除按钮的点击事件
     * @param view
     * @param imagePosition
     */
    @Override
    public void OnCircleDelClick(View view, int imagePosition) {
        // Only the correct-answer view counts as the success slot; any other view id clears the
        // wrong-answer URL. Clearing the tag also stops OnImageClick from opening the viewer.
        int delId = view.getId();
        if (delId == R.id.sucess_imageview) {
            successPicUrl = "";
            successImageView.setTag(null);
        } else {
            errorPicUrl = "";
            errorImageView.setTag(null);
        }
    }

    @Override
    public void OnImageClick(View view, int imagePosition) {
        // The tag holds the uploaded URL set by showPhoto, so a slot with no upload does nothing
        // on tap.
        if (view.getTag() == null) {
            return;
        }
        String uri = (String) view.getTag();
        Intent intent = new Intent(this, DisplayImageActivity.class);
        intent.putExtra("DISPLAY_IMAGE_URL", uri);
        startActivity(intent);
    }

    /**
     * 点击添加图片，打开相机界面
     */
    @Override
    public void OnAddImgClick(boolean isSuccessImage) {
        // Camera type 2 is requested for the correct-answer slot and 0 for the wrong-answer slot;
        // showPhoto later maps 0 to the wrong slot and any other value to the correct slot.
        if (isSuccessImage) {
            CameraActivity.start(this,2);
        } else {
            CameraActivity.start(this,0);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns no data, which is ignored here.
        if (data == null) {
            return;
        }
        // Only this request and result code pair is handled; any other result is ignored.
        if(requestCode == 3000 && resultCode == 3001) {

            picPath =data.getStringExtra("CAMERA_PIC_PATH");
            // When the type extra is absent it falls back to 3, which showPhoto treats like any
            // non-zero type, the correct-answer slot.
            final int picType=data.getIntExtra("CAMERA_PIC_TYPE",3);
            // Without an OSS client the upload has to wait: keys are fetched, stored in
            // AccessKeyStore's static fields, the client is built from them, and only then does
            // the upload start.
            if(MyApplication.getInstance().getOssClient()==null){
                ApiClient.getInstance().getAccessKey(this, new ApiCallback(this){
                    @Override
                    public void onSuccess(Object entity) {
                        onAccessKeyReceived((AccessKeyIdEntity) entity);
                    }

                    public void onAccessKeyReceived(AccessKeyIdEntity entity){
                        AccessKeyStore.accessKeyId = entity.getNewid();
                        AccessKeyStore.accessKeySecret = entity.getNewkey();
                        MyApplication.getInstance().initOssClient();
                        uploadPhoto(picType);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String s, Throwable e) {
                        super.onFailure(statusCode, headers, s, e);
                        // The upload never starts in this case, so the only step here is closing
                        // the progress dialog.
                        TakeSinglePhotoActivity.this.closeProgressDialog();
                    }
                });
            }else{
                uploadPhoto(picType);
            }
        }
    }

    /**
     * 更新图片
     * @param type 0:错误图片
     * @param fileResponseUrl
     */
    private void showPhoto(int type,String fileResponseUrl) {
        ImageView previewImageView = null;
        // For example, type 0 with URL u sets errorPicUrl and the error view's tag to u; type 2
        // does the same for the correct-answer fields.
        if (type == 0) {
            errorPicUrl = fileResponseUrl;
            errorImageView.setTag(errorPicUrl);
            previewImageView = errorImageView.getImageView();
        } else {
            successPicUrl = fileResponseUrl;
            successImageView.setTag(successPicUrl);
            previewImageView = successImageView.getImageView();
        }

        ImageLoader.getInstance().displayImage(fileResponseUrl, previewImageView, ImageOptions.getInstance().getDisplayOptions());
        // Deletes the local photo only after a successful upload has produced a URL; a failed
        // upload leaves the file in place.
        FileCleaner.delete(picPath);
    }

    /**
     * 上传照片
     * @param type 0:错误图片
     */
    private void uploadPhoto(final int type) {
        // The dialog is shown before the user check, so the early return has to close it again.
        this.showProgressDialog();
        if(MyApplication.getInstance() == null || MyApplication.getInstance().getUserInfo() == null) {
            closeProgressDialog();
            return;
        }

        // 根据用户id生成OSS对象名
        final String ossKey = OssKeyGenerator.generateKey(MyApplication.getInstance().getUserInfo().getUid());

        OssUploader.upload(ossKey, picPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                Message msg = Message.obtain();
                msg.what = type;
                // The public URL is the configured photo base URL with the object key appended,
                // for example base + key.
                msg.obj = AppConfigUtil.get(AppConfigUtil.KEY_PIC_PHOTOS_URL) + ossKey;
                messageHandler.sendMessage(msg);
                // The slot update goes through messageHandler rather than being done here, so the
                // views are touched on the main thread.
                closeProgressDialog();
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                closeProgressDialog();
            }
        });
    }


    /**
     * Collects the form values and uploads the question with type fixed at "0", sending both photo
     * URLs as strings.
     */
    private void submitQuestion(){
        final String token = TokenUtil.getToken(TokenUtil.TOKEN_KEY);
        final String type = "0";

        final String selectedGradeId = GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).getSelectedGradeId();
        final String selectedSubjectId = GradeAndSubjectUtil.getInstance(getClass().getSimpleName()).getSelectedSubjectId();
        // Prefixing "" and trimming keeps the value a non-null string with surrounding spaces
        // removed.
        final String source = ("" + sourceEdit.getText().toString()).trim();
        final String wrongReason = ("" + wrongReasonView.getText().toString()).trim();
        // Ratings are floats, so a rating of 3 is sent as "3.0".
        final String importantScore = "" + importantRating.getRating();
        final String skillScore = "" + skillRating.getRating();
        this.showProgressDialog();
        // Stays "0" unless the user is a teacher (isteacher 1) with a current student, in which
        // case that student's uid is sent.
        String studentUid = "0";
        if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getStudent() != null) {
            if (MyApplication.getInstance().getUserInfo().getIsteacher() == 1) {
                studentUid = MyApplication.getInstance().getStudent().getUid();
            }
        }
        ApiClient.getInstance().uploadQuestion(this,token, type, selectedGradeId, selectedSubjectId, errorPicUrl, successPicUrl, source, wrongReason, importantScore, skillScore,studentUid,
                new ApiCallback<Object>(this) {
                    @Override
                    public void onSuccess(Object entity) {
                        showSuccessDialog(selectedGradeId, selectedSubjectId);
                        // Upload tracking is recorded only for users whose isteacher flag is 0.
                        if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().getIsteacher() == 0) {
                            EventTracker.getInstance().trackUpload(selectedGradeId, selectedSubjectId);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened before the request.
                        TakeSinglePhotoActivity.this.closeProgressDialog();
                    }
                });
    }

    private void showSuccessDialog(final String gradeId, final String subjectId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // The dialog cannot be dismissed by back or outside touch, so the user must pick one of
        // its two actions.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage(getString(R.string.upload_sucess));
        confirmDialog.setCancelText(getString(R.string.again));
        confirmDialog.setConfirmText(getString(R.string.view));
        confirmDialog.setContactPhone(MyApplication.getInstance().getUserInfo().getOrginfo().getContact_phone());
        confirmDialog.setImage(getResources().getDrawable(R.drawable.dialog_img4));
        confirmDialog.setActionListener(new ConfirmDialog.ActionListener() {

            @Override
            public void onConfirm() {
                if (MyApplication.getInstance().getUserInfo() == null) {
                    return;
                }
                // Students (isteacher 0) return to the caller with result 1001 and
                // HOME_INTENT_TYPE 2; any other user opens the wrong-question list filtered to the
                // grade and subject just used. Both paths then finish this screen.
                if (MyApplication.getInstance().getUserInfo().getIsteacher() == 0) {  //学生
                    Intent intent = new Intent();
                    intent.putExtra("HOME_INTENT_TYPE", 2);
                    setResult(1001, intent);
                } else {
                    Intent gotoIntent = new Intent(TakeSinglePhotoActivity.this, WrongListActivity.class);
                    gotoIntent.putExtra("WRONG_GRADE", gradeId);
                    gotoIntent.putExtra("WRONG_SUBJECT", subjectId);
                    startActivity(gotoIntent);
                }
                TakeSinglePhotoActivity.this.finish();
            }

            @Override
            public void onCancel() {
                // "Again" clears the form and reopens the camera for a new wrong-answer photo,
                // keeping this screen open.
                resetForm();
                OnAddImgClick(false);
            }
        });
        confirmDialog.show();
    }

    /**
     * Grade and subject selections are left untouched, so the next question reuses them.
     */
    private void resetForm() {
        errorPicUrl = "";
        errorImageView.clearView();
        sourceEdit.setText("");
        wrongReasonView.setText("");
        importantRating.setRating(0);
        skillRating.setRating(0);
        successPicUrl = "";
        successImageView.clearView();
    }

    /**
     * wrong reason selected
     * @param reason
     */
    @Override
    public void onReasonSelected(ReasonEntity reason) {
        // Picking a reason fills the text and hides the list.
        wrongReasonView.setText(reason.getName());
        reasonPicker.setListVisible(false);
    }
}
