/*
 * Shows HomePaizhaoUI as the page and turns its two taps into activities. tv_danzhang opens
 * PickPhotoFragment and tv_piliang opens PickMultiPhotoFragment, each inside
 * CommonFragmentActivity with a title string and request code 1. When a started activity ends with
 * result code 2, a local "changePage" broadcast goes out.
 */
package com.garririx.flawsweeper.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.ui.HomePaizhaoUI;

/**
 * 首页：拍照录入错题（单张、批量）
 */
public class HomeFragment extends BaseFragment implements HomePaizhaoUI.PaizhaoClickListener {

    @Override
    public View initView() {
        HomePaizhaoUI paizhaoUI = new HomePaizhaoUI(activity);
        paizhaoUI.setOk(true);
        // The fragment itself receives the taps through onIdClick; any id other than the two cases
        // is ignored.
        paizhaoUI.setListener(this);
        return paizhaoUI;
    }

    @Override
    public void onIdClick(int id) {
        switch (id) {
            case R.id.tv_danzhang:
                startActivityForResult(CommonFragmentActivity.createIntent(activity, getString(R.string.paizhao_danzhang), PickPhotoFragment.class, null, "1"), 1);
                break;
            case R.id.tv_piliang:
                startActivityForResult(CommonFragmentActivity.createIntent(activity, getString(R.string.paizhao_piliang), PickMultiPhotoFragment.class, null, "1"), 1);
                break;
        }
    }

    /**
     * 录入后选择“查看”时（结果码 2）切换到复习页
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so result code 2 from either screen triggers the
        // broadcast, which stays within the app's process.
        if (resultCode == 2) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("changePage"));
        }
    }
}
