/*
 * Shows one ErrorData.Ctlist record and lets the user mark it as done right or wrong, edit it, or
 * delete it. initData fills the views from the "data" entry of the activity's "extra.param"
 * bundle, or from result once an edit has returned; onActivityResult stores the edited record in
 * result and runs initData again. editCT opens EditFragment for request code 2, deleteCT asks for
 * confirmation, deletes through NetworkRequest and posts ReviewBackEvent, and updateDoCount sends
 * "right" or "wrong" and redraws the status line from the reply. The id set in initData is what
 * deletion and count updates use.
 */
package com.garririx.flawsweeper.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.event.ReviewBackEvent;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.view.CustomDialog;
import com.garririx.flawsweeper.view.TitleBar;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class DisplayFragment extends BaseFragment implements TitleBar.OnTitleBarListener, View.OnClickListener {

    // used for edit
    private ErrorData.Ctlist result = null;

    /**
     * Set by initData; deleteCT and updateDoCount use it, so neither should run before initData.
     */
    private String id;

    @Bind(R.id.ct)
    ImageView ivCt;
    @Bind(R.id.correct)
    ImageView ivCorrect;
    @Bind(R.id.time)
    TextView tvTime;
    @Bind(R.id.status)
    TextView tvStatus;
    @Bind(R.id.source)
    TextView tvSource;
    @Bind(R.id.wrong_reason)
    TextView tvWrongReason;
    @Bind(R.id.rb_important_status)
    RatingBar rbImportant;
    @Bind(R.id.rb_skill_status)
    RatingBar rbSkill;
    @Bind(R.id.btnRight)
    Button btnRight;
    @Bind(R.id.btnWrong)
    Button btnWrong;
    @Bind(R.id.title_bar)
    TitleBar bar;

    @Override
    public View initView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_display, null);
    }

    @Override
    public void initData() {
        bar.setTitle(activity.getString(R.string.review_display));
        bar.setLeftImage(R.drawable.ic_back);
        bar.setRightImage(R.drawable.ic_delete, R.drawable.ic_edit);
        bar.setOnTitleBarListener(this);

        // result stays null until an edit returns, so the first display reads the intent bundle.
        if (result == null) {
            // Needs the "extra.param" bundle holding a Ctlist under "data"; without it this line
            // throws.
            ErrorData.Ctlist data = (ErrorData.Ctlist) activity.getIntent().getBundleExtra("extra.param").getSerializable("data");

            // Empty ratings become "0" because Float.valueOf throws on an empty string; this
            // branch expects the getters to be non-null.
            if (data.getImportant_status().isEmpty()) {
                data.setImportant_status("0");
            }

            if (data.getKnow_status().isEmpty()) {
                data.setKnow_status("0");
            }

            // Picasso loads asynchronously and shows ic_loading_failed if the load fails.
            Picasso.with(activity).load(data.getTopic_img()).error(R.drawable.ic_loading_failed).into(ivCt);
            tvTime.setText(data.getAdd_time());
            tvSource.setText(data.getSource_desc());
            tvWrongReason.setText(data.getUser_reason());
            rbImportant.setRating(Float.valueOf(data.getImportant_status()));
            rbSkill.setRating(Float.valueOf(data.getKnow_status()));
            id = data.getId();
            setStatusText(data.getDo_count(), data.getError_count());

            // The answer image and the ll_bottom bar are made visible only when an answer image
            // URL is present; nothing here hides them when it is empty.
            if (!data.getRight_anwser_img().isEmpty()) {
                ivCorrect.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                Picasso.with(activity).load(data.getRight_anwser_img()).error(R.drawable.ic_loading_failed).into(ivCorrect);
            }
        } else {
            // Unlike the intent branch, this one also turns null ratings into "0".
            if (result.getImportant_status() == null || result.getImportant_status().isEmpty()) {
                result.setImportant_status("0");
            }

            if (result.getKnow_status() == null || result.getKnow_status().isEmpty()) {
                result.setKnow_status("0");
            }

            Picasso.with(activity).load(result.getTopic_img()).error(R.drawable.ic_loading_failed).into(ivCt);
            tvTime.setText(result.getAdd_time());
            tvSource.setText(result.getSource_desc());
            tvWrongReason.setText(result.getUser_reason());
            rbImportant.setRating(Float.valueOf(result.getImportant_status()));
            rbSkill.setRating(Float.valueOf(result.getKnow_status()));
            id = result.getId();
            setStatusText(result.getDo_count(), result.getError_count());

            if (!result.getRight_anwser_img().isEmpty()) {
                ivCorrect.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                Picasso.with(activity).load(result.getRight_anwser_img()).error(R.drawable.ic_loading_failed).into(ivCorrect);
            }
        }
    }

    /**
     * Fills the status format with the do count then the error count, and renders the result as
     * HTML.
     */
    private void setStatusText(String right, String wrong) {
        tvStatus.setText(Html.fromHtml(String.format(getString(R.string.status), right, wrong)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 marks a returned edit, whatever the request code; the first Ctlist entry
        // replaces result and initData redraws every view.
        if (resultCode == 2) {
            ErrorData edited = (ErrorData) data.getSerializableExtra("data");
            result = edited.getCtlist().get(0);
            initData();
        }
    }

    private void editCT() {
        // After an edit the current result is passed on; otherwise the original intent bundle is
        // forwarded unchanged.
        if (result != null) {
            Bundle bundle=new Bundle();
            bundle.putSerializable("data", result);
            // Launched for request code 2; onActivityResult acts only when the result code is also
            // 2.
            startActivityForResult(CommonFragmentActivity.createIntent(activity, activity.getString(R.string.ct_edit), EditFragment.class, bundle, "1"), 2);
        } else {
            startActivityForResult(CommonFragmentActivity.createIntent(activity, activity.getString(R.string.ct_edit), EditFragment.class, activity.getIntent().getBundleExtra("extra.param"), "1"), 2);
        }
    }

    private void deleteCT() {
        CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog);
        dialog.showView(0, 1);
        dialog.setMessage(getString(R.string.del_topic));
        dialog.setLeftText(getString(R.string.cancel));
        dialog.setRightText(getString(R.string.ok));
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogRightButtonClick(View v, Dialog d) {
                // On success the progress dialog closes, the screen finishes and a ReviewBackEvent
                // with an empty message is posted on the default EventBus.
                NetworkRequest.getInstance().deleteCT(activity, id, new ResponseHandler<String>(activity) {
                    @Override
                    public void onGetDataSuccess(String data) {
                        closeProgressDialog();
                        toastShortOnUIThread(getString(R.string.delete_comp));
                        activity.finish();
                        EventBus.getDefault().post(new ReviewBackEvent(""));
                    }

                    @Override
                    public void onGetDataFail(String msg) {
                        closeProgressDialog();
                        toastShortOnUIThread(msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // After the base handling, the progress dialog is closed so it does not
                        // stay up after a transport failure.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        closeProgressDialog();
                    }

                    @Override
                    public void onLastData() {

                    }
                });
                // The dialog closes and the progress dialog shows while the request runs.
                d.dismiss();
                // Shown after the request is queued, so the callbacks' closeProgressDialog calls
                // close it.
                showProgressDialog("");
            }

            @Override
            public void onDialogLeftButtonClick(View v, Dialog d) {
                d.dismiss();
            }

            @Override
            public void onDialogUpdateButtonClick(View v, Dialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
        // Clears the application-wide change-title flag on leaving this screen.
        MyApplication.getInstance().setChangeTitle(false);
    }

    /**
     * onRightClick edits and onRightClickEx deletes.
     */
    @Override
    public void onRightClick(View v) {
        editCT();
    }

    @Override
    public void onRightClickEx(View v) {
        deleteCT();
    }

    @Override
    @OnClick({R.id.btnRight, R.id.btnWrong})
    public void onClick(View v) {
        // The toast shows at once, before the server replies; the status line changes only on
        // success.
        switch (v.getId()) {
            case R.id.btnRight:
                updateDoCount("right");
                toastShortOnUIThread(getString(R.string.do_right));
                break;
            case R.id.btnWrong:
                updateDoCount("wrong");
                toastShortOnUIThread(getString(R.string.do_wrong));
                break;
        }
    }

    private void updateDoCount(String status) {
        // The reply carries the updated counts, which redraw the status line; a failure toasts the
        // server message.
        NetworkRequest.getInstance().updateDoCount(activity, id, status, new ResponseHandler<ErrorData.Ctlist>(activity) {
            @Override
            public void onGetDataSuccess(ErrorData.Ctlist data) {
                setStatusText(data.getDo_count(), data.getError_count());
            }

            @Override
            public void onGetDataFail(String msg) {
                toastShortOnUIThread(msg);
            }

            @Override
            public void onLastData() {

            }
        });
    }
}
