/*
 * Finds and casts the five views ReviewFragment uses in its layout, and clears those fields again
 * on unbind. For each id, bind asks the finder for a required view and casts it to the field's
 * type. The quoted text passed alongside each id names the field the view is meant for.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.view.SwipeRefreshLayout;

public class ReviewFragment$$ViewBinder<T extends com.garririx.flawsweeper.fragment.ReviewFragment> implements
		ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.ll_empty_hint, "field 'll_hint'");
		target.ll_hint = (RelativeLayout) finder.castView(view, R.id.ll_empty_hint, "field 'll_hint'");
		view = (View) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
		target.root_view = (FrameLayout) finder.castView(view, R.id.root_view, "field 'root_view'");
		view = (View) finder.findRequiredView(source, R.id.elv_lsit, "field 'elv_layout'");
		target.elv_layout = (FrameLayout) finder.castView(view, R.id.elv_lsit, "field 'elv_layout'");
		view = (View) finder.findRequiredView(source, R.id.elv_review_list, "field 'review_list'");
		target.review_list = (ExpandableListView) finder.castView(view, R.id.elv_review_list, "field 'review_list'");
		view = (View) finder.findRequiredView(source, R.id.swipe_view, "field 'mSwipeRefreshLayout'");
		target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_view,
				"field 'mSwipeRefreshLayout'");
	}

	@Override
	public void unbind(T target) {
		target.ll_hint = null;
		target.root_view = null;
		target.elv_layout = null;
		target.review_list = null;
		target.mSwipeRefreshLayout = null;
	}
}
