/*
 * Finds subject_lv as a required ListView for ShowSubjectFragment, and on unbind clears that field
 * so the fragment drops its view.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;

public class ShowSubjectFragment$$ViewBinder<T extends com.garririx.flawsweeper.fragment.ShowSubjectFragment> implements
		ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.subject_lv, "field 'listView'");
		target.listView = (ListView) finder.castView(view, R.id.subject_lv, "field 'listView'");
	}

	@Override
	public void unbind(T target) {
		target.listView = null;
	}
}
