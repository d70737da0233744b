/*
 * Backs one single-choice list that shows one of three lists, chosen once by activityType: grades
 * for 2, classes for 3, areas for any other value. Each setter swaps in its list and refreshes the
 * view. The selected entry is held by reference, and its row is drawn selected.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.entity.MyArea;

import java.util.ArrayList;
import java.util.List;

/**
 * The single-choice list of AreaSchoolActivity: areas or schools (types 0 and 1), grades (2) or
 * classes (3). The selected row is marked.
 */
public class AreaListAdapter extends BaseAdapter {
    private Context context;
    private int activityType;
    private List<MyArea> areaList = new ArrayList<>();
    private List<GradeAndSubjectData.Grade> gradeList = new ArrayList<>();
    private List<GradeAndSubjectData.MyClass> classList = new ArrayList<>();
    /**
     * Compared by identity in getView, so it must be an object from the current list; an equal but
     * separate copy is not marked.
     */
    private Object selectedItem;

    public AreaListAdapter(Context context, int activityType) {
        this.context = context;
        this.activityType = activityType;
    }

    public void setAreaList(List<MyArea> areaList) {
        this.areaList = areaList;
        notifyDataSetChanged();
    }

    public void setGradeList(List<GradeAndSubjectData.Grade> gradeList) {
        this.gradeList = gradeList;
        notifyDataSetChanged();
    }

    public void setClassList(List<GradeAndSubjectData.MyClass> classList) {
        this.classList = classList;
        notifyDataSetChanged();
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    /**
     * The type is fixed at construction, so the setters for the other two lists store data that
     * this adapter never shows.
     */
    private List<?> getList() {
        switch (activityType) {
            case 2:
                return gradeList;
            case 3:
                return classList;
            default:
                return areaList;
        }
    }

    @Override
    public int getCount() {
        // A setter given null makes the list count as empty here.
        return getList() == null ? 0 : getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area_list, parent, false);
        }
        // The row name is chosen by the item's runtime class; anything that is neither MyArea nor
        // Grade is cast to MyClass.
        Object item = getItem(position);
        String name;
        if (item instanceof MyArea) {
            name = ((MyArea) item).getName();
        } else if (item instanceof GradeAndSubjectData.Grade) {
            name = ((GradeAndSubjectData.Grade) item).getName();
        } else {
            name = ((GradeAndSubjectData.MyClass) item).getName();
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_area_name);
        nameView.setText(name);
        // Setting the selected state on every bind also clears a mark that a recycled row carried
        // over from an earlier position.
        convertView.setSelected(item == selectedItem);
        return convertView;
    }
}
