/*
 * Pages through wrong-question records, one MyErrorInfoFragment per ErrorListEntity.Ctinfo, built
 * in list order in the constructor. updateFragment hands the record at a position to the fragment
 * already at that position, and removeFragment drops a fragment; both then refresh the pager.
 * updateFragment reads the record list and the fragment list at the same index, so the two must
 * stay aligned.
 */
package com.garririx.flawsweeper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.fragment.MyErrorInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * - 错题列表的ViewPager适配器
 */

public class ErrorInfoAdapter extends FragmentStatePagerAdapter {

    private List<MyErrorInfoFragment> fragments=new ArrayList<>();
    private List<ErrorListEntity.Ctinfo> errorInfos;

    public ErrorInfoAdapter(FragmentManager fm, List<ErrorListEntity.Ctinfo> errorInfos) {
        super(fm);
        this.errorInfos=errorInfos;
        for (ErrorListEntity.Ctinfo errorInfo:this.errorInfos){
            MyErrorInfoFragment f=new MyErrorInfoFragment();
            f.setErrorInfo(errorInfo);
            fragments.add(f);
        }

    }

    public void updateFragment(List<ErrorListEntity.Ctinfo> errorInfos,int position){
        this.errorInfos=errorInfos;
        MyErrorInfoFragment fragment=fragments.get(position);
        fragment.updateErrorInfo(errorInfos.get(position));
        notifyDataSetChanged();
    }

    public void removeFragment(List<ErrorListEntity.Ctinfo> errorInfos,int position){
        this.errorInfos=errorInfos;
        // Only the fragment list shrinks here, so the record list passed in should already lack
        // the matching entry to keep indexes aligned.
        fragments.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the
        // pager rebuild its pages and a removed fragment does not linger.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }
}
