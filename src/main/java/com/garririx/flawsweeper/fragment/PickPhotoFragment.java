/*
 * Screen for recording one mistake: it opens the camera at once, receives each cropped photo
 * through a local broadcast, and uploads it straight away, keeping the returned URL for the
 * question image (imgurl) or the correction image (correcturl). Grade and subject choices come
 * from a server list and are shown as radio buttons. Picking a grade rebuilds the subject buttons
 * from that grade's related subject ids. Submitting checks that no photo upload is pending, sends
 * URLs, ids, star ratings and texts, then offers to record another mistake or to leave with the
 * chosen grade and subject.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.entity.GradeAndSubjectEntity;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.ViewAnimationUtil;
import com.garririx.flawsweeper.view.CustomDialog;
import com.garririx.flawsweeper.view.FlowRadioGroup;
import com.garririx.flawsweeper.view.ImageDisplayView;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public class PickPhotoFragment extends BaseFragment implements ImageDisplayView.OnCircleImageClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	@Bind(R.id.rg_grade)
	FlowRadioGroup rgGrade;

	@Bind(R.id.rg_subject)
	FlowRadioGroup rgSubject;

	@Bind(R.id.iv_ct)
	ImageDisplayView iv_ct;

	@Bind(R.id.iv_correct)
	ImageView		 iv_correct;

	@Bind(R.id.iv_pull)
	ImageView		 ivPull;

	@Bind(R.id.rb_important_status)
	RatingBar		 rbImportant;

	@Bind(R.id.rb_skill_status)
	RatingBar		 rbSkill;

	@Bind(R.id.source)
	EditText		 etSource;

	@Bind(R.id.wrong_reason)
	EditText		 etWrongReason;

	private String				   path		   = null;									//原始图片地址
	private String				   imgurl	   = null;
	/**
	 * Three states: empty means no correction photo, null means its upload is still running, any
	 * other value is the uploaded URL; the submit guard relies on the null state.
	 */
	private String 				   correcturl = "";									//订正图片地址
	private String[]			   grades	   = new String[3];							//保存当前选中的grade和subject，供点击查看后储存
	/**
	 * Remembered grade and subject ids: index 0 is used when the server list arrives, index 1
	 * chooses which subject goes first.
	 */
	private int[]				   pos;
	private GradeAndSubjectEntity  entity;

	/**
	 * The type extra picks the target: 0 is the question photo, and any other value, including the
	 * default 3, is treated as the correction photo.
	 */
	private BroadcastReceiver	   receiver	   = new BroadcastReceiver()				//裁切完成时通知
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			path = intent.getStringExtra("path");
			notifyPathReceived(intent.getIntExtra("type", 3));
		}
	};

	/**
	 * Lets another screen close this activity through the "closeActivity" broadcast.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			activity.finish();
		}
	};


	/**
	 * Shows the new photo, then uploads it behind a progress dialog; type decides which URL field
	 * the result fills, and on failure that photo is removed so it can be taken again.
	 */
	private void notifyPathReceived(final int type)
	{
		// The cropped file can reuse the same path, so the cached image for it is dropped first;
		// otherwise the previous photo would be shown.
		Picasso.with(activity).invalidate("file://" + path);

		if (type == 0)
		{
			Picasso.with(activity).load("file://" + path).into(iv_ct.getImageView());
		}
		else
		{
			Picasso.with(activity).load("file://" + path).into(iv_correct);
			// Marks the correction upload as pending so submit waits until onGetDataSuccess or
			// onGetDataFail sets a real value.
			correcturl = null;
		}

		// 上传
		showProgressDialog(getString(R.string.editing));

		NetworkRequest.getInstance().uploadPic(activity, path, new ResponseHandler<UploadInfo>(activity)
		{

			@Override
			public void onGetDataSuccess(UploadInfo data)
			{
				if (type == 0)
					imgurl = data.getUrl();
				else
				{
					correcturl = data.getUrl();
				}

				closeProgressDialog();
			}

			@Override
			public void onLastData()
			{
			}

			@Override
			public void onGetDataFail(String msg)
			{
				// The failed photo is taken off, so nothing stays pending and it can be taken again.
				if (type == 0)
					OnCircleDelClick(iv_ct, 0);
				else
				{
					correcturl = "";
					iv_correct.setImageResource(R.drawable.ic_correct);
				}
				closeProgressDialog();
				toastShortOnUIThread(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				// HTTP-level failures go through the same cleanup as a failed response.
				onGetDataFail(responseString);
			}
		});
	}

	@Override
	public View initView()
	{
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pick_photo, null);
	}

	@Override
	public void initData()
	{
		// Read before the request so the callback can use it to order the grades and subjects.
		pos = MyApplication.getInstance().getCurrentGradeAndSubject();

		NetworkRequest.getInstance().getGradeAndSubjectInfo(activity, new ResponseHandler<GradeAndSubjectEntity>(activity)
		{

			@Override
			public void onGetDataSuccess(GradeAndSubjectEntity data)
			{
				if (data != null)
				{
					// The result of replace is kept in entity, which onCheckedChanged later reads
					// its subject list from.
					entity = data.replace(pos[0]);
					initRadioView(entity.getGrade(), rgGrade);
				}
			}

			@Override
			public void onLastData()
			{
			}

			@Override
			public void onGetDataFail(String msg)
			{
				toastShortOnUIThread(msg);
			}
		});


		// Both receivers stay registered for the fragment's lifetime and are removed in onDestroy.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
				new IntentFilter("cropComplete"));
		LocalBroadcastManager.getInstance(activity).registerReceiver(closeReceiver,
				new IntentFilter("closeActivity"));
		iv_ct.setCircleClickListener(this, 0);
		rgGrade.setMaxLines(1);
		// The camera opens as soon as the screen starts, asking for a question photo (type 0).
		startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 0));
	}

	@Override
	public void onDestroy()
	{
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	@OnClick({ R.id.btnSubmit, R.id.iv_pull, R.id.iv_correct })
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_pull: //rgGrade展开按钮
				// Toggles the grade group: if it needs more than one line it expands to all lines
				// and the arrow turns 0 to 180 degrees; otherwise it shrinks back to one line and
				// the arrow turns 180 to 360.
				if (rgGrade.isMoreThanMaxLines())
				{
					rgGrade.setMaxLines(Integer.MAX_VALUE);
					rgGrade.setAlpha(true);
					rgGrade.requestLayout();
					ViewAnimationUtil.viewRotate(ivPull, 0, 180f);
				}
				else
				{
					rgGrade.setMaxLines(1);
					rgGrade.setAlpha(false);
					rgGrade.requestLayout();
					ViewAnimationUtil.viewRotate(ivPull, 180f, 360f);
				}
				break;

			case R.id.btnSubmit:
				// Example: after a question photo, imgurl stays null until its upload returns, so
				// submit only shows the uploading toast; with no photo at all (path null) it goes
				// on and uploadCTV3 reports the missing picture.
				if(path!=null && (imgurl==null || correcturl==null))//上传图片未完成
				{
					Toast.makeText(activity, getString(R.string.picuploading), Toast.LENGTH_SHORT).show();
				}
				else {
					uploadCTV3();
				}
				break;

			case R.id.iv_correct:
				startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 2));
				break;
		}
	}

	private void uploadCTV3()
	{
		// Covers both no question photo and a deleted one, since OnCircleDelClick sets imgurl back
		// to null.
		if (imgurl == null || imgurl.isEmpty())
		{
			toastShortOnUIThread(getString(R.string.no_pic));
			return;
		}

		String orgid = "1";

		// Both groups must have a checked button. initRadioView always checks the first button it
		// adds; with no grade and subject list (its request failed) nothing is checked.
		if (!gradeAndSubjectChecked(rgGrade, rgSubject))
		{
			return;
		}
		RadioButton rbGrade = (RadioButton) activity.findViewById(rgGrade.getCheckedRadioButtonId());
		final int grade = ((GradeAndSubjectEntity.GASData) rbGrade.getTag()).getId();
		// grades keeps grade id, subject id and the joined names, handed to MyApplication only if
		// the user picks "view" after success.
		grades[0] = "" + grade;
		RadioButton rbSubject = (RadioButton) activity.findViewById(rgSubject.getCheckedRadioButtonId());
		final int subject = ((GradeAndSubjectEntity.GASData) rbSubject.getTag()).getId();
		grades[1] = "" + subject;
		grades[2] = ((GradeAndSubjectEntity.GASData) rbGrade.getTag()).getName() + ((GradeAndSubjectEntity.GASData) rbSubject.getTag()).getName();

		// Ratings are cut down to whole numbers, so 2.5 stars is sent as 2.
		int imp_status = (int) rbImportant.getRating();
		int skill_status = (int) rbSkill.getRating();
		String source = etSource.getText().toString().trim();
		String wrongReason = etWrongReason.getText().toString().trim();

		showProgressDialog(getString(R.string.editing));

		NetworkRequest.getInstance().uploadCTV3(activity, orgid, 0, grade, subject, imgurl,correcturl, source, wrongReason,
				imp_status, skill_status,
				new ResponseHandler<ErrorData>(activity)
				{

					@Override
					public void onGetDataSuccess(ErrorData data)
					{
						showDialog();
						// Stored so that the next time this screen opens, pos starts from this
						// grade and subject.
						MyApplication.getInstance().saveCurrentGradeAndSubject(grade, subject);
						closeProgressDialog();
					}

					@Override
					public void onLastData()
					{
					}

					@Override
					public void onGetDataFail(String msg)
					{
						closeProgressDialog();
						toastShortOnUIThread(msg);
					}
				});
	}


	private void showDialog()
	{
		CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog);

		dialog.setMessage(getString(R.string.upload_success));
		dialog.setLeftText(getString(R.string.again));
		dialog.setRightText(getString(R.string.view));
		dialog.showView(0, 1);
		dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener()
		{
			@Override
			public void onDialogRightButtonClick(View v, Dialog dialog)
			{
				dialog.dismiss();

				// Leaving with result code 2 passes the saved grades to the calling screen through
				// MyApplication.
				MyApplication.getInstance().setGrades(grades);
				activity.setResult(2);
				activity.finish();
			}

			@Override
			public void onDialogLeftButtonClick(View v, Dialog dialog)
			{
				// Resets the photos, their URLs, the ratings and the wrong-reason text, then
				// reopens the camera for the next question photo.
				path = null;
				imgurl = null;				
				etWrongReason.setText("");
				correcturl = "";
				iv_ct.clearView();
				iv_correct.setImageResource(R.drawable.ic_correct);
				rbImportant.setRating(0);
				rbSkill.setRating(0);
				dialog.dismiss();

				startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 0));
			}

			@Override
			public void onDialogUpdateButtonClick(View v, Dialog d)
			{
			}
		});
		dialog.show();
	}


	/**
	 * Replaces every button in rg with one per entry, in list order; only the first is checked,
	 * which in turn calls onCheckedChanged.
	 */
	public void initRadioView(List<GradeAndSubjectEntity.GASData> data, RadioGroup rg)
	{
		rg.removeAllViews();
		GradeAndSubjectEntity.GASData gasInfo;
		for (int i = 0; i < data.size(); i++)
		{
			gasInfo = data.get(i);
			RadioButton radioButton = new RadioButton(activity);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// All buttons but the first get 15 dp left and right margins.
			if (data.indexOf(gasInfo) > 0)
			{
				int margin = dip2px(15);
				params.setMargins(margin, 0, margin, 0);
			}

			radioButton.setLayoutParams(params);

			int paddingVertical = dip2px(8);
			int paddingHorizontal = dip2px(23);

			radioButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			radioButton.setBackgroundResource(R.drawable.rdo_btn_item);
			radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			radioButton.setTextColor(activity.getResources().getColor(R.color.tab_widget_green));
			radioButton.setText(gasInfo.getName());
			radioButton.setTag(gasInfo);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			radioButton.setOnCheckedChangeListener(this);
			rg.addView(radioButton);
			if (i == 0)
			{
				// Checking the first grade button rebuilds the subject group, whose first button
				// is then checked too, so both groups have a selection after loading.
				radioButton.setChecked(true);
			}
		}
	}

	@Override
	public int dip2px(float dipValue)
	{
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 15 dp is 22.5 + 0.5 = 23 px.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			buttonView.setTextColor(activity.getResources().getColor(R.color.white));
			GradeAndSubjectEntity.GASData gasInfo = (GradeAndSubjectEntity.GASData) buttonView
					.getTag();

			// Only grade entries carry related subject ids; subject buttons have none, so checking
			// one only recolors it.
			if (gasInfo.getRelate_subject() != null)
			{
				List<GradeAndSubjectEntity.GASData> data = entity.getSubject();
				List<GradeAndSubjectEntity.GASData> result = new ArrayList<>();
				String[] subs = gasInfo.getRelate_subject().split(",");

				for (String sub : subs)
				{
					for (int i = 0; i < data.size(); i++)
					{
						if (sub.equals(data.get(i).getId() + ""))
						{
							result.add(data.get(i));
						}
					}
				}

				for (int i = 0; i < result.size(); i++)
				{
					// Moves the remembered subject to the front so that initRadioView checks it by
					// default; with ids "3,5" and pos[1] = 5 the order becomes 5, 3.
					if (result.get(i).getId() == pos[1])
						result.add(0, result.remove(i));
				}

				initRadioView(result, rgSubject);
			}
		}
		else
		{
			buttonView.setTextColor(activity.getResources().getColor(R.color.tab_widget_green));
		}
	}

	@Override
	public void OnCircleDelClick(View v, int flag)
	{
		// Clearing imgurl and path makes the next submit report that there is no picture instead
		// of waiting for an upload.
		iv_ct.clearView();
		imgurl = null;
		path = null;
	}

	@Override
	public void OnImageClick(View v, int flag)
	{
		startActivity(new Intent(activity, CameraActivity.class).putExtra("type", 0));
	}
}
