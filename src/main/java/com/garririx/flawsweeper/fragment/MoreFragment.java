/*
 * Builds the "more" screen. initData fills avatar, nickname and app version from shared
 * preferences and the package manager, and relabels the campus row when an org code is stored. One
 * onClick sends each row to a screen hosted by CommonFragmentActivity, to feedback, or to a
 * version check. The version check shows a dialog and starts a download when the user confirms.
 * The user-info screen is opened for a result so that onActivityResult can redraw avatar and
 * nickname from preferences afterwards.
 */
package com.garririx.flawsweeper.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.entity.VersionData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.util.ConfigUtil;
import com.garririx.flawsweeper.util.NetUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.view.CircleImageView;
import com.garririx.flawsweeper.view.CustomDialog;
import com.garririx.flawsweeper.view.UpdateDialog;

import java.util.List;

public class MoreFragment extends BaseFragment{

	@Bind(R.id.user_center_head)
	CircleImageView circleImageView;
	@Bind(R.id.user_info) RelativeLayout user_info;
	@Bind(R.id.about) RelativeLayout about;
	@Bind(R.id.feedback) RelativeLayout feedback;
	@Bind(R.id.version) RelativeLayout version;
	@Bind(R.id.campus) RelativeLayout join_campus;
	@Bind(R.id.campus_text) TextView campus_tv;
	@Bind(R.id.user_name) TextView user_name;
	@Bind(R.id.version_tv) TextView version_tv;

	@Override
	public View initView() {
		return  LayoutInflater.from(getActivity()).inflate(R.layout.layout_more, null);
	}

	@Override
	public void initData() {

		// When offline only a toast appears, and the avatar, name, version and campus label keep
		// their layout defaults.
		if (NetUtil.getNetWorkType(activity).equals(getString(R.string.network_not_connected))) {
			toastShortOnUIThread(getString(R.string.check_network));
		}
		else{
			Picasso.with(activity).load(""+SharePreferenceUtil.getParam(activity,"avatar","")).into(circleImageView);
			user_name.setText(""+SharePreferenceUtil.getParam(activity,"nickname",""));
			try {
				// Flag 0 asks for no extra package details; only versionName is read, so a version
				// of 1.2 shows as V 1.2.
				version_tv.setText("V "+activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A non-empty orgcode, as written by the login's saveInfo, switches the campus label
			// to the school-info text.
			if(!SharePreferenceUtil.getParam(activity, "orgcode","").equals("")){
				campus_tv.setText(R.string.school_info);
			}

		}


	}


	@OnClick({R.id.version,R.id.user_info, R.id.feedback, R.id.about,R.id.campus})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.version:
				check_version();
				break;
			case R.id.user_info:
				// Started for a result so onActivityResult refreshes the header afterwards; that
				// method checks neither the request code nor the result code.
				startActivityForResult(CommonFragmentActivity.createIntent(
							activity,
							R.string.user_info,
							UserInfoFragment.class,
							null,"1"),4);
					break;
				case R.id.about:
					startActivity(CommonFragmentActivity.createIntent(activity, R.string.about,
										AboutFragment.class,null,"1"));
					 break;
				case R.id.campus:

								// Unlike the login route, which passes no bundle, this opens
								// JoinCampusFragment with iscampus set to 1.
								Bundle bundle = new Bundle();
								bundle.putInt("iscampus",1);
								startActivity(CommonFragmentActivity.createIntent(activity, R.string.school_info,
											JoinCampusFragment.class,bundle,"1"));
								break;
				case R.id.feedback:
					startFeedBack();
					break;
				default:
		 	break;
	}
	}


	/**
	 * Scans all installed packages comparing names case-insensitively. It returns true at the
	 * first match and false when nothing matches or the list is empty.
	 */
	private boolean isInstalled(String packageName) {
		PackageManager pm = getActivity().getPackageManager();
		boolean installed = false;
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		for (int i=0;i < pinfo.size(); i++) {
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				installed = true;
				return installed;
			} else {
				installed = false;
			}
		}
		return installed;
	}
	private void jumpToQqTalk() {
		//打开qq客户端聊天窗口
		String key = "YOUR_QQ_GROUP_KEY";
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		// If no app handles the URI, startActivity throws and the empty catch swallows it, so the
		// tap has no visible effect.
		try {
			startActivity(intent);

		} catch (Exception e) {

		}
	}
	public void check_version(){

		// The organisation id is parsed from config text; a non-numeric value throws
		// NumberFormatException before any request is made.
		int orgid=Integer.parseInt(ConfigUtil.getPropValue(ConfigUtil.KEY_ORGANIZATION_ID));
		NetworkRequest.getInstance().networkRequest_check_version(activity,
																orgid+"",
																AppUtils.getVersionCode()+"",
							new ResponseHandler<VersionData>(activity) {

			@Override
			public void onGetDataSuccess(VersionData data) {

				CustomDialog customDialog = new CustomDialog(activity);

				// The returned content becomes the dialog message. Cancel only dismisses the
				// dialog, while OK dismisses it and passes the returned URL to UpdateDialog's
				// download.
				customDialog.tv_message_pro.setText(data.getData().getContent());
				customDialog.showView(1, 1);

				customDialog.setLeftText(getString(R.string.cancel));
				customDialog.setRightText(getString(R.string.ok));
				// Touches outside the dialog do not close it, so one of its buttons is used to
				// leave it.
				customDialog.setCanceledOnTouchOutside(false);
				customDialog.show();

				customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
					@Override
					public void onDialogLeftButtonClick(View v, Dialog dialog) {
						customDialog.dismiss();
					}

					@Override
					public void onDialogRightButtonClick(View v, Dialog dialog) {
						customDialog.dismiss();
						UpdateDialog.getUpdateDialog(activity).downLoadApk(activity,data.getData().getUrl());
					}

					@Override
					public void onDialogUpdateButtonClick(View v, Dialog dialog) {

					}
				});
			}

			@Override
			public void onLastData() {
				toastShortOnUIThread("已经是最新版本");
			}

			// A failed check shows nothing to the user.
			@Override
			public void onGetDataFail(String errorMessage) {

			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every returning request and re-reads avatar and nickname from preferences.
		Picasso.with(activity).load(""+SharePreferenceUtil.getParam(activity,"avatar","")).into(circleImageView);
		user_name.setText(""+SharePreferenceUtil.getParam(activity,"nickname",""));
	}

	public void startFeedBack(){
		// Opens FeedBackFragment in the shared host activity with no arguments.
		startActivity(CommonFragmentActivity.createIntent(activity, R.string.feedback,
											FeedBackFragment.class,null,"1"));
	}
}
