/*
 * Searches campuses by typed text and lets the user join one, using coordinates handed in by the
 * previous screen. A search runs from the search icon or the keyboard's Enter key and fills the
 * adapter. The adapter's selection is what the join button submits. A successful join saves the
 * user returned with the response, then either opens the main screen or refreshes the open one.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.JoinSchoolAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.ActivityCollector;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.entity.CampusData;
import com.garririx.flawsweeper.entity.UpdateUserinfo;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.util.KeyboardUtil;
import com.garririx.flawsweeper.util.ToastUtil;

/**
 * 对用户使用搜索方式时，进行展示校区列表
 */

public class JoinSchoolByPhoneActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

	private EditText searchEditText;
	private View searchIconView;
	private View cancelView;
	private Button joinButton;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private JoinSchoolAdapter adapter;
	private String locationX;
	private String locationY;
	/**
	 * Holds the last text sent to the server; the response handler reads this field when it runs
	 * and passes it to the adapter. Starts empty.
	 */
	String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_join_school_by_tel);
		readIntentLocation();
		initViews();
	}

	/**
	 * getStringExtra yields null for a missing extra, so both coordinates may be null and are then
	 * sent as null with each search.
	 */
	private void readIntentLocation() {
		//取出上一个界面传入的经纬度
		locationX = getIntent().getStringExtra("LOCATION_X_KEY");
		locationY = getIntent().getStringExtra("LOCATION_Y_KEY");
	}

	private void initViews() {
		searchEditText = (EditText) this.findViewById(R.id.search_edit);
		searchIconView = this.findViewById(R.id.search_view);
		cancelView = this.findViewById(R.id.cancel_view);

		joinButton = (Button) this.findViewById(R.id.btn_join);
		recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);

		layoutManager = new LinearLayoutManager(this);
		adapter = new JoinSchoolAdapter(this);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		searchIconView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		joinButton.setOnClickListener(this);

		// The key listener makes Enter on the keyboard run the same search as the search icon.
		searchEditText.setOnKeyListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_view:
				searchCampus();
				break;
			case R.id.cancel_view:
				finish();
				break;
			case R.id.btn_join:
				joinSelectedCampus();
		}
	}

	private void searchCampus() {
		if (searchEditText.getText() != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
			// The text is stored in the shared field before the request is sent, not copied into
			// the callback.
			keyword = searchEditText.getText().toString();
			ApiClient.getInstance().searchCampus(this, keyword, locationX, locationY, new ApiCallback(this) {
				@Override
				public void onSuccess(Object o) {
					onCampusLoaded((CampusData) o);
				}

				public void onCampusLoaded(CampusData data) {
					adapter.setKeyword(keyword);
					adapter.setCampuses(data == null ? null : data.getCampusList());
					// A null response or a null or empty list shows a not-found toast after the
					// adapter is updated.
					if (data == null || data.getCampusList() == null || data.getCampusList().size() <= 0) {
						ToastUtil.show(JoinSchoolByPhoneActivity.this, "抱歉，没有查询到相应的校区！", Toast.LENGTH_SHORT);
					}
				}

			});

		} else {
			ToastUtil.show(this, "请输入您要查询的电话号码！", Toast.LENGTH_SHORT);
		}
	}

	private void joinSelectedCampus() {
		if (adapter.getSelectedCampus() == null) {
			toastShortOnUIThread("请选择您要加入的校区");
			return;
		}

		// Here the join response itself carries the user, so no second user info request is made.
		ApiClient.getInstance().joinCampus(this, adapter.getSelectedCampus().getOrg_code(),
				new ApiCallback(this) {
					@Override
					public void onSuccess(Object o) {
						onUserInfo((UpdateUserinfo) o);
					}

					public void onUserInfo(UpdateUserinfo model) {
						// Only the first element of the returned user array is saved.
						UserAuth.getInstance().saveUserinfo(JoinSchoolByPhoneActivity.this, model.getUser()[0]);
						//主界面未打开时打开主界面并关闭其余界面，否则刷新用户信息后关闭本界面
						if (ActivityCollector.find(MainActivity.class) == null) {
							startActivity(new Intent(JoinSchoolByPhoneActivity.this, MainActivity.class));
							ActivityCollector.finishAll();
						} else {
							UserInfoManager.getInstance().reload();
							finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		//软键盘的搜索功能监听
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Only key-down of Enter is consumed; other keys, and the key-up of Enter, fall
			// through to normal handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				searchCampus();
				// The keyboard is hidden after the search request is sent.
				KeyboardUtil.hide(this);
				return true;
			}
		}
		return false;
	}


}
