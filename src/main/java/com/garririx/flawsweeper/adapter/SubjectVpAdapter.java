/*
 * Backs a ViewPager with a supplied list of ShowSubjectFragment pages. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager treats every page as removed and asks
 * getItem again. Changes to the list then show on screen, but the caller must keep the list in
 * sync with the page count.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.garririx.flawsweeper.fragment.ShowSubjectFragment;

import java.util.List;

public class SubjectVpAdapter extends FragmentStatePagerAdapter {
    List<ShowSubjectFragment> fragments;
    Context context;
    public SubjectVpAdapter(FragmentManager fm, List<ShowSubjectFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
@Override
public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
        }

@Override
public int getCount() {
        return fragments.size();
        }
    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment instance from the list rather than creating a new one, so
        // edits to the list decide what each page shows.
        return fragments.get(position);
    }
}
