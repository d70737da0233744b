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

/**
 * Expandable list with one group per date in time and exactly one child per group: a grid of that
 * group's ctlists_son items. The two lists are indexed in parallel.
 */
public class ReviewWrongListAdapter extends BaseExpandableListAdapter {
    Context context;
    List<String> time;
    List<List<ErrorData.Ctlist>> ctlists_son;
    String Tag = "ReviewWrongListAdapter";
    private boolean aBoolean = false;
    private String name;
    private int postion;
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
    public int getChildrenCount(int i) {
        // Each group's only child is the grid row that holds all of that group's items.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return time.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Because each group has a single child, i1 is always 0 here, so this returns the group's
        // first item.
        return ctlists_son.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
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
        // A position past the end of the time list hides the row instead of binding text.
        if (i < time.size()) {
            groupViewHolder.textView.setText(time.get(i));
        } else {
            view.setVisibility(View.GONE);
        }
        // b is the expanded state. jian is shown when the group is expanded and jia when it is
        // collapsed.
        if(b){
            groupViewHolder.open.setImageResource(R.drawable.jian);
        }else {
            groupViewHolder.open.setImageResource(R.drawable.jia);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
         ChilrenViewHolder chilrenViewHolder = null;
        if (chilrenViewHolder == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_expandablelistview_child_item,null);
          chilrenViewHolder=new ChilrenViewHolder();
            chilrenViewHolder.gridView=(MyCanNotScrollGridView)view.findViewById(R.id.gv_noScrollGridView);
            view.setTag(chilrenViewHolder);
        } else {
            chilrenViewHolder = (ChilrenViewHolder) view.getTag();
        }
        if (groupPosition < time.size())
       if(chilrenViewHolder.gridView!=null){


            chilrenViewHolder.gridView.setTag(R.id.tag_1,groupPosition);
            // A fresh grid adapter over this group's item list is created on every bind.
            GradViewAdapter baserAdapter=new GradViewAdapter(ctlists_son.get(groupPosition),context);
            chilrenViewHolder.gridView.setTag(R.id.tag_1,groupPosition);
            chilrenViewHolder.gridView.setAdapter(baserAdapter);
            chilrenViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ErrorData.Ctlist ctlist=ctlists_son.get(groupPosition).get(childPosition);
                    Bundle parm= new Bundle();
                    // i is the tapped grid cell, so the item opened is the one that was tapped.
                    // Ctlist must be Serializable for putSerializable to accept it.
                    parm.putSerializable("data", ctlists_son.get(groupPosition).get(i));
                    context.startActivity(CommonFragmentActivity.createIntent(context, context.getString(R.string.review_display), DisplayFragment.class, parm, "xiangqing"));
                }
            });
       }

        return view;
    }


    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    class GroupViewHolder {
        TextView textView;
        ImageView open;
    }

    class ChilrenViewHolder{
        MyCanNotScrollGridView gridView;
    }
/**
 * Stores a name on the adapter.
 */
public void name(String name){
        this.name=name;
}
}
