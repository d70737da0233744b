/*
 * Hosts one Fragment, named by class in the launching Intent, in a shared layout with a TitleBar.
 * A createIntent overload stores the title, fragment class, argument Bundle and a type string.
 * onCreate reads them back, and loadFragment creates or reuses the fragment and gives it the
 * Bundle. onResume styles the TitleBar from the type, and a NoNetTitle event on the EventBus can
 * change the title and rerun that styling.
 */
package com.garririx.flawsweeper.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.event.NoNetTitle;
import com.garririx.flawsweeper.fragment.JoinCampusFragment;
import com.garririx.flawsweeper.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于Activity作为容器装载某一个Fragment的情形
 */
public class CommonFragmentActivity extends BaseActivity implements TitleBar.OnTitleBarListener,ActivityCompat.OnRequestPermissionsResultCallback{
    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_FRAGMENT = "extra.fragment";
    public static final String EXTRA_PARAM = "extra.param";
    public static final String EXTRA_WINDOW_TYPE = "extra.not_title";
    public static final String TYPE = "extra.back";
    public static final String result = "result";
    /**
     * Static, so inside this class it hides Activity.RESULT_OK; it starts at 1, and a value parsed
     * in onCreate also stays in effect for later instances.
     */
    public static int RESULT_OK = 0x1;

    public String mType;
    private String title;

    private Fragment fragment;

    /**
     * Resolves titleId to text and delegates; the String overload then delegates with window type
     * 0.
     */
    public static Intent createIntent(Context cx, int titleId, Class<? extends Fragment> frag_class, Bundle param, String type) {
        return createIntent(cx, cx.getString(titleId), frag_class, param, type);
    }

    public static Intent createIntent(Context cx, String title, Class<? extends Fragment> frag_class, Bundle param, String type) {
        return createIntent(cx, title, frag_class, param, 0, type);
    }

    public static Intent createIntent(Context cx, String title, Class<? extends Fragment> frag_class, Bundle param, int extraWindowType, String type){
        Intent data = new Intent(cx, CommonFragmentActivity.class);
        data.putExtra(EXTRA_TITLE, title);
        data.putExtra(EXTRA_FRAGMENT, frag_class);
        data.putExtra(EXTRA_WINDOW_TYPE, extraWindowType);
        data.putExtra(TYPE, type);
        if (param != null){
            data.putExtra(EXTRA_PARAM, param);
            // Besides filling the Intent, this copies the bundle's "iscampus" int into a static
            // field that onResume reads later; the value is 0 when the key is absent. Building any
            // Intent with a param therefore changes it for every instance.
            iscampus=param.getInt("iscampus");
            Log.e("iscampus", "iscampus="+iscampus);
        }
        return data;
    }

    private static int iscampus;

    public TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra(EXTRA_WINDOW_TYPE, 0);
        setContentView(R.layout.activity_common_fragment);
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (getIntent().getStringExtra(result)!=null){
            // Throws NumberFormatException unless the "result" extra is a decimal integer string.
            RESULT_OK=Integer.parseInt(getIntent().getStringExtra(result));
        }
        // Requires EXTRA_FRAGMENT to be set, as createIntent does; without it getName below
        // throws. The class name doubles as the fragment tag, so loadFragment can find an instance
        // already held by the manager.
        Class<? extends Fragment> frag_class = (Class<? extends Fragment>)getIntent().getSerializableExtra(EXTRA_FRAGMENT);
        String tag = frag_class.getName();
        // Must be non-null, since onResume calls equals on it.
        mType=getIntent().getStringExtra(TYPE);
        loadFragment(tag, frag_class);
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        this.titleBar=titleBar;
    }

    private boolean isSchoolInfo = false;

    @Override
    protected void onResume() {
        super.onResume();
        titleBar.setTitle(title);
        isSchoolInfo = false;
        // "0" and "xiangqing" hide the bar. "1" shows a back icon and routes clicks to this
        // activity. Any other value keeps the bar and marks school info only when iscampus is 1.
        // isSchoolInfo is reset on every resume.
        if (mType.equals("0")) {
            titleBar.setVisibility(View.GONE);
        } else if (mType.equals("1")) {
            titleBar.setLeftImage(R.drawable.ic_back);
            titleBar.setOnTitleBarListener(this);
        }else if (mType.equals("xiangqing")) {
            titleBar.setVisibility(View.GONE);
        }
        else{
            if (iscampus == 1) {
                isSchoolInfo = true;
            }
        }
    }

    protected void loadFragment(String tag, Class<? extends Fragment> clazz) {
        // A fragment found by tag, for example one restored by the fragment manager after
        // recreation, is reused instead of adding a second instance.
        fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; if instantiation fails the method
                // returns and the container stays empty.
                fragment = clazz.newInstance();
            } catch (Exception e) {
                return;
            }
        }
        Bundle bundle = getIntent().getBundleExtra(EXTRA_PARAM);
        if (bundle == null){
            // An empty Bundle keeps the fragment's arguments non-null even when the caller passed
            // no param.
            bundle = new Bundle();
        }
        if (fragment.getArguments() != null) {
            // An existing arguments Bundle is cleared and refilled in place, so keys from an
            // earlier load do not survive.
            fragment.getArguments().clear();
            fragment.getArguments().putAll(bundle);
        } else {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment, tag);
        // Commits even if the activity state is already saved, accepting that this transaction may
        // be lost on restore.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onLeftClick(View v) {
        // Uses this class's static RESULT_OK rather than the Activity constant, as onBackPressed
        // does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRightClickEx(View v) {

    }

    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoNetTitle msg){
        // Replaces the title and calls onResume directly, so the new title and the type-based bar
        // setup apply at once; delivered on the main thread with priority 1.
        title= msg.getMsg();
        Log.e("CommonFragmentActivity", "----------");
        onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 123 casts the hosted fragment to JoinCampusFragment. On denial, or an
            // interrupted request with empty results, campus info is loaded with empty coordinates
            // instead of a location.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((JoinCampusFragment)fragment).getLocation();
                } else {
                    ((JoinCampusFragment)fragment).loadCampusInfo("","");
                    Toast.makeText(this, "ACCESS_FINE_LOCATION Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
}
