/*
 * Binds a PickMultiPhotoFragment's view fields to views found by id in the given source, casting
 * each to its field's type. Only ivPull and btnSubmit get click listeners, and both forward to
 * target.onClick. unbind nulls the four fields after teardown.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.view.FlowRadioGroup;
import com.garririx.flawsweeper.view.WrapViewGroup;

public class PickMultiPhotoFragment$$ViewBinder<T extends PickMultiPhotoFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.wrapvg, "field 'viewGroup'");
		target.viewGroup = (WrapViewGroup) finder.castView(view, R.id.wrapvg, "field 'viewGroup'");
		view = finder.findRequiredView(source, R.id.rg_grade, "field 'rgGrade'");
		target.rgGrade = (FlowRadioGroup) finder.castView(view, R.id.rg_grade, "field 'rgGrade'");
		view = finder.findRequiredView(source, R.id.rg_subject, "field 'rgSubject'");
		target.rgSubject = (FlowRadioGroup) finder.castView(view, R.id.rg_subject, "field 'rgSubject'");
		// The description string names the field or method in the error ButterKnife raises when
		// this id is missing from the layout.
		view = finder.findRequiredView(source, R.id.iv_pull, "field 'ivPull' and method 'onClick'");
		target.ivPull = (ImageView) finder.castView(view, R.id.iv_pull, "field 'ivPull'");
		// The debouncing listener drops a repeat click that arrives before the first one has been
		// handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// btnSubmit has no field, so only its click is wired and unbind has nothing to clear for
		// it.
		view = finder.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.viewGroup = null;
		target.rgGrade = null;
		target.rgSubject = null;
		target.ivPull = null;
	}
}
