/*
 * Lets the user build a grid of photo tiles from the camera screen, upload each photo, pick a
 * grade and subject, and submit all uploaded URLs as one record. initData fetches the
 * grade/subject list, registers the "cropComplete" and "closeActivity" local broadcasts, sizes the
 * tiles, adds the first empty tile and opens CameraActivity. Each "cropComplete" broadcast uploads
 * the new file, shows it in the newest tile and appends a fresh empty tile. A successful upload
 * adds its URL to realUrl and tags the tile with it. Submit joins realUrl with commas and sends it
 * with the checked grade and subject ids. The success dialog either reopens the camera or stores
 * grades and finishes the activity with result 2.
 */
package com.garririx.flawsweeper.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.CameraActivity;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.entity.GradeAndSubjectEntity;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.util.ViewAnimationUtil;
import com.garririx.flawsweeper.view.CustomDialog;
import com.garririx.flawsweeper.view.FlowRadioGroup;
import com.garririx.flawsweeper.view.ImageDisplayView;
import com.garririx.flawsweeper.view.WrapViewGroup;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public class PickMultiPhotoFragment extends BaseFragment implements
        ImageDisplayView.OnCircleImageClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.wrapvg)
    WrapViewGroup viewGroup;
    @Bind(R.id.rg_grade)
    FlowRadioGroup rgGrade;
    @Bind(R.id.rg_subject)
    FlowRadioGroup rgSubject;
    @Bind(R.id.iv_pull)
    ImageView ivPull;
    /**
     * Filled by uploadCTV3: [0] the grade id, [1] the subject id, [2] the grade name followed by
     * the subject name; the dialog's right button hands it to MyApplication.
     */
    private String[] grades = new String[3];
    /**
     * Tiles keyed by the value of position when each was added; deleting a tile leaves a gap, and
     * keys are never renumbered.
     */
    private SparseArray<ImageDisplayView> imageViews;
    private int imageWidth, imageHeight;
    /**
     * Read from MyApplication in initData: pos[0] goes to the entity's replace call, and pos[1] is
     * the subject id moved to the front of the subject list.
     */
    private int[] pos;
    /**
     * path is the last cropped file, and imgurl is set only when its upload succeeds. The submit
     * button uses this pair to tell whether an upload is still pending; a failed upload clears
     * path.
     */
    private String path = null, imgurl = null;
    /**
     * URLs of successful uploads, in the order they finished; delImage removes them by the tile's
     * tag, and getUrls joins them for submit.
     */
    private List<String> realUrl = new ArrayList<>();
    private GradeAndSubjectEntity entity;
    /**
     * Counts tiles ever added and is never decremented, so position - 1 is always the key of the
     * newest (empty, "add") tile.
     */
    private int position = 0;

    @Override
    public View initView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pick_multi_photo, null);
    }

    public void addViewInGroup() {
        // Caps the grid at 12 children; at the cap, no tile is added and position stays the same.
        if (viewGroup.getChildCount() < 12) {
            final ImageDisplayView image = new ImageDisplayView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
            image.setLayoutParams(params);
            // The tile's listener is given the same position used as its key, so delete and tap
            // callbacks report that key back.
            image.setCircleClickListener(new ImageDisplayView.OnCircleImageClickListener() {
                @Override
                public void OnCircleDelClick(View v, int pos) {
                    delImage(pos, image);
                }

                @Override
                public void OnImageClick(View v, int pos) {
                    // Only the newest tile opens the camera; tapping an older tile that already
                    // holds a photo does nothing.
                    if (pos == position - 1) {
                        //添加
                        startActivity(new Intent(activity, CameraActivity.class)
                                .putExtra("type", 0));
                    }

                }
            }, position);
            viewGroup.addView(image);
            imageViews.put(position, image);
            position++;
        }

    }

    /**
     * Removes the tile's entry and the URL of its picture (kept as the tile's tag), then fades the
     * view out.
     */
    private void delImage(int position, View view) {
            imageViews.remove(position);
            realUrl.remove(view.getTag());
            ViewAnimationUtil.fadeOutAnim(view, true);
    }

    @Override
    public void initData() {
        pos = MyApplication.getInstance().getCurrentGradeAndSubject();
        NetworkRequest.getInstance().getGradeAndSubjectInfo(activity, new ResponseHandler<GradeAndSubjectEntity>(activity) {
            @Override
            public void onGetDataSuccess(GradeAndSubjectEntity data) {
                if (data != null) {
                    // entity is kept for onCheckedChanged. Building the grade buttons checks the
                    // first one, which in turn builds the subject buttons.
                    entity = data.replace(pos[0]);
                    initRadioView(entity.getGrade(), rgGrade);
                }
            }

            @Override
            public void onLastData() {

            }

            @Override
            public void onGetDataFail(String msg) {
                toastShortOnUIThread(msg);
            }
        });
        // Both receivers are unregistered in onDestroy. "cropComplete" carries the cropped file's
        // path.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("cropComplete"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(closeReceiver, new IntentFilter("closeActivity"));
        // The grade group starts collapsed to one line; the iv_pull button toggles it.
        rgGrade.setMaxLines(1);
        // Two tiles per row, less two 5dp gaps. For example, on a 1080px screen where the 5dp gap
        // is 15px: (1080 - 30) / 2 = 525 wide, and 525 / 3 * 2 = 350 high, since the division
        // happens first.
        imageWidth = (AppUtils.getScreenWidth() - AppUtils.dip2px(activity, 5) * 2) / 2;
        imageHeight = imageWidth / 3 * 2;
        imageViews = new SparseArray<>();
        addViewInGroup();
        startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 0));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast overwrites path. The type extra defaults to 3 when absent.
            path = intent.getStringExtra("path");
            notifyPathReceived(intent.getIntExtra("type", 3));
        }
    };

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    private void notifyPathReceived(int type) {
        // The target is the newest tile. For example, position 3 gives key 2, and position 0 is
        // clamped to key 0.
        final int key = position - 1 < 0 ? 0 : position - 1;
        // The tile is captured before addViewInGroup below increments position, so the upload
        // callbacks act on this photo's tile, not on the new empty one.
        final View tile = imageViews.get(key);
        // Submit waits for this upload, not an earlier one.
        imgurl = null;
        showProgressDialog(getString(R.string.editing));
        NetworkRequest.getInstance().uploadPic(activity, path, new ResponseHandler<UploadInfo>(activity) {
            @Override
            public void onGetDataSuccess(UploadInfo data) {
                imgurl = data.getUrl();
                realUrl.add(imgurl);
                // The tag is what delImage later uses to find this URL in realUrl.
                tile.setTag(imgurl);
                closeProgressDialog();
            }

            @Override
            public void onLastData() {

            }

            @Override
            public void onGetDataFail(String msg) {
                // The picture has no URL to submit: its tile goes, nothing is pending, and the user
                // is told.
                path = null;
                // The captured key and tile identify the failed photo even if more tiles were
                // added since.
                delImage(key, tile);
                closeProgressDialog();
                toastShortOnUIThread(getString(R.string.upload_failure));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onGetDataFail(responseString);
            }
        });
        // Drops Picasso's cached bitmap for this file URI, so a new crop written to the same path
        // is not shown from memory.
        Picasso.with(activity).invalidate("file://" + path);
        Picasso.with(activity).load("file://" + path).into(imageViews.get((position - 1 < 0 ? 0 : position - 1)).getImageView());
        // Appends the next empty tile. At 12 tiles none is added and position is unchanged, so a
        // later crop targets the same last tile again.
        addViewInGroup();
    }

    @OnClick({R.id.btnSubmit, R.id.iv_pull})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Submits when no photo is pending (none taken, or its upload failed) or the latest
                // upload has returned a URL. Otherwise it tells the user an upload is in progress.
                if (path == null || imgurl != null) {
                    uploadCTV3();
                } else {
                    Toast.makeText(activity, getString(R.string.picuploading), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.iv_pull:
                // When isMoreThanMaxLines reports true, the grade group is expanded to unlimited
                // lines and the arrow turns 0→180. Otherwise it collapses back to one line and the
                // arrow turns 180→360.
                if (rgGrade.isMoreThanMaxLines()) {
                    rgGrade.setMaxLines(Integer.MAX_VALUE);
                    rgGrade.setAlpha(true);
                    rgGrade.requestLayout();
                    ViewAnimationUtil.viewRotate(ivPull, 0, 180);
                } else {
                    rgGrade.setMaxLines(1);
                    rgGrade.setAlpha(false);
                    rgGrade.requestLayout();
                    ViewAnimationUtil.viewRotate(ivPull, 180, 360);
                }
                break;
        }
    }

    private void uploadCTV3() {
        // With no uploaded URL, the user is told and no request is made.
        if (realUrl == null || realUrl.isEmpty()) {
            toastShortOnUIThread(getString(R.string.no_pic));
            return;
        }
        // Fixed values sent with every record, along with an empty string argument in the call
        // below.
        String orgid = "1";
        int id = 0;
        String source = "";
        String wrongReason = "";
        int imp_status = 0;
        int skill_status = 0;
        int grade = 0, subject = 0;
        // Relies on initRadioView having checked the first button of each group; with no grade and
        // subject list (its request failed) nothing is checked.
        if (!gradeAndSubjectChecked(rgGrade, rgSubject)) {
            return;
        }
        // The checked buttons are looked up through the activity by their checked id. Their tags
        // are the GASData set in initRadioView.
        RadioButton rbgrade = (RadioButton) activity.findViewById(rgGrade.getCheckedRadioButtonId());
        grade = ((GradeAndSubjectEntity.GASData) rbgrade.getTag()).getId();
        grades[0] = grade + "";
        RadioButton rbsubject = (RadioButton) activity.findViewById(rgSubject.getCheckedRadioButtonId());
        subject = ((GradeAndSubjectEntity.GASData) rbsubject.getTag()).getId();
        grades[1] = subject + "";
        // The names are joined with no separator, so "A" and "B" give "AB".
        grades[2] = ((GradeAndSubjectEntity.GASData) rbgrade.getTag()).getName() + ((GradeAndSubjectEntity.GASData) rbsubject
                .getTag()).getName();
        showProgressDialog(getString(R.string.editing));
        NetworkRequest.getInstance().uploadCTV3(activity, orgid, id, grade, subject, getUrls(realUrl), "", source, wrongReason, imp_status, skill_status,
                new ResponseHandler<ErrorData>(activity) {
                    @Override
                    public void onGetDataSuccess(ErrorData data) {
                        // The success dialog decides what happens next; the progress dialog is
                        // closed either way.
                        showDialog();
                        closeProgressDialog();
                    }

                    @Override
                    public void onLastData() {

                    }

                    @Override
                    public void onGetDataFail(String msg) {
                        closeProgressDialog();
                        toastShortOnUIThread(getString(R.string.upload_failure));
                    }
                });

    }

    /**
     * Joins the URLs with commas between them, none trailing. For example, ["a","b","c"] gives
     * "a,b,c", one URL gives itself, and an empty list gives "".
     */
    private String getUrls(List<String> realUrl) {
        String urls = "";
        for (int i = 0; i < realUrl.size(); i++) {
            urls += realUrl.get(i);
            if (i != realUrl.size() - 1) {
                urls += ",";
            }
        }
        return urls;
    }


    private void showDialog() {
        CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog);
        dialog.setMessage(getString(R.string.upload_success));
        dialog.setLeftText(getString(R.string.again));
        dialog.setRightText(getString(R.string.view));
        dialog.showView(0, 1);
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogLeftButtonClick(View v, Dialog dialog) {
                // Clears the pending-upload pair so that submit is not blocked, then reopens the
                // camera. realUrl and the tiles are left as they are.
                path = null;
                imgurl = null;
                dialog.dismiss();
                startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 0));
            }

            @Override
            public void onDialogRightButtonClick(View v, Dialog dialog) {
                dialog.dismiss();
                // The grade/subject choice is stored before the host activity finishes with result
                // code 2.
                MyApplication.getInstance().setGrades(grades);
                activity.setResult(2);
                activity.finish();
            }

            @Override
            public void onDialogUpdateButtonClick(View v, Dialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public void OnImageClick(View v, int pos) {
        // Fragment-level tap handler: opens the camera in the same mode (type 0) as initData.
        startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 0));
    }

    @Override
    public void OnCircleDelClick(View v, int pos) {

    }

    public void initRadioView(List<GradeAndSubjectEntity.GASData> data, RadioGroup rg) {
        // Rebuilds the group from scratch each time, so switching grades replaces all subject
        // buttons.
        rg.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            GradeAndSubjectEntity.GASData gasInfo = data.get(i);
            RadioButton radioButton = new RadioButton(activity);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first button has no side margins, and every later one gets 15dp on each side.
            if (data.indexOf(gasInfo) > 0) {
                int margin = dip2px(15);
                params.setMargins(margin, 0, margin, 0);
            }
            radioButton.setLayoutParams(params);
            int paddingVertical = dip2px(8), paddingHorizontal = dip2px(23);
            radioButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            radioButton.setBackgroundResource(R.drawable.rdo_btn_item);
            // A transparent drawable hides the radio circle, leaving only the background resource
            // to show the state.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setTextColor(activity.getResources().getColor(R.color.tab_widget_green));
            radioButton.setText(gasInfo.getName());
            radioButton.setTag(gasInfo);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The listener is attached before the first button is checked below. That check
            // therefore runs onCheckedChanged, which colours the button and, for a grade, rebuilds
            // the subject group.
            radioButton.setOnCheckedChangeListener(this);
            rg.addView(radioButton);
            if (i == 0)
                radioButton.setChecked(true);
        }
    }

    @Override
    public int dip2px(float dipValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 15dp at density
        // 2.75 gives 41.25 + 0.5 → 41.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setTextColor(activity.getResources().getColor(R.color.white));
            GradeAndSubjectEntity.GASData gasInfo = (GradeAndSubjectEntity.GASData) buttonView.getTag();
            // Only a button whose data has a relate_subject list (comma-separated subject ids)
            // rebuilds the subjects; others just change colour.
            if (gasInfo.getRelate_subject() != null) {
                List<GradeAndSubjectEntity.GASData> data = entity.getSubject();
                List<GradeAndSubjectEntity.GASData> result = new ArrayList<GradeAndSubjectEntity.GASData>();
                String[] subs = gasInfo.getRelate_subject().split(",");
                for (String sub : subs) {
                    for (int i = 0; i < data.size(); i++) {
                        // The subject list follows relate_subject order, matching ids as strings.
                        // For example, "5,3" gives subject 5 then subject 3.
                        if (sub.equals(data.get(i).getId() + ""))
                            result.add(data.get(i));
                    }
                }
                // Move the currently selected subject to the front of the list
                for (int i = 0; i < result.size(); i++) {
                    // Ids are compared as numbers. If none matches pos[1], the order stays
                    // unchanged.
                    if (result.get(i).getId() == pos[1]) {
                        result.add(0, result.remove(i));
                    }
                }
                initRadioView(result, rgSubject);
            }
        } else {
            // An unchecked button returns to the unselected green text.
            buttonView.setTextColor(activity.getResources().getColor(R.color.tab_widget_green));
        }
    }
}
