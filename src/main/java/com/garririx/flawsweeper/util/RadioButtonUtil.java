/*
 * Builds styled radio buttons for grades and subjects inside two FlowRadioGroup views and checks
 * the one whose place was saved in preferences, or else the first. fillGrades adds one button per
 * grade. selectSubject collects the subjects linked to one grade into gradeSubjects and then calls
 * fillSubjects, which rebuilds the subject group from that list. Both button builders write the
 * shared radioButton field, and each fill loop reads that field right after the call, so builder
 * and loop must stay paired. fillSubjects needs gradeSubjects to be set first, as selectSubject
 * does.
 */
package com.garririx.flawsweeper.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonUtil implements CompoundButton.OnCheckedChangeListener{
	/**
	 * subjects holds every subject from the data; gradeSubjects is the filtered list for the grade
	 * last passed to selectSubject and stays null until then.
	 */
	public List<GradeAndSubjectData.Subject> subjects,gradeSubjects;
	public List<GradeAndSubjectData.Grade> grades;
	public FlowRadioGroup rg_subject,rg_grade;
	public GradeAndSubjectData gradeAndSubjectData;
	public FlowRadioGroup view;
	public RadioButton radioButton;
	
	public int size;//获取适合年级下的科目数
	public Context mContext;
	public RadioButtonUtil(Context mContext, GradeAndSubjectData gradeAndSubjectData,
			FlowRadioGroup rg_subject, FlowRadioGroup rg_grade) {
		super();
		this.mContext = mContext;
		this.gradeAndSubjectData = gradeAndSubjectData;
		this.rg_subject = rg_subject;
		this.rg_grade = rg_grade;
		// grades is indexed by position in showRadioButton, fillGrades and selectSubject, so those
		// positions follow the order of this list.
		this.subjects=gradeAndSubjectData.getSubject();
        this.grades=gradeAndSubjectData.getGrade();
	}	

	/**
	 * Creates a grade button in the shared radioButton field and tags it with the grade at
	 * position. Each call replaces the field, so the caller must use the button before the next
	 * call.
	 */
	public void showRadioButton(Context context,int position) {
		radioButton = new RadioButton(context);
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// Margins and padding are given in dp and turned into pixels for the current density, e.g.
		// 6 dp at density 2.0 gives 12 px.
		int margin = dip2px(6);
		layoutParams.setMargins(margin, 0, margin, 0);
		radioButton.setLayoutParams(layoutParams);
		int padding_1=dip2px(2f);
		int padding_2=dip2px(15f);
		radioButton.setPadding(padding_2, padding_1, padding_2, padding_1);
		radioButton.setBackgroundResource(R.drawable.rdo_btn_item);
		// A fully transparent drawable hides the round check mark, leaving only the background
		// drawable to show the checked state.
		radioButton.setButtonDrawable(new ColorDrawable(0));
		radioButton.setTextColor(context.getResources().getColor(R.color.black));
		radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		// position must be below grades.size(), or get throws.
		radioButton.setTag(grades.get(position));
		radioButton.setOnCheckedChangeListener(this);
	}
	
	public void showRadioButtonsub(Context context,int position) {
		radioButton = new RadioButton(context);
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		int margin = dip2px(6);
		layoutParams.setMargins(margin, 0, margin, 0);
		radioButton.setLayoutParams(layoutParams);
		int padding_1=dip2px(2f);
		int padding_2=dip2px(15f);
		radioButton.setPadding(padding_2, padding_1, padding_2, padding_1);
		radioButton.setBackgroundResource(R.drawable.rdo_btn_item);
		radioButton.setButtonDrawable(new ColorDrawable(0));
		radioButton.setTextColor(context.getResources().getColor(R.color.black));
		radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
		// Before any selectSubject call there is no list, so the button is left without a tag.
		if(gradeSubjects!=null){
		radioButton.setTag(gradeSubjects.get(position));
		}
		radioButton.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			RadioButton checkedGrade = (RadioButton) rg_grade.getChildAt(buttonView.getId() - 1);
			if (checkedGrade != null) {
			}
		}
	}
	
	public void fillSubjects(FlowRadioGroup view){
		view.removeAllViews();
		for (int i = 0; i < gradeSubjects.size(); i++) {
			showRadioButtonsub(mContext,i);			
			radioButton.setText(gradeSubjects.get(i).getName());			
			radioButton.setText(gradeSubjects.get(i).getName());
			view.addView(radioButton);
		}
		// An empty saved value means nothing was stored, so the first subject is checked.
		if(SharePreferenceUtil.getParam(mContext, "subject_select", "").equals("")){			
			if((RadioButton) view.getChildAt(0)!=null){
				((RadioButton) view.getChildAt(0)).setChecked(true);				
			}		
		}else{
			// The literal string "null" counts as an explicit empty choice, and then no subject is
			// checked.
			if(!SharePreferenceUtil.getParam(mContext, "subject_select", "").equals("null")){
				// The saved value is a 1-based place: "3" picks child index 2; a value that is not
				// a number makes parseInt throw.
				RadioButton saved = (RadioButton) view.getChildAt(Integer.parseInt(""+SharePreferenceUtil.getParam(mContext, "subject_select", ""))-1);
				// A place saved under a grade with more subjects than this one checks the first; a
				// grade without subjects has none to check.
				if (view.getChildCount() > 0) {
					(saved != null ? saved : (RadioButton) view.getChildAt(0)).setChecked(true);
				}
			}
		}
		size=gradeSubjects.size();
	}
	
	/**
	 * Rebuilds the subject list for one grade, following the order of the ids in its
	 * comma-separated relate_subject. A subject listed twice is added twice. A position at or
	 * beyond grades.size() leaves the list and the group empty.
	 */
	public void selectSubject(int position){
		if(gradeSubjects!=null){
			// The old list is emptied before a new one replaces it, so any code still holding the
			// previous reference now sees it empty.
			gradeSubjects.clear();
		}
		rg_subject.removeAllViews();
		gradeSubjects=new ArrayList<GradeAndSubjectData.Subject>();
		if(position<grades.size()){
			// For example relate_subject "2,5" adds the subject with id 2 and then the one with id
			// 5; an id with no matching subject adds nothing, and an empty or non-numeric entry
			// makes parseInt throw.
			String[] subs=grades.get(position).getRelate_subject().toString().split(",");
			for(int j=0;j<subs.length;j++){
			for(int i=0;i<gradeAndSubjectData.getSubject().size();i++){
				if(gradeAndSubjectData.getSubject().get(i).getId()==Integer.parseInt(subs[j])){
					gradeSubjects.add(gradeAndSubjectData.getSubject().get(i));
				}
			}
			}
		}
		
		// Runs even when position was out of range, so the group is cleared and size becomes 0.
		fillSubjects(rg_subject);
	}
	
	/**
	 * Unlike fillSubjects, this does not remove existing children, so a second call appends a
	 * second set of grade buttons.
	 */
	public void fillGrades(FlowRadioGroup view){
		for (int i = 0; i <grades.size(); i++) {
			showRadioButton(mContext,i);
			radioButton.setText(grades.get(i).getName());
			view.addView(radioButton);
		}
		
		//只有当年级组中有选项时才设置选中项
		if(view.getChildCount()>0){
			if(SharePreferenceUtil.getParam(mContext, "geade_select", "").equals("")){
				((RadioButton) view.getChildAt(0)).setChecked(true);
			}else{
				// Same 1-based rule as for subjects: a saved "1" checks the first grade.
				RadioButton saved = (RadioButton) view.getChildAt(Integer.parseInt(""+SharePreferenceUtil.getParam(mContext, "geade_select", ""))-1);
				// A place saved when there were more grades than now checks the first.
				(saved != null ? saved : (RadioButton) view.getChildAt(0)).setChecked(true);
			}
		}
	
	}
	
    public int dip2px(float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
        // 0.5 = 23 px.
        final float scale = getDisplayDensity();
        return (int) (dipValue * scale + 0.5f);
    }

    public float getDisplayDensity() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.density;
    }
}
