/*
 * Connects each annotated field of a PickPhotoFragment to its view, looked up by id in the given
 * source and cast to the field's type. Three of those views (iv_correct, iv_pull, btnSubmit) send
 * their clicks to the fragment's single onClick, which tells them apart by view id. unbind nulls
 * the nine view fields again so the fragment no longer holds its views.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.view.FlowRadioGroup;
import com.garririx.flawsweeper.view.ImageDisplayView;

public class PickPhotoFragment$$ViewBinder<T extends PickPhotoFragment> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = (View) finder.findRequiredView(source, R.id.rg_grade, "field 'rgGrade'");
		target.rgGrade = (FlowRadioGroup) finder.castView(view, R.id.rg_grade, "field 'rgGrade'");
		view = (View) finder.findRequiredView(source, R.id.rg_subject, "field 'rgSubject'");
		target.rgSubject = (FlowRadioGroup) finder.castView(view, R.id.rg_subject, "field 'rgSubject'");
		view = (View) finder.findRequiredView(source, R.id.iv_ct, "field 'iv_ct'");
		target.iv_ct = (ImageDisplayView) finder.castView(view, R.id.iv_ct, "field 'iv_ct'");
		view = (View) finder.findRequiredView(source, R.id.iv_correct, "field 'iv_correct' and method 'onClick'");
		target.iv_correct = (ImageView) finder.castView(view, R.id.iv_correct, "field 'iv_correct'");
		// The debouncing wrapper drops clicks that follow each other too quickly, so a fast double
		// tap cannot start the camera or a submit twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_pull, "field 'ivPull' and method 'onClick'");
		target.ivPull = (ImageView) finder.castView(view, R.id.iv_pull, "field 'ivPull'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.rb_important_status, "field 'rbImportant'");
		target.rbImportant = (RatingBar) finder.castView(view, R.id.rb_important_status, "field 'rbImportant'");
		view = (View) finder.findRequiredView(source, R.id.rb_skill_status, "field 'rbSkill'");
		target.rbSkill = (RatingBar) finder.castView(view, R.id.rb_skill_status, "field 'rbSkill'");
		view = (View) finder.findRequiredView(source, R.id.source, "field 'etSource'");
		target.etSource = (EditText) finder.castView(view, R.id.source, "field 'etSource'");
		view = (View) finder.findRequiredView(source, R.id.wrong_reason, "field 'etWrongReason'");
		target.etWrongReason = (EditText) finder.castView(view, R.id.wrong_reason, "field 'etWrongReason'");
		// The submit button gets only a click listener and no field, so unbind has nothing to
		// clear for it.
		view = (View) finder.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target)
	{
		target.rgGrade = null;
		target.rgSubject = null;
		target.iv_ct = null;
		target.iv_correct = null;
		target.ivPull = null;
		target.rbImportant = null;
		target.rbSkill = null;
		target.etSource = null;
		target.etWrongReason = null;
	}
}
