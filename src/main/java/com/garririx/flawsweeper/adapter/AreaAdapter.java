/*
 * Shows a list of Area entries in the platform's one-line list row, each row's text being the
 * area's name. getItem returns Area rather than Object, so callers get the typed entry without a
 * cast.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garririx.flawsweeper.entity.Area;

import java.util.List;

/**
 * One row per area or school, showing its name.
 */
public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<Area> areas;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Area getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only has its text replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(areas.get(position).getName());
        return convertView;
    }
}
