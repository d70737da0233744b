/*
 * Lets a user pick a nearby campus to join. On creation it starts a location request; each
 * location result loads the campus list from the server, while a failure shows an error block or a
 * dialog. The stored latitude and longitude are reused by the keyword search, and the adapter
 * holds the selection that the join button submits. A successful join fetches the full user info
 * and saves it. It then either opens the main screen fresh or refreshes the open one and closes
 * this screen.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.JoinSchoolAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.ActivityCollector;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.dialog.LocationErrorDialog;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.CampusData;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.LocationUtil;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.util.ToastUtil;

public class JoinSchoolActivity extends BaseActivity implements View.OnClickListener,
		LocationUtil.LocationListener {

	private View btnJoin;

	// 定位失败提示块
	private View errorLayout;

	// 校区数据块
	private View schoolListLayout;


	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;

	private JoinSchoolAdapter adapter;

	private TextView addressView;

	private TextView hintView;

	private ImageView refreshLocationView;
	//定位得到的经纬度
	private String latitude;
	/**
	 * Both coordinates stay null until the first location result arrives, and a search sent before
	 * then passes them as null.
	 */
	private String longitude;
	@Bind(R.id.returnhome_imageview)
	ImageView ivReturn;
	@Bind(R.id.skip_view)
	TextView skipView;
	@Bind(R.id.search_view)
	ImageView searchView;
	@Bind(R.id.search_edit)
	EditText searchEditView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_school);
		ButterKnife.bind(this);

		initViews();
		// Views must exist before locate runs, because the location callbacks write to addressView
		// and to the list and error layouts.
		locate();
	}



	/**
	 * Shows a progress dialog that is closed either in onLocationError or when the campus list
	 * request finishes. It runs on creation and again each time the location row is tapped.
	 */
	private void locate() {
		showProgressDialog("获取附近的校区");
		LocationUtil.getInstance().init(this);
		LocationUtil.getInstance().setListener(this);
		LocationUtil.getInstance().start();
	}

	private void initViews() {
		errorLayout = findViewById(R.id.layout_error);
		schoolListLayout = findViewById(R.id.school_list_layout);
		addressView = (TextView) findViewById(R.id.tv_address);
		hintView = (TextView) findViewById(R.id.tv_hint_open_location);
		refreshLocationView = (ImageView) findViewById(R.id.iv_refresh_location);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		layoutManager = new LinearLayoutManager(this);
		adapter = new JoinSchoolAdapter(this);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		btnJoin = findViewById(R.id.btn_join);
		// Join stays disabled until a campus list has loaded successfully at least once.
		btnJoin.setEnabled(false);
		btnJoin.setOnClickListener(this);

		findViewById(R.id.ll_location).setOnClickListener(this);

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			                           RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				int index = parent.getChildAdapterPosition(view);
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;

				// Every item except the one at adapter position 0 gets a 5dp top gap, so items are
				// spaced apart without extra space above the first.
				if (index != 0) {
					top = AppUtils.dip2px(JoinSchoolActivity.this, 5.0F);
				}

				outRect.set(left, top, right, bottom);
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Coordinates are turned into strings by concatenating an empty string, which is the form
		// the campus requests take.
		latitude = aMapLocation.getLatitude() +"";
		longitude = aMapLocation.getLongitude()+"";
		//根据得到的经纬度去加载列表
		loadCampusList(latitude,longitude);
		addressView.setText("当前位置:" + aMapLocation.getAddress());
		hintView.setVisibility(View.GONE);
		refreshLocationView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLocationError(int errorCode) {
		addressView.setText("当前位置:定位失败");
		hintView.setVisibility(View.VISIBLE);
		refreshLocationView.setVisibility(View.GONE);

		closeProgressDialog();

		// Code 0 replaces the list with the error block, and code 1 opens a location error dialog.
		// Any other code only changes the address text, the hint and the refresh icon.
		switch (errorCode) {
			case 0:
				schoolListLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				LocationErrorDialog dialog = new LocationErrorDialog(this);
				dialog.show();
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_join:
				joinSelectedCampus();
				break;
			case R.id.ll_location:
				locate();
				break;
			case R.id.returnhome_imageview:
				finish();
		}
	}

	private void loadCampusList(String latitude, String longitude) {
		schoolListLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		// The request sends the configured key, the coordinates and a fixed "1", and the response
		// is cast to CampusData.
		String key = AppConfigUtil.get(AppConfigUtil.KEY);
		ApiClient.getInstance().getCampusList(this,key, latitude, longitude,"1",new ApiCallback(this) {
			@Override
			public void onSuccess(Object o) {
				onCampusLoaded((CampusData) o);
			}

			public void onCampusLoaded(CampusData data) {
				// The keyword is cleared first because an earlier search may have set one on the
				// same adapter.
				adapter.setKeyword("");
				adapter.setCampuses(data.getCampusList());
				btnJoin.setEnabled(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs whether or not the request succeeded, closing the dialog that locate
				// opened.
				closeProgressDialog();
			}
		});
	}

	private void joinSelectedCampus() {
		// The selection lives in the adapter; with none, no request is sent and a toast asks the
		// user to choose.
		if (adapter.getSelectedCampus() == null) {
			toastShortOnUIThread("请选择您要加入的校区");
			return;
		}

		ApiClient.getInstance().joinCampus(this, adapter.getSelectedCampus().getOrg_code(),
				new ApiCallback<Object>(this) {
					@Override
					public void onSuccess(Object o) {
						finishJoin();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void finishJoin() {
		//请求整个user信息
		ApiClient.getInstance().getUserInfo(this, new ApiCallback(this) {
			@Override
			public void onSuccess(Object o) {
				onUserInfo((AppGetUserInfoModel) o);
			}

			public void onUserInfo(AppGetUserInfoModel model) {
				// The user info from the response is saved through UserAuth before deciding where
				// to navigate.
				UserAuth.getInstance().saveUserinfo(JoinSchoolActivity.this, model.getUserinfo());
                //主界面未打开时打开主界面并关闭其余界面，否则刷新用户信息后关闭本界面
				if (ActivityCollector.find(MainActivity.class) == null) {
					startActivity(new Intent(JoinSchoolActivity.this, MainActivity.class));
					ActivityCollector.finishAll();
				} else {
					UserInfoManager.getInstance().reload();
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The location helper is a shared singleton that this activity registered itself with as
		// listener in locate, so it is stopped and released along with this screen.
		LocationUtil.getInstance().stop();
		LocationUtil.getInstance().destroy();
	}


	@OnClick({R.id.skip_view, R.id.search_view})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.skip_view:
				// Skip opens the main screen without finishing this one.
				startActivity(new Intent(JoinSchoolActivity.this, MainActivity.class));
				break;
			case R.id.search_view:
				searchCampus();
				break;
		}
	}

	private void searchCampus() {
		// An empty box sends no request and shows a hint toast instead.
		if (searchEditView.getText() != null && !TextUtils.isEmpty(searchEditView.getText().toString())) {
			final String keyword = searchEditView.getText().toString();
			ApiClient.getInstance().searchCampus(this, keyword,latitude,longitude,  new ApiCallback(this) {
				@Override
				public void onSuccess(Object o) {
					onCampusLoaded((CampusData) o);
				}
				public void onCampusLoaded(CampusData data) {
				adapter.setKeyword(keyword);
				// A null response passes null to the adapter. A null response or an empty list
				// also shows a not-found toast.
				adapter.setCampuses(data == null ? null : data.getCampusList());
				if (data == null || data.getCampusList() == null || data.getCampusList().size() <= 0) {
					ToastUtil.show(JoinSchoolActivity.this, "抱歉，没有查询到相应的校区！", Toast.LENGTH_SHORT);
				}
			}

			});

		} else {
			ToastUtil.show(this, "请输入您要查询的电话号码！", Toast.LENGTH_SHORT);
		}
	}
	@OnClick(R.id.returnhome_imageview)
	public void onViewClicked() {
		// Closes this screen when the return image is tapped.
		finish();
	}

}
