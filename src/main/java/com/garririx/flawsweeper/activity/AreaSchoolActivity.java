/*
 * Lets the user pick an area, school, grade or class for their profile, with the mode taken from
 * the AREA_ACTIVITY_TYPE extra. onCreate reads the extras and builds the list, plus a typed input
 * for classes. It fills the list from the server for areas and schools, or from cached JSON for
 * grades and classes, then sends list taps to handleSelection. A final pick is either sent with
 * submitInfo, which chains refreshUserInfo, or returned to the caller with result code 2001, as
 * AREA_ACTIVITY_TO_UPDATE decides. Areas are walked one level per tap, each pick reloading the
 * children of its code.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.AreaListAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.entity.MyArea;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaSchoolActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTextView, rightTextView;

	/**
	 * clearView is looked up only when activityType is 3, as are classEditText and rightTextView,
	 * so the class-input paths may touch them only in that mode.
	 */
	private View returnImageView, inputClassLayout, clearView;

	// 0: 地址, 1: 学校, 2: 年级, 3: 班级
	private int activityType;

	private EditText classEditText;
	private ListView listView;

	private AreaListAdapter adapter;

	/**
	 * Parent code for the next area request: taken from the AREA_ACTIVITY_PCODE extra, then
	 * replaced by each picked area's code; at the last level it is cached under "pcode" and
	 * submitted as areacode.
	 */
	private String pcode;

	/**
	 * Profile update body: every field starts blank and each mode fills only the field it picks,
	 * plus areacode for areas.
	 */
	private HashMap<String, String> submitParams;

	/**
	 * true sends the pick to the server; false returns it to the caller instead.
	 */
	private boolean toUpdate = true;

	/**
	 * Area names picked so far, each followed by a space, trimmed before use.
	 */
	private String selectedAreaNames = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_area_school);

		// Must run first: the adapter, title, input layout and data source all branch on
		// activityType.
		readIntentExtras();

		initListAndInput();

		loadCachedData();

		initDefaultParams();

		setItemClickListener();
	}

	private void initDefaultParams() {
		submitParams = new HashMap<>();

		submitParams.put("avatar", "");
		submitParams.put("nickname", "");
		submitParams.put("gender", "");
		submitParams.put("area", "");
		submitParams.put("school", "");
		submitParams.put("grade", "");
		submitParams.put("class", "");
		submitParams.put("email", "");
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedItem(adapter.getItem(position));
				handleSelection();
			}
		});
	}


	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) return;
		// With no extras at all, activityType stays 0 and toUpdate stays true; a bundle without
		// the type key gives 4, which no switch handles, so the screen shows an empty title and no
		// data.
		activityType = bundle.getInt("AREA_ACTIVITY_TYPE", 4);
		pcode = bundle.getString("AREA_ACTIVITY_PCODE");
		toUpdate = bundle.getBoolean("AREA_ACTIVITY_TO_UPDATE", true);
	}

	private void initListAndInput() {
		initTitleBar();

		inputClassLayout = findViewById(R.id.input_class_layout);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new AreaListAdapter(this, activityType);
		listView.setAdapter(adapter);

		// The class picker also accepts a typed class, confirmed through right_textview in
		// onClick.
		if (activityType == 3) {

			classEditText = (EditText) findViewById(R.id.input_class_edittext);
			clearView = findViewById(R.id.clear_view);

			rightTextView = (TextView) findViewById(R.id.right_textview);
			rightTextView.setText("确定");
			rightTextView.setOnClickListener(this);
			clearView.setOnClickListener(this);
			inputClassLayout.setVisibility(View.VISIBLE);

			classEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// INVISIBLE rather than GONE keeps the clear icon's space in the layout while
					// the field is empty.
					if (TextUtils.isEmpty(classEditText.getText().toString()))
						clearView.setVisibility(View.INVISIBLE);
					else
						clearView.setVisibility(View.VISIBLE);
				}
			});
		} else
			inputClassLayout.setVisibility(View.GONE);
	}

	private void initTitleBar() {
		titleTextView = (TextView) findViewById(R.id.title_textview);

		returnImageView = findViewById(R.id.returnhome_imageview);
		returnImageView.setVisibility(View.VISIBLE);

		titleTextView.setText(getTitleText());

		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void handleSelection() {
		// The cast in each case must match the list type that loadCachedData or loadAreas put in
		// the adapter.
		switch (activityType) {
			case 0:
				String name;
				MyArea myArea = (MyArea) adapter.getSelectedItem();
				name = myArea.getName();

				// 记录用户的直属父节点
				pcode = myArea.getCode();

				adapter.setSelectedItem(myArea);

				// A name already chosen as a whole is not appended again; one that is only part of
				// another, "East" after "Northeast", is. Picking "North" then "East" builds
				// "North East " and submits "North East".
				if (!(" " + selectedAreaNames).contains(" " + name + " ")) {
					selectedAreaNames += name + " ";
				}

				// pcode now names the picked area, so this fetches its children; a leaf response
				// ends the selection in showAreas instead of showing a list.
				loadAreas();

				break;


			case 1:
				myArea = (MyArea) adapter.getSelectedItem();
				if (toUpdate) {
					submitParams.put("school", myArea.getName());
					submitInfo(submitParams);
				} else {
					Intent intent = new Intent();
					intent.putExtra("AREA_ACTIVITY_TYPE", activityType);
					intent.putExtra("AREA_ACTIVITY_RESULT_VAL", myArea.getName());
					// 2001 is the result code for every choice this screen returns, at every
					// level.
					setResult(2001, intent);
					finish();
				}

				break;

			case 2:
				GradeAndSubjectData.Grade grade = (GradeAndSubjectData.Grade) adapter.getSelectedItem();
				if (toUpdate) {
					// Grades are sent by id, not by name: a grade with id 7 is submitted as "7".
					submitParams.put("grade", "" + grade.getId());
					submitInfo(submitParams);
				} else {
					Intent intent = new Intent();
					intent.putExtra("AREA_ACTIVITY_TYPE", activityType);
					intent.putExtra("AREA_ACTIVITY_RESULT_VAL", grade.getId() + "");
					setResult(2001, intent);
					finish();
				}

				break;

			case 3:
				GradeAndSubjectData.MyClass myClass = (GradeAndSubjectData.MyClass) adapter.getSelectedItem();
				if (toUpdate) {
					submitParams.put("class", new StringBuffer(myClass.getName()).toString());
					submitInfo(submitParams);
				} else {
					Intent intent = new Intent();
					intent.putExtra("AREA_ACTIVITY_TYPE", activityType);
					intent.putExtra("AREA_ACTIVITY_RESULT_VAL", new StringBuffer(myClass.getName()).toString());
					setResult(2001, intent);
					finish();
				}
				break;

			default:
				break;
		}
	}

	private void loadCachedData() {
		switch (activityType) {
			case 0:
			case 1:
				loadAreas();
				break;

			case 2:
				// 在SharePreference中缓存年级信息，在这里读取填充到ListView里
				loadCachedGrades();
				break;
			case 3:
				// 在SharePreference中缓存班级信息，在这里读取填充到ListView里
				loadCachedClasses();
				break;

			default:
				break;
		}
	}

	private void loadCachedClasses() {
		String json = SharePreferenceUtil.getString(this, "class", "SharePreferenceTool");
		// Cached classes are JSON under key "class" in the "SharePreferenceTool" file; a missing
		// or empty value leaves the list empty, and a JSON null reaches the adapter as a null list
		// with no preselection.
		if (!TextUtils.isEmpty(json)) {
			Type listType = new TypeToken<ArrayList<GradeAndSubjectData.MyClass>>() {
			}.getType();
			List<GradeAndSubjectData.MyClass> classList = new Gson().fromJson(json, listType);
			adapter.setClassList(classList);
			if (classList != null && classList.size() > 0) {
				adapter.setSelectedItem(classList.get(0));
			}
		}
	}

	/**
	 * Works like loadCachedClasses but reads key "grade"; the first grade is preselected.
	 */
	private void loadCachedGrades() {
		String json = SharePreferenceUtil.getString(this, "grade", "SharePreferenceTool");
		if (!TextUtils.isEmpty(json)) {
			Type listType = new TypeToken<ArrayList<GradeAndSubjectData.Grade>>() {
			}.getType();
			List<GradeAndSubjectData.Grade> gradeList = new Gson().fromJson(json, listType);
			adapter.setGradeList(gradeList);
			if (gradeList != null && gradeList.size() > 0) {
				adapter.setSelectedItem(gradeList.get(0));
			}
		}
	}

	private void loadAreas() {
		// The dialog is closed in this callback's onFinish.
		showProgressDialog();
		ApiClient.getInstance().getAreas(this, pcode, new ApiCallback<List<MyArea>>(this) {
			@Override
			public void onSuccess(List<MyArea> response) {
				showAreas(response);
			}

			public void showAreas(List<MyArea> data) {
				// A null or empty response keeps the current list and selection.
				if (data == null || data.size() <= 0)
					return;
				// In the area picker, children whose first entry has type "s" mark the current
				// pcode as the final area: it is cached, then submitted or returned with the
				// joined names, and the children are not shown; the school picker lists such
				// entries normally.
				if (data.get(0).getType().equals("s") && activityType == 0) { // 直接到达确定地址
					SharePreferenceUtil.putString(AreaSchoolActivity.this, "pcode", pcode, "SharePreferenceTool");
					if (toUpdate) {
						submitParams.put("area", selectedAreaNames.trim());
						submitParams.put("areacode", pcode);
						submitInfo(submitParams);
					} else {
						Intent intent = new Intent();
						intent.putExtra("AREA_ACTIVITY_TYPE", activityType);
						intent.putExtra("AREA_ACTIVITY_RESULT_VAL", selectedAreaNames.trim());
						intent.putExtra("AREA_CHOOSED_PCODE", pcode);
						setResult(2001, intent);
						finish();
					}
				} else {
					// Otherwise the new level replaces the list, its first item is preselected and
					// the list scrolls back to the top.
					adapter.setAreaList(data);
					adapter.setSelectedItem(data.get(0));
					// 记得将选中项置到第一项
					listView.setSelection(0);
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}
		});
	}

	private String getTitleText() {
		String title = "";
		switch (activityType) {
			case 0:
				title = "选择地址";
				break;

			case 1:
				title = "选择学校";
				break;

			case 2:
				title = "选择年级";
				break;

			case 3:
				title = "选择班级";
				break;

			default:
				break;
		}

		return title;
	}

	/**
	 * The dialog opened here is closed by refreshUserInfo's onFinish, which also finishes the
	 * screen, or here when the update fails.
	 */
	public void submitInfo(HashMap<String, String> params) {
		showProgressDialog();
		ApiClient.getInstance().updateUserInfo(this, params, new ApiCallback<Object>(this) {
			@Override
			public void onSuccess(Object response) {
				// The profile is re-read only after the update succeeds; the dialog stays open
				// across both requests.
				refreshUserInfo();
			}

			@Override
			public void onError() {
				closeProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Reloads the whole profile, stores it through UserAuth and notifies UserInfoManager; its
	 * onFinish then closes the dialog and this screen.
	 */
	private void refreshUserInfo() {
		ApiClient.getInstance().getUserInfo(this, new ApiCallback<AppGetUserInfoModel>(this) {
			@Override
			public void onSuccess(AppGetUserInfoModel response) {
				saveUserInfo(response);
			}

			public void saveUserInfo(AppGetUserInfoModel data) {
				UserAuth.getInstance().saveUserinfo(AreaSchoolActivity.this, data.getUserinfo());
				UserInfoManager.getInstance().notifyUserInfoChanged();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
				finish();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_textview:
				String text = classEditText.getText().toString();
				// TextUtils.isEmpty only checks for null or zero length, so a class made only of
				// spaces is accepted.
				if (TextUtils.isEmpty(text)) {
					ToastUtil.show(this, "请在输入框中填写您的班级!", Toast.LENGTH_SHORT);
				} else {
					if (toUpdate) {
						submitParams.put("class", text);
						submitInfo(submitParams);
					} else {
						Intent intent = new Intent();
						intent.putExtra("AREA_ACTIVITY_TYPE", activityType);
						intent.putExtra("AREA_ACTIVITY_RESULT_VAL", text);
						setResult(2001, intent);
						finish();
					}

				}
				break;

			case R.id.clear_view:
				classEditText.setText(null);
				clearView.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}
}
