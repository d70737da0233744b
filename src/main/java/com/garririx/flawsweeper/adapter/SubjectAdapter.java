/*
 * Feeds a drop-down list of grade-and-subject entries, one row per Gradesubjectlist showing its
 * name. It reads the list it was built with, so the caller changes that list and calls
 * notifyDataSetChanged to refresh. The position also serves as the row id.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ErrorData;

import java.util.List;

/**
 * 年级科目下拉列表：每行一个年级科目名称
 */
public class SubjectAdapter extends BaseAdapter {
    private List<ErrorData.Gradesubjectlist> gradesubjectlists;
    private Context context;

    public SubjectAdapter(List<ErrorData.Gradesubjectlist> gradesubjectlists, Context context) {
        this.gradesubjectlists = gradesubjectlists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return gradesubjectlists.size();
    }

    @Override
    public Object getItem(int position) {
        return gradesubjectlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout; only the name text is set again for the new
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_subject_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_subject_name);
        name.setText(gradesubjectlists.get(position).getName());
        return convertView;
    }
}
