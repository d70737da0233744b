/*
 * Lists review dates. Each row shows a date header over a GridView of that date's wrong-question
 * records, fed by an ErrorGridAdapter. setData turns the date strings into DateItems, all
 * expanded, and keeps the map that bindViewHolder looks each date up in. Tapping a header flips
 * its DateItem and redraws that row, which shows or hides its grid.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ErrorListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页复习列表适配器
 */

public class HomeFuxiAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by the same date strings passed to setData; each row shows the list stored under its
     * date.
     */
    private Map<String, List<ErrorListEntity.Ctinfo>> errorsByDate;
    private List<DateItem> dates = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomeFuxiAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows follow the order of datesString, not the order of the map.
     */
    public void setData(Map<String, List<ErrorListEntity.Ctinfo>> errorsByDate, List<String> datesString, boolean reset) {
        this.errorsByDate = errorsByDate;
        this.dates.clear();
        for (int i = 0; i < datesString.size(); i++) {
            dates.add(new DateItem(datesString.get(i), true));
        }
        // With reset false, the rows are replaced without a refresh, so the view catches up on the
        // next notify.
        if (reset)
            notifyDataSetChanged();
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fuxi_error_layout, parent, false);
        return new MyViewHolder(view);
    }

    public void bindViewHolder(MyViewHolder holder, int position) {
        DateItem item = dates.get(position);
        if (item == null) return;
        holder.bindDate(item, position);
        // A date missing from the map gives null, which bindErrors ignores.
        holder.bindErrors(errorsByDate.get(item.getDate()));

    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView dateText;
        private GridView gridView;
        private ErrorGridAdapter gridAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date_textview);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
            dateText.setOnClickListener(this);
        }

        public void bindDate(DateItem date, int position) {
            if (date == null) {
                return;
            }
            // The tag is the row's adapter position, which onClick reads back.
            dateText.setTag(position);
            dateText.setText(date.getDate());
            dateText.setSelected(date.isSelected());
            int visible = date.isSelected() ? View.VISIBLE : View.GONE;
            gridView.setVisibility(visible);
        }

        public void bindErrors(List<ErrorListEntity.Ctinfo> errors) {
            if (errors == null) {
                return;
            }
            // A new grid adapter is built on each bind, so a recycled row gets the records for the
            // date it now shows.
            gridAdapter = new ErrorGridAdapter(context, errors);
            gridView.setAdapter(gridAdapter);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            int position = (int) v.getTag();
            DateItem dateItem = dates.get(position);
            // Collapsing keeps the records; only the grid's visibility changes when the row is
            // rebound.
            dateItem.setSelected(!dateItem.isSelected());
            dates.set(position, dateItem);
            notifyItemChanged(position);
        }
    }

    /**
     * Holds one row's date and whether its grid is expanded.
     */
    public class DateItem {

        private String date;
        private boolean selected = true;

        public DateItem(String date, boolean selected) {
            this.date = date;
            this.selected = selected;
        }

        public String getDate() {
            return date;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


}
