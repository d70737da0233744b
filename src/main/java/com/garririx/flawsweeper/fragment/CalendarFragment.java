/*
 * Builds a Monday-first month grid for a RecyclerView. The two-argument constructor inflates the
 * layout and wires a seven-column GridLayoutManager and a CalendarAdapter, and onCreateView only
 * hands back that prebuilt view. loadMonth fills one reused list with an entry per day of the
 * requested month and flags the entry that matches today's date. It then gives the adapter that
 * list, plus how far into a Monday-first week the first and last days fall. Months are zero-based,
 * as in java.util.Calendar, and selectDay forwards a day number to the adapter's deselectDay.
 */
package com.garririx.flawsweeper.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.CalendarAdapter;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.MyCalendarEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 该Fragment显示gridView
 */
public class CalendarFragment extends BaseFragment {

    /**
     * Inflated once in the two-argument constructor; onCreateView returns this same instance.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CalendarAdapter adapter;

    private CalendarAdapter.OnDateSelectListener dayListener;
    /**
     * Reused by every loadMonth call: it is cleared, refilled and then passed to the adapter
     * again.
     */
    private List<MyCalendarEntity> calendarEntities = new ArrayList<>();

    @SuppressLint("ValidFragment")
    public CalendarFragment() {
    }

    @SuppressLint("ValidFragment")
    public CalendarFragment(CalendarAdapter.OnDateSelectListener listener,Context mContext) {
        this.dayListener = listener;
        rootView = View.inflate(mContext,R.layout.layout_calendar_gridview,null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview);
        // Seven columns, one per weekday.
        layoutManager = new GridLayoutManager(mContext,7);
        adapter = new CalendarAdapter(mContext,listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in the constructor rather than inflating a new one with the given
        // inflater.
        return rootView;
    }

    public void loadMonth(int year, int month) {
        try {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then reparsing with a day-only pattern drops the time of day, so
            // today becomes midnight and can be compared for equality with each day's date, which
            // is built the same way below.
            Date today = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));
            Calendar calendar=java.util.Calendar.getInstance();
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,month);
            // 从一号开始，避免当天日期超出目标月份天数
            calendar.set(Calendar.DAY_OF_MONTH,1);
            // 得到月份天数
            int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendarEntities.clear();
            int i;
            for (i = 1; i <=dayCount; i++) {
                calendar.set(Calendar.DAY_OF_MONTH,i);
                // Same truncation as for today, so compareTo is 0 only on the current date and at
                // most one entry gets the today flag.
                Date date = dateFormat.parse(dateFormat.format(calendar.getTime()));

                MyCalendarEntity entity = new MyCalendarEntity(date.compareTo(today)==0,false,i+"",date);
                calendarEntities.add(entity);
            }

            // 开始日期
            // 获取一号星期几
            int weekDay = getFirstWeekday(year, month);
            int startOffset = 0;
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and this maps it to a Monday-first
            // column index: Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
            if(weekDay ==1){
                startOffset = 6;
            }else{
                startOffset = weekDay-2;
            }

            // 结束日期
            // 获取最后一天星期几
            int lastWeekDay = getWeekDay(year, month, dayCount);
            int endOffset;
            // Same mapping for the month's last day: a month ending on Friday (6) gives 4, and one
            // ending on Sunday gives 6.
            if(lastWeekDay ==1){
                endOffset = 6;
            }else{
                endOffset = lastWeekDay-2;
            }

            // If either parse above throws, the empty catch below skips these calls and the
            // adapter keeps whatever month it had before.
            adapter.setStartOffset(startOffset);
            adapter.setEndOffset(endOffset);
            adapter.setEntities(calendarEntities);
        } catch (ParseException e) {

        }

    }

    /**
     * Starts from a Calendar at the current time and overwrites year, month and day. Fields are
     * resolved only at get, so setting the day last still gives that date even when today's day
     * number exceeds the target month's length.
     */
    private int getWeekDay(int year, int month,int day) {
        Calendar calendar=java.util.Calendar.getInstance();//当前日期
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        // 获取某个日期是星期几
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取这个月一号是星期几
     */
    private int getFirstWeekday(int year, int month) {
        // Gives the same result as getWeekDay(year, month, 1).
        Calendar calendar=java.util.Calendar.getInstance();//当前日期
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        // 获取某个日期是星期几
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Clears the day's mark: the date screen calls it for the earlier pick when a day of another
     * month is picked.
     */
    public void selectDay(int day){
        // The fragment keeps no selection state of its own; the day number goes straight to the
        // adapter.
        adapter.deselectDay(day);
    }
}
