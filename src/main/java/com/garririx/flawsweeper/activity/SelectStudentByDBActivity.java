/*
 * Shows the same student list screen as the network version but reads the students from the local
 * database. The screen registers with SelectionManager on create and unregisters on destroy. Each
 * onDataChanged call runs loadStudentsFromDb again, so the list fills once the loaded flag turns
 * true. Side bar touches scroll the list to the first position for a letter, and exit signs out
 * and opens the login screen.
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
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.manager.SelectionManager;
import com.garririx.flawsweeper.db.DataBaseManager;
import com.garririx.flawsweeper.db.StudentEntity;
import com.garririx.flawsweeper.util.sort_studentutil.SideBar;

import java.util.List;

public class SelectStudentByDBActivity extends BaseActivity implements View.OnClickListener,SelectionManager.SelectionListener,SideBar.OnTouchingLetterChangedListener{
	private TextView titleView;
	private View backView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private StudentRecyclerAdapter adapter;

	private SideBar sideBar;
	private TextView tipView;

	private List<StudentEntity> students;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student);
		// Registered before the first load and removed in onDestroy, so the manager stops calling
		// this screen once it is gone.
		SelectionManager.getInstance().addListener(this);
		initViews();
		startLoading();
	}

	private void startLoading(){
		// The dialog opened here is closed only by loadStudentsFromDb, once the loaded flag is
		// true.
		showProgressDialog();
			loadStudentsFromDb();
	}

	private void loadStudentsFromDb(){
		// Loads only once SelectStudentService has stored the students. Until then the progress
		// dialog stays open, and the service's refresh runs this again.
		if(MyApplication.getInstance().getStudentLoaded()){
			// Students are shown in the order findAllStudent returns them; no sorting or letter
			// tagging is done here.
			students=DataBaseManager.findAllStudent(this);
			adapter.setStudents(students);
			closeProgressDialog();
		}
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
		// Only the letter's first character is used, and -1 means no student in that section, so
		// nothing scrolls.
		int position=adapter.getPositionForSection(value.charAt(0));
		if(position!=-1){
			recyclerView.scrollToPosition(position);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelectionManager.getInstance().removeListener(this);
	}

	@Override
	public void onDataChanged() {
		loadStudentsFromDb();
	}
}
