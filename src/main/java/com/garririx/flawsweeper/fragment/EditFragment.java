/*
 * Screen for editing one saved mistake item. initData fills the form from the item passed in the
 * activity intent and asks the server for the grade and subject lists. Checking a grade button
 * rebuilds the subject group from that grade's related subject ids, with the item's own subject
 * put first. A cropped photo arrives as a local broadcast, is shown at once and uploaded, and its
 * returned URL replaces the topic or answer URL. Submitting sends the chosen ids, ratings, text
 * and both URLs, and on success returns the server's item to the caller and closes.
 */
package com.garririx.flawsweeper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.CameraActivity;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.entity.GradeAndSubjectEntity;
import com.garririx.flawsweeper.entity.GradeAndSubjectEntity.GASData;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.ConfigUtil;
import com.garririx.flawsweeper.util.ViewAnimationUtil;
import com.garririx.flawsweeper.view.FlowRadioGroup;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class EditFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Bind(R.id.rg_grade)
	FlowRadioGroup rgGrade;
	@Bind(R.id.rg_subject)
	FlowRadioGroup rgSubject;
	@Bind(R.id.iv_ct)
	ImageView iv_ct;
	@Bind(R.id.iv_correct)
	ImageView iv_correct;
	@Bind(R.id.iv_pull)
	ImageView ivPull;
	@Bind(R.id.rb_important_status)
	RatingBar rbImportant;
	@Bind(R.id.rb_skill_status)
	RatingBar rbSkill;
	@Bind(R.id.source)
	EditText etSource;
	@Bind(R.id.wrong_reason)
	EditText etWrongReason;

	/**
	 * Item under edit, read from the intent bundle in initData; its values fill the form and its
	 * id is sent on submit.
	 */
	private ErrorData.Ctlist data;
	/**
	 * Local file of the latest cropped photo, set by the receiver just before notifyPathReceived
	 * reads it.
	 */
	private String path = null;
	/**
	 * Topic image URL sent on submit; starts as the item's image and is replaced by each
	 * successful type-0 upload, and while null submit only shows a toast.
	 */
	private String imgurl = null;
	/**
	 * Right-answer URL sent on submit; stays empty while the item has none and none has been
	 * uploaded.
	 */
	private String correcturl = "";

	/**
	 * Server's grade and subject lists; onCheckedChanged reads its subjects, so it stays null
	 * until the request succeeds.
	 */
	private GradeAndSubjectEntity entity;
	/**
	 * The item's grade and subject ids: pos[0] is passed to replace, pos[1] picks which subject is
	 * listed and checked first.
	 */
	private int[] pos;

	@Override
	public View initView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_edit, null);
		return view;
	}

	@Override
	public void initData() {
		Bundle b = activity.getIntent().getBundleExtra("extra.param");
		data = (ErrorData.Ctlist) b.getSerializable("data");
		pos = new int[] { Integer.parseInt(data.getGrade()),
				Integer.parseInt(data.getSubject()) };
		// The grade group is built only in the success callback; on failure both groups stay empty
		// and the message is shown.
		NetworkRequest.getInstance().getGradeAndSubjectInfo(activity,
				new ResponseHandler<GradeAndSubjectEntity>(activity) {
			@Override
			public void onLastData() {
			}

			@Override
			public void onGetDataSuccess(GradeAndSubjectEntity data) {
				if (data != null) {
					entity = data.replace(pos[0]);
					initRadioView(entity.getGrade(), rgGrade);
				}
			}

			@Override
			public void onGetDataFail(String msg) {
				toastShortOnUIThread(msg);
			}
		});
		// Empty ratings become "0" so parseFloat below gets a number and the bars start at zero.
		if(data.getImportant_status().isEmpty()){
			data.setImportant_status("0");
		}
		if(data.getKnow_status().isEmpty()){
			data.setKnow_status("0");
		}
		imgurl = data.getTopic_img();
		Picasso.with(activity).load(imgurl).into(iv_ct);
		etSource.setText(data.getSource_desc());
		etWrongReason.setText(data.getUser_reason());
		rbImportant.setRating(Float.parseFloat(data.getImportant_status()));
		rbSkill.setRating(Float.parseFloat(data.getKnow_status()));
		// With a stored answer image the view just shows it; without one it becomes tappable and
		// opens the camera for an answer photo.
		if (!data.getRight_anwser_img().isEmpty()) {
			Picasso.with(activity).load(data.getRight_anwser_img()).into(iv_correct);
			correcturl = data.getRight_anwser_img();
		}else{
			iv_correct.setOnClickListener(this);
		}

		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("cropComplete"));
		rgGrade.setMaxLines(1);
	}

	/**
	 * Receives the crop result: a file path and a type, where 0 means the topic image and any
	 * other value, including the default 3, means the answer image.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			path = intent.getStringExtra("path");
			notifyPathReceived(intent.getIntExtra("type", 3));
		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@OnClick({R.id.iv_pull, R.id.btnSubmit})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_pull:
				// When isMoreThanMaxLines is true the group opens to unlimited rows and the arrow
				// turns from 0 to 180 degrees; otherwise it goes back to one row and the arrow
				// turns from 180 to 360, ending where it began.
				if (rgGrade.isMoreThanMaxLines()) {
					rgGrade.setMaxLines(Integer.MAX_VALUE);
					rgGrade.setAlpha(true);
					rgGrade.requestLayout();
					ViewAnimationUtil.viewRotate(ivPull, 0F, 180F);
				} else {
					rgGrade.setMaxLines(1);
					rgGrade.setAlpha(false);
					rgGrade.requestLayout();
					ViewAnimationUtil.viewRotate(ivPull, 180F, 360F);
				}
				break;
			case R.id.iv_correct:
				startActivity(new Intent(activity, CameraActivity.class)
						.putExtra("type", 2));
				break;
			case R.id.btnSubmit:
				if (imgurl == null) {
					Toast.makeText(activity, getString(R.string.picuploading), Toast.LENGTH_SHORT).show();
				} else {
					uploadCTV3();
				}
				break;
		}
	}

	/**
	 * 提交编辑后的错题
	 */
	private void uploadCTV3() {
		int id = Integer.parseInt(data.getId());
		String orgId = ConfigUtil.getPropValue(ConfigUtil.KEY_ORGANIZATION_ID);
		// Each button's tag holds its GASData; initRadioView always checks the first button, so
		// each group has a checked button once it is built, and none if its request failed.
		if (!gradeAndSubjectChecked(rgGrade, rgSubject)) {
			return;
		}
		// The checked button's tag is the GASData it was built from, so the id sent is the
		// server's id for the choice, not the view id.
		RadioButton rbgrade= (RadioButton) activity.findViewById(rgGrade.getCheckedRadioButtonId());
		int grade = ((GradeAndSubjectEntity.GASData) rbgrade.getTag())
				.getId();
		RadioButton rbsubject= (RadioButton) activity.findViewById(rgSubject.getCheckedRadioButtonId());
		int subject = ((GradeAndSubjectEntity.GASData) rbsubject.getTag())
				.getId();
		// Ratings are truncated to whole numbers, so 3.5 stars is sent as 3.
		int imp_status = (int) rbImportant.getRating();
		int skill_status = (int) rbSkill.getRating();
		String source = etSource.getText().toString().trim();
		String wrongReason = etWrongReason.getText().toString().trim();
		NetworkRequest.getInstance().uploadCTV3(activity, orgId, id, grade,
				subject, imgurl, correcturl, source, wrongReason, imp_status,
				skill_status, new ResponseHandler<ErrorData>(activity) {
			@Override
			public void onLastData() {
			}

			@Override
			public void onGetDataSuccess(ErrorData data) {
				toastLongOnUIThread(getString(R.string.edit_success));
				// Result code 2 carries the server's updated item under "data" back to the
				// starting activity, which is then closed.
				Intent i = new Intent();
				i.putExtra("data", data);
				activity.setResult(2, i);
				activity.finish();
			}

			@Override
			public void onGetDataFail(String msg) {
				toastShortOnUIThread(msg);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	public void initRadioView(List<GASData> data, RadioGroup rg) {
		rg.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			GASData gasInfo = data.get(i);
			RadioButton rb = new RadioButton(activity);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every button after index 0 gets 15dp left and right margins.
			if (data.indexOf(gasInfo) > 0) {
				int m = dip2px(15);
				params.setMargins(m, 0, m, 0);
			}
			rb.setLayoutParams(params);
			int pt = dip2px(8);
			int pl = dip2px(23);
			rb.setPadding(pl, pt, pl, pt);
			rb.setBackgroundResource(R.drawable.rdo_btn_item);
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setTextColor(activity.getResources().getColor(
					R.color.tab_widget_green));
			rb.setText(gasInfo.getName());
			rb.setTag(gasInfo);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb.setOnCheckedChangeListener(this);
			rg.addView(rb);
			if (i == 0)rb.setChecked(true);
		}
	}

	@Override
	public int dip2px(float dipValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked buttons turn white and unchecked ones go back to green; only checking a button
		// whose GASData has related subjects rebuilds the subject group.
		if (isChecked) {
			buttonView.setTextColor(activity.getResources().getColor(
					R.color.white));
			GASData gasInfo = (GASData) buttonView.getTag();
			if (gasInfo.getRelate_subject() != null) {
				List<GASData> sub = entity.getSubject();
				List<GASData> temp = new ArrayList<GASData>();
				// Keeps the server's subjects whose id is in the comma list, in list order: with
				// related "3,5,7" and subjects 3, 5 and 7, temp is [3, 5, 7].
				String[] rsub = gasInfo.getRelate_subject().split(",");
				for (String s : rsub) {
					for (int i = 0; i < sub.size(); i++) {
						if (s.equals(sub.get(i).getId() + "")) {
							temp.add(sub.get(i));
						}
					}
				}
				// Moves the item's subject to the front: with pos[1] = 5, temp [3, 5, 7] becomes
				// [5, 3, 7], so initRadioView checks subject 5; if no id matches, the order is
				// unchanged.
				for (int i = 0; i < temp.size(); i++) {
					if (temp.get(i).getId() == pos[1]) {
						temp.add(0, temp.remove(i));
					}
				}
				initRadioView(temp, rgSubject);
			}
		} else {
			buttonView.setTextColor(activity.getResources().getColor(
					R.color.tab_widget_green));
		}

	}

	private void notifyPathReceived(final int type) {
		// Dropping Picasso's cache entry for this path makes a new crop saved to the same file
		// show instead of the old bitmap.
		Picasso.with(activity).invalidate("file://" + path);
		if (type == 0) {
			Picasso.with(activity).load("file://" + path).into(iv_ct);
		} else {
			Picasso.with(activity).load("file://" + path).into(iv_correct);
		}
		showProgressDialog(getString(R.string.editing));
		NetworkRequest.getInstance().uploadPic(activity, path,
				new ResponseHandler<UploadInfo>(activity) {
					@Override
					public void onLastData() {
					}

					@Override
					public void onGetDataSuccess(UploadInfo data) {
						// On failure the previous URL is kept and the user is told; the dialog
						// closes either way.
						if (type == 0) {
							imgurl = data.getUrl();
						} else {
							correcturl = data.getUrl();
						}
						closeProgressDialog();
					}

					@Override
					public void onGetDataFail(String msg) {
						closeProgressDialog();
						toastShortOnUIThread(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onGetDataFail(responseString);
					}
				});
	}
}
