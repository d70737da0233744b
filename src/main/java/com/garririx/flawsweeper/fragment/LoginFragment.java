/*
 * Runs the phone-number login screen. The get-code button checks connectivity and the number
 * format, disables itself and requests a verification code; on success a Handler-driven Runnable
 * counts the button text down once per second before re-enabling it. The login button needs
 * connectivity and a non-empty code; it then shows a progress dialog and sends phone and code to
 * the login request. On success the first user record is copied into shared preferences, the
 * grade/class/subject catalogue is fetched, and the screen moves to MainActivity or, without an
 * org code, to the join-campus screen, then finishes. Failures re-enable the button or close the
 * dialog and show a toast.
 */
package com.garririx.flawsweeper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.MainActivity;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.manage.PhoneNumberManager;
import com.garririx.flawsweeper.util.NetUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.ToastUtil;

import java.util.List;

import org.apache.http.Header;

public class LoginFragment extends BaseFragment {

	public static final String TAG = "LoginFragment";
	@Bind(R.id.edit_phone) EditText phoneNumber;
	@Bind(R.id.edit_auth_code) EditText code;
	@Bind(R.id.btn_login) Button login;
	@Bind(R.id.btn_get_code) Button getCode;
	/**
	 * Countdown state shared by every run of the runnable; it is set back to 60 only when the
	 * countdown reaches zero.
	 */
	private  int seconds = 60;
	/**
	 * Posts on the Looper of the thread that creates the fragment, which is where the runnable's
	 * button updates run.
	 */
	private Handler timerHandler = new Handler();

	/**
	 * Each run decrements once and reposts itself after 1000 ms. Started at 60, the text reads
	 * 59s, 58s and so on down to 0s; the next run restores the again-code text and normal
	 * background and enables the button, so one cycle takes 61 runs.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (seconds > 0) {
				seconds--;
				getCode.setText(seconds + "s");
				timerHandler.postDelayed(runnable, 1000);
			} else{
				seconds = 60;
				getCode.setText(R.string.again_code);
				getCode.setBackgroundResource(R.drawable.btn_code_bg);
				getCode.setEnabled(true);
			}
		}
	};

	@Override
	public View initView() {
		// Inflated with a null root, so the layout's root element gets no layout params from a
		// parent here.
		return  LayoutInflater.from(getActivity()).inflate(R.layout.layout_login, null);
	}

	@Override
	public void initData() {
	}
	public boolean isPhoneNumber(String phoneNums) {
		// The format check is delegated entirely to PhoneNumberManager, given the raw text of the
		// phone field.
		return PhoneNumberManager.judgePhoneNums(phoneNums);
	}
	@OnClick({R.id.btn_get_code, R.id.btn_login})
	public void onclick(View view){
		switch (view.getId()){
			case R.id.btn_get_code:
				// The offline case is detected by exact string equality between NetUtil's network
				// type and the not-connected resource text.
				if (NetUtil.getNetWorkType(activity).equals(activity.getString(R.string.network_not_connected))) {
					toastShortOnUIThread(activity.getString(R.string.check_network));
				}
				else {
					if (isPhoneNumber(phoneNumber.getText().toString())) {
						// The button is disabled and greyed before the request goes out. It
						// becomes usable again only when the countdown ends or a failure callback
						// restores it.
						getCode.setEnabled(false);
						getCode.setBackgroundResource(R.drawable.btn_code_hui_bg);
						getCode(phoneNumber.getText().toString());
					} else {
						toastShortOnUIThread(activity.getString(R.string.phone_error));
					}
				}
				break;
			case R.id.btn_login:
				if (NetUtil.getNetWorkType(activity).equals(activity.getString(R.string.network_not_connected))) {
					toastShortOnUIThread(activity.getString(R.string.check_network));
				}
				else {
					// check validates only the code field; the phone text is sent as typed.
					check();
				}
				break;
		}
	}

	// 获取验证码的请求方法
	public void getCode(String phoneNums) {
		NetworkRequest.getInstance().networkRequestCode(activity, phoneNums,new ResponseHandler<List<String>>(activity) {
			@Override
			public void onGetDataSuccess(List<String> data) {
				// The countdown starts only after the server reports success, with zero delay so
				// that 59s appears at once.
				timerHandler.postDelayed(runnable, 0);
			}

			@Override
			public void onLastData() {

			}

			@Override
			public void onGetDataFail(String errorMessage) {
				// Both failure paths undo the disabled grey state set in onclick so the user can
				// ask again; the countdown is not started.
				toastLongOnUIThread(errorMessage);
				getCode.setEnabled(true);
				getCode.setBackgroundResource(R.drawable.btn_code_bg);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				toastShortOnUIThread(activity.getString(R.string.code_fail));
				getCode.setEnabled(true);
				getCode.setBackgroundResource(R.drawable.btn_code_bg);
			}
		});

	}

	public void check(){
		{
			// Only emptiness is tested here; any non-empty code goes to the server.
			if (code.getText().toString().length()>0){
				showProgressDialog("登录中.....");

				// isfirstlogin is blanked before the request and set to false by saveInfo on
				// success.
				SharePreferenceUtil.setParam(activity,"isfirstlogin","");
				login();
			}else {
				toastShortOnUIThread(activity.getString(R.string.code_null));
			}
		}
	}
	//登录
	public void login() {

		SharePreferenceUtil.setParam(activity,"is_save_cookie","true");

		NetworkRequest.getInstance().networkRequestLogin(activity, phoneNumber.getText().toString(),code.getText().toString(),"1",new ResponseHandler<UserInfoData>(activity) {
			@Override
			public void onGetDataSuccess(UserInfoData data) {

				// A stored success marker is cleared first and saveInfo writes it back at once, so
				// after a successful login islogin reads success.
				if (SharePreferenceUtil.getParam(activity,"islogin","false").equals("success")){
				SharePreferenceUtil.setParam(activity,"islogin","");}

				saveInfo(data);
				// This only starts a request; its callback writes preferences later, possibly
				// after the activity has finished below.
				getGrade_subject(activity);
				closeProgressDialog();

                  // Routing depends on the first user's org code: non-empty goes to MainActivity,
                  // empty to the join-campus screen. Like saveInfo, this reads element 0, so the
                  // user list must not be empty.
                  if(data.getUser().get(0).getOrgcode().length()>0)
					{

						// The concatenation turns a null value into the text null, so only an
						// empty stored tel starts the user-info fetch.
						if ((""+SharePreferenceUtil.getParam(activity,"tel","")+"").equals("")){getUserInfo();

						}
						startActivity(new Intent(activity, MainActivity.class));
					}

					else{
						startActivity(CommonFragmentActivity.createIntent(
							activity ,
							R.string.join_campus,
							JoinCampusFragment.class,
							null, ""));
				}

				// The login activity is finished on both routes, so Back does not return to the
				// login screen.
				activity.finish();

			}
			@Override
			public void onLastData() {
			}

			@Override
			public void onGetDataFail(String errorMessage) {
				// A rejected login shows the code message and closes the dialog. Retrying is
				// possible because the login button is never disabled.
				toastShortOnUIThread(activity.getString(R.string.code));
				closeProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The base handler's onFailure runs first, then the toast and the dialog close.
				toastShortOnUIThread(activity.getString(R.string.code_fail));
				closeProgressDialog();
			}
		});
	}

	public void saveInfo(UserInfoData data){
		SharePreferenceUtil.setParam(activity,"islogin","success");
		SharePreferenceUtil.setParam(activity,"isfirstlogin","false");

		// Every value comes from the first element of the user list and is stored as text through
		// concatenation, so null fields become the text null. grade is the only value stored as
		// returned.
		SharePreferenceUtil.setParam(activity, "uid", "" + data.getUser().get(0).getUid());
		SharePreferenceUtil.setParam(activity,"phone",""+data.getUser().get(0).getPhone());
		SharePreferenceUtil.setParam(activity,"avatar",""+data.getUser().get(0).getAvatar());
		SharePreferenceUtil.setParam(activity,"nickname",""+data.getUser().get(0).getNickname());
		SharePreferenceUtil.setParam(activity,"gender",""+data.getUser().get(0).getGender());
		SharePreferenceUtil.setParam(activity,"area",""+data.getUser().get(0).getArea());
		SharePreferenceUtil.setParam(activity, "school", "" + data.getUser().get(0).getSchool());
		SharePreferenceUtil.setParam(activity,"grade",data.getUser().get(0).getGrade());
		SharePreferenceUtil.setParam(activity,"teacher",""+data.getUser().get(0).getIs_teacher());
		SharePreferenceUtil.setParam(activity,"clazz",""+data.getUser().get(0).getClazz());
		SharePreferenceUtil.setParam(activity,"email",""+data.getUser().get(0).getEmail());
		SharePreferenceUtil.setParam(activity, "orgid", "" + data.getUser().get(0).getOrgid());
		SharePreferenceUtil.setParam(activity, "bean", "" + data.getUser().get(0).getBeans());
        SharePreferenceUtil.setParam(activity, "orgcode", "" + data.getUser().get(0).getOrgcode());
	}

	/** The grade, class and subject catalogue, kept for the pickers; the V2 login (UserAuth.login) fetches it too. */
	public static void getGrade_subject(final Context activity){
		NetworkRequest.getInstance().networkRequest_AllGrade_subject(activity, new ResponseHandler<GradeAndSubjectData>(activity) {

			@Override
			public void onGetDataSuccess(GradeAndSubjectData data) {
				//grade
				SharePreferenceUtil.setParam(activity,"gradesize",data.getGrade().size());
				//class
				SharePreferenceUtil.setParam(activity,"classsize",data.getClazz().size());

				// Each list is written as indexed key pairs next to its size. With 3 grades the
				// keys are gradeid0 to gradeid2 and gradename0 to gradename2, with gradesize 3.
				for (int i=0;i<data.getGrade().size();i++)
				{
					SharePreferenceUtil.setParam(activity,"gradeid"+i,data.getGrade().get(i).getId());
					SharePreferenceUtil.setParam(activity,"gradename"+i,data.getGrade().get(i).getName());
				}
				for (int i=0;i<data.getClazz().size();i++)
				{
					SharePreferenceUtil.setParam(activity,"classid"+i,data.getClazz().get(i).getId());
					SharePreferenceUtil.setParam(activity,"classname"+i,data.getClazz().get(i).getName());
				}
				// the same lists as JSON, for the V2 pickers (AreaSchoolActivity, the photo screens)
				SharePreferenceUtil.putString(activity, "grade", new com.google.gson.Gson().toJson(data.getGrade()), "SharePreferenceTool");
				SharePreferenceUtil.putString(activity, "class", new com.google.gson.Gson().toJson(data.getClazz()), "SharePreferenceTool");
				SharePreferenceUtil.putString(activity, "subject", new com.google.gson.Gson().toJson(data.getSubject()), "SharePreferenceTool");



			}
			@Override
			public void onLastData() {
			}

			@Override
			public void onGetDataFail(String errorMessage) {
				// Failures only show a toast; catalogue keys from an earlier fetch are left as
				// they were.
				ToastUtil.showShort(activity, activity.getString(R.string.send_fail));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				ToastUtil.showShort(activity, activity.getString(R.string.code_fail));
			}
		});
	}
	/**
	 * Requests the user record again only to store the tel from the first user's org info.
	 */
	public void getUserInfo(){
		NetworkRequest.getInstance().networkRequestUserInfo(activity,new ResponseHandler<UserInfoData>(activity) {

			@Override
			public void onGetDataSuccess(UserInfoData data) {
				SharePreferenceUtil.setParam(activity, "tel", data.getUser().get(0).getOrginfo().getTel());

			}
			@Override
			public void onLastData() {

			}

			@Override
			public void onGetDataFail(String errorMessage) {
				toastShortOnUIThread(errorMessage);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Transport failures are left to the base handler; nothing else is shown here.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
