/*
 * Fragment whose view is the inflated about layout, with no data loading.
 */
package com.garririx.flawsweeper.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;

public class AboutFragment extends BaseFragment{

	@Override
	public View initView() {
			View contentView= LayoutInflater.from(activity).inflate(R.layout.layout_about, null);
			return contentView;
	}

	/**
	 * Nothing to load once the view is built.
	 */
	@Override
	public void initData() {

}
}
