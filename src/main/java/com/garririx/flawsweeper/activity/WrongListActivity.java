/*
 * Hosts a WrongListView that loads with the grade and subject from the intent extras. Tapping the
 * title opens a filter popup just below it, and the chosen filter becomes the title. Each time the
 * screen resumes it shows the current student's nickname; if the student's uid differs from the
 * one last recorded, it clears and reloads the list. The bottom bar opens SelectStudentActivity,
 * and a change made there is picked up when this screen resumes.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.filter.WrongListFilter;
import com.garririx.flawsweeper.ui.WrongListView;

public class WrongListActivity extends BaseActivity implements View.OnClickListener, WrongListFilter.FilterListener {
    private TextView studentTextView;
    private TextView titleTextView;
    private View returnView;
    private WrongListView wrongListView;
    private View bottomLayout;
    private FrameLayout contentLayout;

    /**
     * "0" means no student has been recorded yet, so the first resume only stores the uid without
     * reloading. For example, going from "5" to "7" reloads, but going from "0" to "7" does not.
     */
    private String currentUid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_list);
        initViews();
        // Must follow initViews, because it uses the wrongListView created there.
        readIntentExtras();
    }

    private void readIntentExtras() {
        String wrongGrade = getIntent().getStringExtra("WRONG_GRADE");
        String collectSubject = getIntent().getStringExtra("WRONG_SUBJECT");
        wrongListView.loadData(wrongGrade, collectSubject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().getStudent() != null) {
            // 切换了学生时清空并重新加载列表
            if (!currentUid.equals("0") && !MyApplication.getInstance().getStudent().getUid().equals(currentUid)) {
                wrongListView.clearData();
                wrongListView.refresh(true);
            }
            currentUid = MyApplication.getInstance().getStudent().getUid();
            studentTextView.setText(MyApplication.getInstance().getStudent().getNickname());
        } else {
            // With no student, the name is blanked but currentUid is kept, so the next student is
            // still compared with the last one seen.
            studentTextView.setText(null);
        }
    }

    private void initViews() {
        studentTextView = (TextView) findViewById(R.id.student_textview);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        wrongListView = new WrongListView(this, this);
        contentLayout.addView(wrongListView);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        returnView = findViewById(R.id.returnhome_imageview);
        bottomLayout = findViewById(R.id.bottom_layout);

        Drawable drawable = getResources().getDrawable(R.drawable.title_drawableright_selector);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its natural size here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleTextView.setCompoundDrawables(null, null, drawable, null);

        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    @Override
    public void onFilterSelected(String filterText) {
        titleTextView.setText(filterText);
        // Clears the selected state so the next tap on the title opens the filter again.
        titleTextView.setSelected(false);
    }

    @Override
    public void onFilterDismissed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnhome_imageview:
                finish();
                break;
            case R.id.bottom_layout:
                Intent intent = new Intent(this, SelectStudentActivity.class);
                startActivity(intent);
                break;
            case R.id.title_textview:
                titleTextView.setSelected(!titleTextView.isSelected());
                // The popup's y offset is the title's bottom edge: its top position within its
                // parent plus its height.
                wrongListView.showFilter(titleTextView.isSelected(), (int) (titleTextView.getY() + titleTextView.getHeight()));
                break;
        }
    }

}
