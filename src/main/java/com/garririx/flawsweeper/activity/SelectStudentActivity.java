/*
 * Shows the students fetched from the server in a list grouped by first letter, with a side letter
 * bar for jumping. loadStudents opens a progress dialog and requests the list. When data arrives,
 * prepareStudents drops entries without a nickname and tags each remaining one with a sort letter.
 * The list is then sorted with SortLetterComparator and given to the adapter, and onFinished
 * closes the dialog. Letter touches ask the adapter for the first position of that letter and
 * scroll there.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.StudentRecyclerAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.db.StudentEntity;
import com.garririx.flawsweeper.util.sort_studentutil.PinyinHelper;
import com.garririx.flawsweeper.util.sort_studentutil.SideBar;
import com.garririx.flawsweeper.util.sort_studentutil.SortLetterComparator;

import java.util.Collections;
import java.util.List;

public class SelectStudentActivity extends BaseActivity implements View.OnClickListener,SideBar.OnTouchingLetterChangedListener{
	private TextView titleView;
	private View backView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private StudentRecyclerAdapter adapter;

	private SideBar sideBar;
	private TextView tipView;

	/**
	 * Null until the request returns data; after that it holds the filtered, tagged and sorted
	 * list shown by the adapter.
	 */
	private List<StudentEntity> students;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student);
		initViews();
		loadStudents();
	}
	
	private void loadStudents(){
		showProgressDialog();
		ApiClient.getInstance().getStudentList(this, new ApiCallback(this){

			@Override
			public void onData(Object data) {
				onStudentsLoaded((List<StudentEntity>)data);
			}

			public void onStudentsLoaded(List<StudentEntity> data){
				students=prepareStudents(data);
				Collections.sort(students,new SortLetterComparator());
				adapter.setStudents(students);
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
				closeProgressDialog();
			}
		});
	}
	
	/**
	 * Works on the list it is given, removing entries in place, and returns that same list.
	 */
	private List<StudentEntity> prepareStudents(List<StudentEntity> students){
		PinyinHelper pinyinHelper=new PinyinHelper();
		for(int i=0;i<students.size();i++){
			if(students.get(i).getNickname()==null||students.get(i).getNickname().isEmpty()){
				// After a removal the next entry shifts into index i, so i is stepped back to
				// avoid skipping it. For example, with [A, empty, B] the removal at i=1 sets i to
				// 0, and the loop's increment then visits B at index 1.
				students.remove(i);
				i--;
				continue;
			}
			String pinyin=pinyinHelper.getPinyin(students.get(i).getNickname());

			//设置首字母
			String name=pinyin.substring(0, 1).toUpperCase();
			if(name.matches("[A-Z]")&&!pinyin.equals("unknown")){// 如果字符是英文字母
				students.get(i).setSortLetters(name.toUpperCase());
			}else{
				students.get(i).setSortLetters("#");
			}
		}
		return students;
	}

	private void initViews(){
		titleView=(TextView) findViewById(R.id.title_textview);
		titleView.setText(getString(R.string.select_student));
		backView=findViewById(R.id.returnhome_imageview);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		recyclerView=(RecyclerView) findViewById(R.id.student_recyclerview);
		layoutManager=new LinearLayoutManager(this);
		adapter=new StudentRecyclerAdapter(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		sideBar=(SideBar) findViewById(R.id.sidebar);
		tipView=(TextView) findViewById(R.id.tip_view);
		sideBar.setTextView(tipView);

		sideBar.setOnTouchingLetterChangedListener(this);
		findViewById(R.id.exit_app).setOnClickListener(this);
	}

	@Override
	public void onTouchingLetterChanged(String value) {
		// Only the letter's first character is used. A position of -1 means no student is in that
		// section, so the list does not move.
		int position=adapter.getPositionForSection(value.charAt(0));
		if(position!=-1){
			recyclerView.scrollToPosition(position);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Signing out clears the current student and the user identity, then opens the login
		// screen.
		case R.id.exit_app:
			MyApplication.getInstance().setStudent( null);
			UserAuth.getInstance().invalidateUserIdentity(this);
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.returnhome_imageview:
			finish();
			break;
		}
	}
}
