/*
 * The caller fills gradesubjectlists and iscut before the fragment resumes. Each onResume either
 * refreshes the existing adapter or builds a new one, then sets the list height to fit every
 * entry.
 */
package com.garririx.flawsweeper.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.SubjectAdapter;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.ErrorData;

import java.util.List;

/**
 * Shows the grade and subject entries in a list sized to fit them all, and reports the clicked
 * position through SubjectCallback.
 */
public class ShowSubjectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@Bind(R.id.subject_lv)
	ListView listView;

	public SubjectAdapter subjectAdapter;

	/**
	 * Must be non-null at onResume, where its size is read. The adapter shows this same list
	 * object.
	 */
	public List<ErrorData.Gradesubjectlist> gradesubjectlists;

	public List<ErrorData.Gradesubjectlist> strs;

	SubjectCallback subjectCallback;

	public boolean iscut = false;

	@Override
	public View initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.subject_list_layout, null);
		return view;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		listView.setVisibility(View.VISIBLE);
		// iscut true needs an adapter built by an earlier resume, or this throws.
		if (iscut) {
			subjectAdapter.notifyDataSetChanged();
		} else {
			subjectAdapter = new SubjectAdapter(gradesubjectlists,activity);
			listView.setAdapter(subjectAdapter);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One row of 40 dp per entry, so five entries give five times dip2px(40).
		params.height = gradesubjectlists.size() * dip2px(40.0F);
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// subjectCallback must be set before any click, or this throws.
		subjectCallback.loadSubject(position);
		
	}

	public void setSubjectCallback(SubjectCallback subjectCallback) {
		this.subjectCallback = subjectCallback;
	}
	
	/**
	 * Empties the list the adapter shows and redraws it, leaving a list with no rows.
	 * subjectAdapter must already exist.
	 */
	public void setnotification(){
		if(gradesubjectlists != null){
			gradesubjectlists.clear();
		}
		subjectAdapter.notifyDataSetChanged();
	}
	public interface SubjectCallback{
		void loadSubject(int position);
	}
}
