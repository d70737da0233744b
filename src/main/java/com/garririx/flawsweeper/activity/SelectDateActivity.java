/*
 * Lets the user pick one day from a calendar paged by month and sends it back to the calling
 * screen. The pager has twelve pages, and the page index is the zero-based month of the year
 * shown. The calendar field tracks that year and month: the year arrows change it and pass the
 * year to the adapter, and page changes (from swipes or from the month arrows via setCurrentItem)
 * set its month. Day taps come back through onDateSelected, which keeps selectedCalendar and the
 * earlier month and day. OK formats selectedCalendar and finishes.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.CalendarAdapter;
import com.garririx.flawsweeper.adapter.ViewPagerAdapter;
import com.garririx.flawsweeper.base.BaseFragmentActivity;
import com.garririx.flawsweeper.entity.MyCalendarEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends BaseFragmentActivity implements View.OnClickListener,CalendarAdapter.OnDateSelectListener{
	private TextView titleView;
	private View backView;
	private View yearLeftView,yearRightView;
	private View monthLeftView,monthRightView;
	private TextView yearView,monthView;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;

	private Calendar calendar;//当前、左右标签切换月份;

	private Calendar selectedCalendar;//选中Calendar.

	/**
	 * -1 in both means no earlier pick is tracked. onDateSelected compares against these, and the
	 * year arrows reset both to -1 but leave selectedCalendar as it is.
	 */
	private int selectedMonth=-1;
	private int selectedDay=-1;

	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Set from the SELECT_DATE_IS_BEGIN extra, defaulting to true; it only decides which result
	 * code OK returns.
	 */
	private boolean isBeginDate=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_date);
		// calendar starts at the current time, so the labels and the pager open on this year and
		// month. Its day is the 1st, so setting a shorter month never rolls into the next one.
		calendar=Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		if(getIntent()!=null){
			isBeginDate=getIntent().getBooleanExtra("SELECT_DATE_IS_BEGIN", true);
		}
		initViews();
		refreshDateLabels();
	}

	private void refreshDateLabels(){
		yearView.setText(calendar.get(Calendar.YEAR)+"\u5e74");
		// Calendar.MONTH is zero-based, so 1 is added before the month suffix is appended.
		monthView.setText((calendar.get(Calendar.MONTH)+1)+"\u6708");
	}

	private void initViews(){
		titleView=(TextView) findViewById(R.id.title_textview);
		titleView.setText(getString(R.string.select_time));
		backView=findViewById(R.id.returnhome_imageview);
		backView.setVisibility(View.VISIBLE);

		yearLeftView=findViewById(R.id.year_left);
		yearRightView=findViewById(R.id.year_right);
		monthLeftView=findViewById(R.id.month_left);
		monthRightView=findViewById(R.id.month_right);
		yearView=(TextView) findViewById(R.id.year_textview);
		monthView=(TextView) findViewById(R.id.month_textview);
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		
		// Pages are indexed by zero-based month, 0 to 11, so the current month index serves both
		// as the adapter argument and as the opening page.
		int currentMonth=Calendar.getInstance().get(Calendar.MONTH);
		pagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(), this, currentMonth, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentMonth);
		// The arrows start as onPageSelected would set them, which the opening page does not call.
		monthLeftView.setEnabled(currentMonth>0);
		monthRightView.setEnabled(currentMonth<11);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// The left arrow is disabled on page 0 and the right arrow on page 11. The page
				// index is then written into calendar, so both swipes and arrow clicks end with
				// calendar's month and the label matching the visible page.
				if(position-1<0){
					monthLeftView.setEnabled(false);
				}
				else{
					monthLeftView.setEnabled(true);
				}
				if(position+1>11){
					monthRightView.setEnabled(false);
				}
				else{
					monthRightView.setEnabled(true);
				}
				calendar.set(Calendar.MONTH, position);
				monthView.setText((calendar.get(Calendar.MONTH)+1)+"\u6708");
			}
		});

		backView.setOnClickListener(this);
		yearLeftView.setOnClickListener(this);
		yearRightView.setOnClickListener(this);
		monthLeftView.setOnClickListener(this);
		monthRightView.setOnClickListener(this);
		findViewById(R.id.ok_button).setOnClickListener(this);
	}

	@Override
	public void onDateSelected(MyCalendarEntity item) {
		// A non-null item records the pick. A null item clears it, so OK then shows the
		// please-choose toast.
		if(item!=null){
			if(selectedCalendar==null){
				selectedCalendar=Calendar.getInstance();
			}
			selectedCalendar.setTime(item.getDate());
			boolean isSameMonth=selectedMonth==selectedCalendar.get(Calendar.MONTH);
			// Only when an earlier pick exists in a different month are that month and day passed
			// to updateFragment. For example, with an earlier pick of month 2 day 5, a new pick in
			// month 3 day 10 calls updateFragment(2, 5) and then stores 3 and 10. Only the month
			// is compared, not the year.
			if(selectedMonth!=-1&&selectedDay!=-1){
				if(!isSameMonth){
					pagerAdapter.updateFragment(selectedMonth, selectedDay);
				}
			}
			selectedMonth=selectedCalendar.get(Calendar.MONTH);
			selectedDay=selectedCalendar.get(Calendar.DAY_OF_MONTH);
		}
		else{
			selectedCalendar=null;
			selectedMonth=-1;
			selectedDay=-1;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnhome_imageview:
			finish();
			break;
		// Changing the year drops the tracked month and day, so the next pick skips
		// updateFragment, then hands the new year to the adapter. The pager stays on the same
		// page.
		case R.id.year_left:
			selectedDay=-1;
			selectedMonth=-1;
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)-1);
			yearView.setText(calendar.get(Calendar.YEAR)+"\u5e74");
			pagerAdapter.setYear(calendar.get(Calendar.YEAR));
			break;
		case R.id.year_right:
			selectedDay=-1;
			selectedMonth=-1;
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+1);
			yearView.setText(calendar.get(Calendar.YEAR)+"\u5e74");
			pagerAdapter.setYear(calendar.get(Calendar.YEAR));
			break;
		// The month label is updated by onPageSelected, which setCurrentItem fires; this branch
		// only keeps the arrows in step. It relies on the left arrow being disabled at month 0.
		case R.id.month_left:
			if(!monthRightView.isEnabled()){
				monthRightView.setEnabled(true);
			}
			calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)-1);
			viewPager.setCurrentItem(calendar.get(Calendar.MONTH));
			if(calendar.get(Calendar.MONTH)==0){
				monthLeftView.setEnabled(false);
			}
			break;
		case R.id.month_right:
			if(!monthLeftView.isEnabled()){
				monthLeftView.setEnabled(true);
			}
			calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)+1);
			viewPager.setCurrentItem(calendar.get(Calendar.MONTH));
			if(calendar.get(Calendar.MONTH)==11){
				monthRightView.setEnabled(false);
			}
			break;
		case R.id.ok_button:
			// With no pick yet, a toast is shown and the screen stays open.
			if(selectedCalendar==null){
				showToast(getString(R.string.please_choose_date));
				break;
			}
			// Returns the pick under SELECT_DATE as year-month-day text, with result code 6001
			// when isBeginDate is true and 6002 otherwise.
			setResult(isBeginDate?6001:6002,
					new Intent().putExtra("SELECT_DATE", dateFormat.format(selectedCalendar.getTime())));
			finish();
			break;
		}
	}
}
