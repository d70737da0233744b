/*
 * Edits one user profile value. initData takes the field name and current value from the fragment
 * arguments and shows the value. onclick sends the edited text under that name, together with the
 * other profile keys, and closes the activity.
 */
package com.garririx.flawsweeper.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.manage.EditorRequestManager;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorFragment extends BaseFragment {

	@Bind(R.id.edit_user)
	EditText editText;
	@Bind(R.id.btn_submit)
	Button submit;
	HashMap<String, String> args=new HashMap<>();
	private String clazz;

	private String info;

	private String key;
	private String query;
	private String user_info;

	@Override
	public View initView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_editor_user_info, null);
		return view;
	}

	@Override
	public void initData() {
		// Key and info are taken only when both are present; otherwise both stay null and the
		// field starts empty.
		if(getArguments().getString("key")!=null&&getArguments().getString("info")!=null) {
			key = getArguments().getString("key");
			info = getArguments().getString("info");
		}

		editText.setText(info);
		//默认化

		args.put("avatar","");
		args.put("nickname","");
		args.put("gender","");
		args.put("area","");
		args.put("school","");
		args.put("grade","");
		args.put("class","");
		args.put("email","");
	}
	@OnClick(R.id.btn_submit)
	public void onclick(){
		user_info=editText.getText().toString();
		args.put(key,user_info);
		// Only email and nickname are saved locally and build the query string; for other keys
		// query stays null.
		if (key.equals("email")){
			SharePreferenceUtil.setParam(activity, "email", user_info);
			query="?email="+user_info;
		}else if(key.equals("nickname")){
			SharePreferenceUtil.setParam(activity, "nickname", user_info);
			query="?nickname="+user_info;
		}

		EditorRequestManager.editUserInfo(activity,args,query);
		activity.finish();
	}
	public boolean isEmail(String s){
		String regex="^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(s);
		return matcher.matches();
	}
}
