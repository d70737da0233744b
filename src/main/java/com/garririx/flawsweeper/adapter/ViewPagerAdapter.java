/*
 * Pages through the twelve months of one year, using month fragments built once in the constructor
 * and kept for the adapter's life. Each page index is passed to loadMonth as the month index.
 * setYear reloads every page in place, and updateFragment selects a day on the page of the given
 * month.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garririx.flawsweeper.fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<CalendarFragment> fragments;
    private CalendarAdapter.OnDateSelectListener dateListener;
    /**
     * Defaults to the current year at construction.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int pageType;

    public ViewPagerAdapter(FragmentManager fm, CalendarAdapter.OnDateSelectListener listener, int type, Context context) {
        super(fm);
        pageType = type;
        dateListener = listener;
        fragments = new ArrayList<>();
        // The loop bound must match the fixed count of 12 from getCount, since getItem indexes
        // this list by page position.
        for (int i = 0; i < 12; i++) {
            CalendarFragment calendar = new CalendarFragment(dateListener, context);
            calendar.loadMonth(year, i);
            fragments.add(calendar);
        }
    }

    public void setYear(int y) {
        year = y;
        for (int i = 0; i < fragments.size(); i++) {
            // Reuses the same fragments rather than creating new ones, so pages already shown keep
            // their place.
            fragments.get(i).loadMonth(y, i);
        }
    }

    /**
     * The pages stay the fragments built above, also when the screen is rebuilt from saved state:
     * the ones the system restores there have no month and no view.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 12;
    }

    public void updateFragment(int currentMonth, int currentDay) {
        // currentMonth indexes the fragment list, so it must be from 0 to 11.
        fragments.get(currentMonth).selectDay(currentDay);
    }
}
