/*
 * Shows an expandable list in which each group header is a string from time and each group has
 * exactly one child. That child row holds a non-scrolling grid of the group's Ctlist items, backed
 * by a new GradViewAdapter. Tapping a grid cell opens DisplayFragment inside
 * CommonFragmentActivity with that item passed as "data". time and ctlists_son are parallel lists
 * indexed by the same group position.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.fragment.DisplayFragment;
import com.garririx.flawsweeper.view.MyCanNotScrollGridView;

import java.util.List;

public class ReviewWrongListAdapter extends BaseExpandableListAdapter {
    Context context;
    List<String> time;
    /**
     * Entry i holds the items shown under time.get(i), so this list needs at least as many entries
     * as time.
     */
    List<List<ErrorData.Ctlist>> ctlists_son;
    private String name;
    public ReviewWrongListAdapter(Context context, List<String> time, List<List<ErrorData.Ctlist>> ctlists_son) {
        this.ctlists_son = ctlists_son;
        this.context = context;
        this.time = time;

    }
    @Override
    public int getGroupCount() {
        return time.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The single child is the whole grid for the group, not one row per item.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return time.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Because each group has a single child, childPosition is always 0 here, so this returns the group's
        // first item.
        return ctlists_son.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids only need to be unique within a group, and every group has one child, so this
        // is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder = null;
        if (groupViewHolder == null) {
            view = LayoutInflater.from(context).inflate(R.layout.review_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.textView = (TextView) view.findViewById(R.id.review_date);
            groupViewHolder.open=(ImageView)view.findViewById(R.id.open_img);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        // Group positions beyond the end of time get a hidden header instead of an
        // IndexOutOfBoundsException.
        if (groupPosition < time.size()) {
            groupViewHolder.textView.setText(time.get(groupPosition));
        } else {
            view.setVisibility(View.GONE);
        }
        // jian is shown when the group is expanded and jia when it is
        // collapsed.
        if(isExpanded){
            groupViewHolder.open.setImageResource(R.drawable.jian);
        }else {
            groupViewHolder.open.setImageResource(R.drawable.jia);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
         ChildViewHolder childViewHolder = null;
        if (childViewHolder == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_expandablelistview_child_item,null);
          childViewHolder=new ChildViewHolder();
            childViewHolder.gridView=(MyCanNotScrollGridView)view.findViewById(R.id.gv_noScrollGridView);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // The grid is filled only for group positions inside time, which keeps ctlists_son.get
        // from being reached with an index that time does not cover.
        if (groupPosition < time.size())
       if(childViewHolder.gridView!=null){


            // Stores the group position on the grid under tag_1.
            childViewHolder.gridView.setTag(R.id.tag_1,groupPosition);
            // A fresh grid adapter is built on every bind, wrapping that group's item list.
            GradViewAdapter gridAdapter=new GradViewAdapter(ctlists_son.get(groupPosition),context);
            childViewHolder.gridView.setTag(R.id.tag_1,groupPosition);
            childViewHolder.gridView.setAdapter(gridAdapter);
            // The listener captures groupPosition, so a tap resolves against the group this row
            // was bound for.
            childViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ErrorData.Ctlist ctlist=ctlists_son.get(groupPosition).get(childPosition);
                    Bundle args= new Bundle();
                    // position is the tapped grid cell, so the item opened is the one that was tapped.
                    // Ctlist must be Serializable for putSerializable to accept it.
                    args.putSerializable("data", ctlists_son.get(groupPosition).get(position));
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, so context is expected to be an Activity.
                    context.startActivity(CommonFragmentActivity.createIntent(context, context.getString(R.string.review_display), DisplayFragment.class, args, "xiangqing"));
                }
            });
       }

        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself is not selectable; taps are handled by the grid's own item
        // listener.
        return false;
    }

    class GroupViewHolder {
        TextView textView;
        ImageView open;
    }

    class ChildViewHolder{
        MyCanNotScrollGridView gridView;
    }
public void setName(String name){
        this.name=name;
}
}
