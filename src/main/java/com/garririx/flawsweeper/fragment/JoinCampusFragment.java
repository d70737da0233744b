/*
 * Lets the user pick a campus from a list sent by the server and join it. Loading starts in
 * initData through loadCheck, which checks connectivity and location permission. It then either
 * starts location through the LocationManager singleton or asks for the list without coordinates,
 * and location results come back through the two onFinish callbacks, which call loadCampusInfo.
 * displayView rebuilds the list, and clickCampusItem stores the chosen campus's code and phone in
 * fields that joinCampus later sends and saves. Each success or failure switches between the list
 * layout and the network-error layout and posts a NoNetTitle event on the EventBus.
 */
package com.garririx.flawsweeper.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.MainActivity;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.CampusData;
import com.garririx.flawsweeper.entity.JoinCampusData;
import com.garririx.flawsweeper.event.NoNetTitle;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.manage.LocationManager;
import com.garririx.flawsweeper.util.NetUtil;
import com.garririx.flawsweeper.util.PermissionUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class JoinCampusFragment extends BaseFragment implements LocationManager.OnLocationFinishListener, LocationManager.OnLocationErrorListener, ActivityCompat.OnRequestPermissionsResultCallback {

    @Bind(R.id.rg_campus)
    LinearLayout campusLayout;
    @Bind(R.id.btn_join)
    Button joinBtn;

    private CampusData.CampusListModel campus;
    /**
     * Stays -1 until clickCampusItem selects a campus. joinBtn is enabled only inside that method,
     * so a join normally sends a parsed campus code.
     */
    private int org_code = -1;
    /**
     * Sent with the join request. The tel field holds the same value and is the one saved to
     * preferences on success.
     */
    private String telephoneNumber = "";
    @Bind(R.id.refesh)
    Button refesh;
    @Bind(R.id.campus_info)
    TextView mTVCampus;
    @Bind(R.id.campus_layout)
    LinearLayout campus_layout;
    @Bind(R.id.net_error_layout)
    RelativeLayout net_error_layout;

    /**
     * Set only by getLocation, so it stays null when the list is loaded without coordinates, and
     * later uses check for that.
     */
    private LocationManager locationManager;

    private String orgid;

    String tel;
    String latitude;
    String longitude;

    int checkCallPhonePermission;
    PermissionUtil permissionUtil = PermissionUtil.getInstance();

    private int first_center = 0;

    @Override
    public View initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_campus, null);
        return view;
    }

    @Override
    public void initData() {
        // PermissionUtil is a shared instance, so its context is set here before loadCheck may
        // call requestLocationPermission.
        permissionUtil.context = activity;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        loadCheck();
    }

    /**
     * Also rerun by the refresh button. On API 23 and above without fine location granted, it only
     * asks for the permission and loads nothing here. Below API 23 without it, the list is fetched
     * with empty latitude and longitude.
     */
    public void loadCheck() {
        // The network type is compared to the localized not-connected string, so both values must
        // come from the same resources.
        if (NetUtil.getNetWorkType(activity).equals(getString(R.string.network_not_connected))) {
            toastShortOnUIThread(getString(R.string.check_network));
            campus_layout.setVisibility(View.GONE);
            net_error_layout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new NoNetTitle("加入校区-网络错误"));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    permissionUtil.requestLocationPermission();
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("join", "getLocation");
                    getLocation();
                    } else {
                    Log.e("join", "loadCampusInfo");
                    loadCampusInfo("", "");
                }
            }
        }
    }

    /**
     * The progress dialog opened here is closed by loadCampusInfo's callbacks or by onFinish(0).
     * The fragment registers itself as both listeners on the shared manager.
     */
    public void getLocation() {
        // 进行定位
        showProgressDialog("正在获取位置信息,请耐心等待....");
        // a new location run reports its own errors again
        locationErrorCount = 0;
        fallbackCount = 0;
        locationManager = LocationManager.getInstance();
        locationManager.setOnLocationFinishListener(JoinCampusFragment.this);
        locationManager.setOnLocationErrorListener(JoinCampusFragment.this);
    }

    /**
     * Rebuilds the list from scratch. Each item's tag carries its CampusListModel so clickCampusItem
     * can read it back. When the list is empty, clickCampusItem(0) finds no children and leaves
     * the previous selection fields unchanged.
     */
    private void displayView(List<CampusData.CampusListModel> campusList) {
        // Clearing first keeps each child index equal to its list index, which clickCampusItem
        // relies on when it matches position against getChildAt.
        campusLayout.removeAllViews();
        for (int c = 0; c < campusList.size(); c++) {
            CampusData.CampusListModel campus = campusList.get(c);
            View item = LayoutInflater.from(activity).inflate(R.layout.layout_join_campus_item, null, false);
            item.setTag(campus);
            TextView campus_name = (TextView) item.findViewById(R.id.campus_name);
            campus_name.setText(campus.getName());
            TextView campus_distances = (TextView) item.findViewById(R.id.campus_distances);
            campus_distances.setText(campus.getDistance());

            campusLayout.addView(item);
            // The anonymous listener can only capture a final copy of the loop index.
            final int finalC = c;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCampusItem(finalC);
                }
            });
        }
        clickCampusItem(0);
    }

    /**
     * Walks every child, highlighting the matching item and resetting the rest. A position past
     * the last child leaves all items unhighlighted and the selection fields as they were.
     */
    private void clickCampusItem(int position) {
        for (int i = 0; i < campusLayout.getChildCount(); i++) {
            // Each item's root view must be a RelativeLayout, or this cast fails.
            RelativeLayout childLayout = (RelativeLayout) campusLayout.getChildAt(i);
            if (i == position) {
                changeCampusItemStyle(childLayout, true);
                CampusData.CampusListModel campus = (CampusData.CampusListModel) childLayout.getTag();
                this.campus = campus;
                // Integer.parseInt throws NumberFormatException unless the org code is a plain
                // integer: "12" becomes 12, but "A12" fails.
                org_code = Integer.parseInt(campus.getOrg_code());
                telephoneNumber = campus.getTel();
                tel = campus.getTel();
                joinBtn.setEnabled(true);
                orgid = campus.getOrg_id();

                String campusInfo = getString(R.string.address) + "：" + campus.getAddress() + "\n" + getString(R.string.phone) + "：" + campus.getTel();
                mTVCampus.setText(campusInfo);
            } else {
                changeCampusItemStyle(childLayout, false);
            }
        }
    }

    /**
     * Relies on the item layout putting the name TextView at child 0 and the distance TextView at
     * child 1 of its root.
     */
    private void changeCampusItemStyle(RelativeLayout childLayout, boolean isClick) {
        TextView nameView = (TextView) childLayout.getChildAt(0);
        TextView distanceView = (TextView) childLayout.getChildAt(1);
        if (isClick) {
            childLayout.setBackgroundColor(getResources().getColor(R.color.theme_title_bar_bg));
            nameView.setTextColor(getResources().getColor(R.color.white));
            distanceView.setTextColor(getResources().getColor(R.color.white));
        } else {
            childLayout.setBackgroundColor(getResources().getColor(R.color.white));
            nameView.setTextColor(getResources().getColor(android.R.color.tertiary_text_light));
            distanceView.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
        }
    }

    /**
     * Reset by getLocation, so the location-error branch in onFinish(int) runs at most once per
     * location run.
     */
    private int locationErrorCount = 0;

    @Override
    public void onFinish(String latitude, String longitude) {
        // The coordinates are kept in fields as well as passed on to the request.
        this.latitude = latitude;
        this.longitude = longitude;
        loadCampusInfo(latitude, longitude);
    }

    private int fallbackCount = 0;

    /**
     * Type 0 shows the error layout once per location run. Type 1 falls back to a coordinate-less
     * list, but only below API 23, and also only once per run. At API 23 and above, type 1 does
     * nothing.
     */
    @Override
    public void onFinish(int type) {
        switch (type) {
            case 0:
                if (locationErrorCount == 0) {
                    locationErrorCount++;
                    // Only the error layout is made visible here. campus_layout keeps whatever
                    // visibility it had.
                    closeProgressDialog();
                    net_error_layout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new NoNetTitle("加入校区-网络错误"));
                    locationManager.stopLocation();
                }
                break;
            case 1:
                //Low Android version location fail
                if (fallbackCount == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    fallbackCount++;
                    loadCampusInfo("", "");
                    locationManager.stopLocation();
                }
                break;
        }
    }

    /**
     * Latitude and longitude are empty strings when no location is used. Each success or failure
     * callback closes the progress dialog and leaves exactly one of the list and error layouts
     * visible.
     */
    public void loadCampusInfo(String latitude, String longitude) {
        NetworkRequest.getInstance().networkRequestCampus(activity, "1", latitude, longitude, "1", new ResponseHandler<CampusData>(activity) {

            @Override
            public void onGetDataSuccess(CampusData campusData) {
                // The list is drawn before its layout is shown. displayView's clickCampusItem(0)
                // preselects the first campus and fills the info text.
                displayView(campusData.getCampusList());
                closeProgressDialog();
                campus_layout.setVisibility(View.VISIBLE);
                net_error_layout.setVisibility(View.GONE);
                EventBus.getDefault().post(new NoNetTitle(getString(R.string.join_campus)));
                // campus info may be loaded without location having been started
                if (locationManager != null) {
                    locationManager.stopLocation();
                }
            }

            @Override
            public void onLastData() {

            }

            @Override
            public void onGetDataFail(String msg) {
                toastShortOnUIThread(msg);
                closeProgressDialog();
                campus_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new NoNetTitle("加入校区-网络错误"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                closeProgressDialog();
                campus_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.VISIBLE);
                closeProgressDialog();
                EventBus.getDefault().post(new NoNetTitle("加入校区-网络错误"));
            }
        });
    }

    /**
     * Sends org_code as a string together with the selected phone number. For example, 12 becomes
     * "12", and "-1" is sent if no campus was ever selected.
     */
    public void joinCampus() {
        NetworkRequest.getInstance().networkRequestCampus(activity, "" + org_code, telephoneNumber, new ResponseHandler<JoinCampusData>(activity) {

            @Override
            public void onGetDataSuccess(JoinCampusData res) {
                // Starts MainActivity and saves the chosen code and phone to shared preferences
                // under "orgcode" and "tel". It then finishes this activity, so pressing back does
                // not return to the picker.
                startActivity(new Intent(activity, MainActivity.class));
                closeProgressDialog();
                SharePreferenceUtil.setParam(activity, "orgcode", "" + org_code);
                SharePreferenceUtil.setParam(activity, "tel", tel);
                activity.finish();
            }

            @Override
            public void onLastData() {

            }

            @Override
            public void onGetDataFail(String msg) {
                // A failure keeps the user on this screen with the selection intact, so join can
                // be pressed again.
                toastShortOnUIThread(msg);
                closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                closeProgressDialog();
                toastShortOnUIThread(activity.getString(R.string.join_campus_fail));
            }
        });
    }

    @OnClick({R.id.btn_join, R.id.refesh})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_join:
                // The dialog shown here is closed in joinCampus's success and failure callbacks.
                showProgressDialog();
                joinCampus();
                break;
            case R.id.refesh:
                loadCheck();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager exists only if getLocation ran, which is why it is checked for null.
        if (locationManager != null) {
            locationManager.destroyLocation();
        }
    }

}
