/*
 * Edits one saved mistake entry that arrives as a serialized extra. onCreate fills the text, the
 * ratings and two image slots from it, and that entry object stays as the baseline that
 * hasUnsavedChanges compares the current views and image URLs against. Photos come back from
 * CameraActivity through onActivityResult; each is previewed from its local path and then
 * uploaded, and only a successful upload replaces topicImageUrl or answerImageUrl. Saving sends an
 * edited copy through ApiClient.updateTopic and, on success, returns the server's reply with
 * result code 4001 and closes. The return icon, system back and the save dialog all go through the
 * same change check.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.entity.ReasonEntity;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.LogUtil;
import com.garririx.flawsweeper.util.ReasonSelector;
import com.garririx.flawsweeper.util.file.FileCleaner;
import com.garririx.flawsweeper.view.MyRecyclerView;
import com.garririx.flawsweeper.view.ImageDisplayView;

import java.io.File;

/**
 * Acts as its own click, reason-list and image-slot listener, so all user input ends in the
 * methods below; each ImageDisplayView slot keeps the address to open in its view tag.
 */
public class EditErrorActivity extends BaseActivity implements View.OnClickListener, ReasonSelector.ReasonSelectListener, ImageDisplayView.OnCircleImageClickListener {

    private ImageDisplayView errorImageView, successImageView;

    private TextView timeText, okText;
    private EditText sourceEdit;
    private TextView wrongReasonText;
    private RatingBar importantRating, skillRating;

    private ReasonSelector reasonSelector;

    /**
     * Entry as received from the caller; it is only changed when empty ratings are defaulted to
     * "0", so it stays the reference for change checks and supplies id, grade and subject for the
     * update request.
     */
    private ErrorListEntity.Ctinfo ctInfo;

    /**
     * Image addresses that would be saved: they start from the entry's images, take uploaded URLs,
     * and become empty when a slot's delete icon is used, while the view tags may hold a local
     * path meanwhile.
     */
    private String topicImageUrl = "", answerImageUrl = "";

    /**
     * These are refreshed from the views only inside hasUnsavedChanges, and submitError copies
     * them into the copy of ctInfo it sends.
     */
    String sourceDesc = "", userReason = "", importantStatus = "", knowStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editerror_layout);

        // Order matters: initData writes into the views found by initViews, and bindListeners
        // attaches to those same views.
        initViews();

        initData();

        bindListeners();

        openCameraIfNeeded();
    }

    private void initViews() {

        //initialize imageview
        errorImageView = (ImageDisplayView) findViewById(R.id.error_imageview);

        successImageView = (ImageDisplayView) findViewById(R.id.sucess_imageview);

        timeText = (TextView) findViewById(R.id.time);
        sourceEdit = (EditText) findViewById(R.id.source);
        wrongReasonText = (TextView) findViewById(R.id.wrong_reason);

        importantRating = (RatingBar) findViewById(R.id.rb_important_status);
        skillRating = (RatingBar) findViewById(R.id.rb_skill_status);

        // The reason list is created with this activity as its listener, so a picked reason
        // arrives in onReasonSelected.
        reasonSelector = new ReasonSelector((MyRecyclerView) findViewById(R.id.listview), this);

        okText = (TextView) findViewById(R.id.ok_textview);
    }

    private void initData() {
        ctInfo = (ErrorListEntity.Ctinfo) getIntent().getSerializableExtra("EDITERROR_CT_INFO");
        // Without the extra the method stops, every view keeps its layout default and ctInfo stays
        // null.
        if (ctInfo == null) {
            return;
        }

        timeText.setText(ctInfo.getAdd_time());
        sourceEdit.setText(ctInfo.getSource_desc());
        wrongReasonText.setText(ctInfo.getUser_reason());

        // Empty ratings become "0" on the entry itself, so Float.parseFloat gets a number and an
        // untouched rating bar matches in hasUnsavedChanges: stored "" becomes "0", rating 0 gives
        // "0", no change is seen.
        if (ctInfo.getImportant_status().isEmpty()) {
            ctInfo.setImportant_status("0");
        }
        if (ctInfo.getKnow_status().isEmpty()) {
            ctInfo.setKnow_status("0");
        }
        importantRating.setRating(Float.parseFloat(ctInfo.getImportant_status()));
        skillRating.setRating(Float.parseFloat(ctInfo.getKnow_status()));

        if (!ctInfo.getTopic_img().isEmpty()) {
            topicImageUrl = ctInfo.getTopic_img();

            // The tag is what OnImageClick opens; the topic picture of a loaded entry is shown
            // without its delete icon, while the answer picture below keeps it.
            errorImageView.setTag(ctInfo.getTopic_img());

            //display image
            ImageLoader.getInstance().displayImage(ctInfo.getTopic_img(), errorImageView.getImageView(), ImageOptions.getInstance().getDisplayOptions());

            //hide delete icon
            errorImageView.getDelView().setVisibility(View.GONE);
        }

        if (!ctInfo.getRight_anwser_img().isEmpty()) {
            answerImageUrl = ctInfo.getRight_anwser_img();

            successImageView.setTag(ctInfo.getRight_anwser_img());

            ImageLoader.getInstance().displayImage(ctInfo.getRight_anwser_img(),
                    successImageView.getImageView(), ImageOptions.getInstance().getDisplayOptions());
        }
    }

    private void bindListeners() {
        errorImageView.setCircleClickListener(this);
        successImageView.setCircleClickListener(this);
        okText.setOnClickListener(this);
        wrongReasonText.setOnClickListener(this);
        findViewById(R.id.returnhome_imageview).setOnClickListener(this);
    }

    private void openCameraIfNeeded() {
        // An EDITERROR_TYPE of 1 opens the camera at once for the answer slot (type 2); any other
        // value, including a missing extra, leaves the screen as loaded.
        if (getIntent().getIntExtra("EDITERROR_TYPE", 0) == 1) {
            CameraActivity.start(this, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored.
        if (data == null) {
            return;
        }

        // Only camera results with these codes are handled; a missing CAMERA_PIC_TYPE defaults to
        // 3, which is previewed in the answer slot here but stores no URL in uploadImage.
        if (requestCode == 3000 && resultCode == 3001) {
            int picType = data.getIntExtra("CAMERA_PIC_TYPE", 3);

            String path = data.getStringExtra("CAMERA_PIC_PATH");

            // Only the tag takes the local path, for the preview. The address to save changes
            // when uploadImage gets the uploaded picture's, so a failed upload saves no file path.
            if (picType == 0) {
                errorImageView.setTag(path);

                //display image
                ImageLoader.getInstance().displayImage("file:/" + path, errorImageView.getImageView(),
                        ImageOptions.getInstance().getDisplayOptions());
            } else {
                successImageView.setTag(path);

                ImageLoader.getInstance().displayImage("file:/" + path, successImageView.getImageView(),
                        ImageOptions.getInstance().getDisplayOptions());
            }

            //begin upload..
            uploadImage(path, picType);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.returnhome_imageview:

                // Asks to save only when something differs from the loaded entry; otherwise the
                // screen just closes.
                if (hasUnsavedChanges(topicImageUrl, answerImageUrl)) {
                    showSaveDialog();
                } else {
                    finish();
                }
                break;

            case R.id.ok_textview:

                // Saving requires a topic image address; a picture only previewed from a local
                // path does not count, since topicImageUrl changes only after its upload succeeds.
                if (topicImageUrl == null || topicImageUrl.isEmpty()) {
                    toastShortOnUIThread(getString(R.string.no_pic));
                    break;
                }

                // When nothing differs, submitError returns at once, so this click then does
                // nothing and the screen stays open.
                submitError(topicImageUrl, answerImageUrl);
                break;

            case R.id.wrong_reason:

                // The text view's selected state serves as the open flag of the reason list: each
                // tap flips it and the list is shown or hidden to match.
                wrongReasonText.setSelected(!wrongReasonText.isSelected());

                reasonSelector.showList(wrongReasonText.isSelected());
                break;
        }
    }

    /**
     * Confirm tries to send the edits; cancel discards them by closing without sending.
     */
    private void showSaveDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setIcon(getResources().getDrawable(R.drawable.dialog_img1));
        dialog.setMessage(getString(R.string.is_save));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.save));
        dialog.setActionListener(new ConfirmDialog.ActionListener() {
            @Override
            public void onConfirm() {
                submitError(topicImageUrl, answerImageUrl);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Uploads a local photo and, once the server answers with its URL, stores that as the slot's
     * saved address and shows the remote copy; picType 2 is the answer slot and 0 the topic slot.
     */
    private void uploadImage(final String filePath, final int picType) {
        // An empty path means nothing to upload, so no progress dialog is opened.
        if (filePath == null || filePath.isEmpty()) {
            return;
        }

        showProgressDialog();

        ApiClient.getInstance().uploadImage(this, new File(filePath), new ApiCallback(this) {
            @Override
            public void onSuccess(Object msg) {
                onUploaded((UploadInfo) msg);
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened before the request.
                super.onFinish();
                EditErrorActivity.this.closeProgressDialog();
            }

            public void onUploaded(UploadInfo entity) {

                LogUtil.log(entity.getUrl());

                // The local path goes to FileCleaner.clean only from this success handler.
                FileCleaner.clean(filePath);

                // Only types 0 and 2 store a URL; any other value leaves both saved addresses
                // unchanged.
                if (picType == 2) {
                    answerImageUrl = entity.getUrl();

                    successImageView.setTag(entity.getUrl());

                    ImageLoader.getInstance().displayImage(entity.getUrl(), successImageView.getImageView(),
                            ImageOptions.getInstance().getDisplayOptions());
                } else if (picType == 0) {
                    topicImageUrl = entity.getUrl();

                    errorImageView.setTag(entity.getUrl());

                    ImageLoader.getInstance().displayImage(entity.getUrl(), errorImageView.getImageView(),
                            ImageOptions.getInstance().getDisplayOptions());
                }
            }
        });
    }

    /**
     * submit request.
     *
     * @param topicUrl first photo's url.
     * @param answerUrl second photo's url.
     */
    private void submitError(String topicUrl, String answerUrl) {

        // This check also refreshes sourceDesc, userReason, importantStatus and knowStatus from
        // the views, and the copy below reads them, so it must run first; with no difference
        // nothing is sent.
        if (!hasUnsavedChanges(topicUrl, answerUrl)) {
            return;
        }

        // The new values go on a copy, so ctInfo keeps the loaded entry: if the request fails,
        // later change checks still see the edits as unsaved.
        ErrorListEntity.Ctinfo sent = new Gson().fromJson(new Gson().toJson(ctInfo), ErrorListEntity.Ctinfo.class);
        // The copy comes from a Gson round trip, so it carries the fields Gson serializes from
        // ctInfo.
        sent.setSource_desc(sourceDesc);
        sent.setUser_reason(userReason);
        sent.setImportant_status(importantStatus);
        sent.setKnow_status(knowStatus);
        sent.setTopic_img(topicUrl);

        // A missing answer picture is sent as the literal string "empty" instead of an empty
        // value.
        if (answerUrl == null || answerUrl.isEmpty()) {
            answerUrl = "empty";
        }
        sent.setRight_anwser_img(answerUrl);

        showProgressDialog();

        // Id, grade and subject come from the loaded entry; every edited value comes from the
        // copy.
        String token = AppConfigUtil.getString(AppConfigUtil.KEY_TOKEN);
        ApiClient.getInstance().
                updateTopic(this, token, ctInfo.getId(), ctInfo.getGrade(), ctInfo.getSubject(),
                sent.getTopic_img(), sent.getRight_anwser_img(), sent.getSource_desc(), sent.getUser_reason(), sent.getImportant_status(),
                sent.getKnow_status(), "0",
                new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object msg) {
                        onSubmitted((ErrorListEntity) msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        EditErrorActivity.this.closeProgressDialog();
                    }

                    public void onSubmitted(ErrorListEntity entity) {
                        // The server's reply goes back under EDITERROR_INTENT_DATA with result
                        // code 4001, which ErrorInfoActivity checks for request 4000 before
                        // replacing its entry.
                        EditErrorActivity.this.setResult(4001,
                                new Intent().putExtra("EDITERROR_INTENT_DATA", entity));
                        EditErrorActivity.this.finish();
                    }
                });

    }

    @Override
    public void OnCircleDelClick(View view, int position) {
        // Deleting empties the slot's saved address and tag, so OnImageClick ignores it and the
        // change check sees a difference if the entry had a picture there; any view other than the
        // answer slot is treated as the topic slot.
        if (view.getId() == R.id.sucess_imageview) {
            answerImageUrl = "";

            successImageView.setTag(null);
        } else {
            topicImageUrl = "";
            errorImageView.setTag(null);
        }
    }

    @Override
    public void OnImageClick(View view, int position) {
        // An empty slot has a null tag and opens nothing; otherwise the tag, a remote URL or a
        // local camera path before upload, is passed on.
        if (view.getTag() == null) {
            return;
        }

        String path = (String) view.getTag();
        startActivity(new Intent(this, DisplayImageActivity.class)
                .putExtra("DISPLAY_IMAGE_URL", path));
    }

    @Override
    public void OnAddImgClick(boolean isSuccess) {
        // The answer slot asks the camera for type 2 and the topic slot for type 0, the two types
        // uploadImage stores.
        CameraActivity.start(this, isSuccess ? 2 : 0);
    }

    @Override
    public void onBackPressed() {
        // Behaves like the return icon: a pending change shows the save dialog instead of leaving.
        if (hasUnsavedChanges(topicImageUrl, answerImageUrl)) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * judged has unsaved data.
     *
     * @param topicUrl topic image url
     * @param answerUrl answer image url
     * @return true if anything differs from the loaded entry
     */
    private boolean hasUnsavedChanges(String topicUrl, String answerUrl) {
        // Each call overwrites the shared edit fields from the views, trimming text and truncating
        // ratings to whole numbers, e.g. a rating of 3.5 becomes "3" and is compared with the
        // stored "3".
        sourceDesc = sourceEdit.getText().toString().trim();
        userReason = wrongReasonText.getText().toString().trim();
        importantStatus = "" + (int) importantRating.getRating();
        knowStatus = "" + (int) skillRating.getRating();

        // One difference is enough; image addresses are compared exactly, so a newly uploaded
        // picture with a new URL counts as a change.
        return !topicUrl.equals(ctInfo.getTopic_img()) ||
                !answerUrl.equals(ctInfo.getRight_anwser_img()) ||
                !sourceDesc.equals(ctInfo.getSource_desc()) ||
                !userReason.equals(ctInfo.getUser_reason()) ||
                !importantStatus.equals(ctInfo.getImportant_status()) ||
                !knowStatus.equals(ctInfo.getKnow_status());
    }

    @Override
    public void onReasonSelected(ReasonEntity entity) {
        // The chosen name becomes the reason text that hasUnsavedChanges later reads, and the list
        // is hidden.
        wrongReasonText.setText(entity.getName());

        reasonSelector.showList(false);
    }
}
