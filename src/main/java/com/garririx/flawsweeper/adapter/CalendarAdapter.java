/*
 * Lays out one month as a grid of day cells for a RecyclerView. The grid has startOffset blank
 * cells first, then one cell per MyCalendarEntity, then 6 - endOffset blank cells at the end.
 * bindViewHolder turns an adapter position into an entity index by subtracting startOffset, and
 * each day cell keeps that index as its tag. A tap flips the day's select flag, clears the day
 * picked before, and reports the day to OnDateSelectListener, or null when the day is deselected.
 * The offset setters do not refresh, so they take effect on the next notify, such as the one
 * setEntities sends.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.MyCalendarEntity;
import com.garririx.flawsweeper.util.LogUtil;

import java.util.List;

/**
 * RecyclerView 日历适配器
 */

public class CalendarAdapter extends RecyclerView.Adapter {

    private List<MyCalendarEntity> entities;
    /**
     * selectedPosition is an entity index, not an adapter position, and -1 means no day is picked.
     */
    private int startOffset, endOffset, selectedPosition = -1;
    private OnDateSelectListener listener;
    private Context context;

    public CalendarAdapter(Context context, OnDateSelectListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_gridview, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Example with startOffset 3 and 30 entities: positions 0..2 and 33 onward are blank, and
     * position 3 binds entity 0.
     */
    public void bindViewHolder(MyViewHolder holder, int position) {

        // positions before the first day and after the last day are blank cells
        if (position < startOffset || position > entities.size() + startOffset - 1) {
            holder.reset();
            return;
        }
        position = position - startOffset;
        if (position >= 0 && position < entities.size()) {
            holder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // The trailing blank count is 6 - endOffset, so endOffset is expected in 0..6. With 30
        // days, startOffset 3 and endOffset 2, the count is 30 + 3 + 4 = 37. With no entities the
        // grid is empty.
        return entities == null ? 0 : entities.size() + startOffset
                + (6 - endOffset);

    }

    public void setEntities(List<MyCalendarEntity> entities) {
        this.entities = entities;
        // The new month's days start unpicked, so the old index must not reach into them.
        selectedPosition = -1;
        LogUtil.log("DDDDDDD", "======----" + entities.size());
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView dateText;
        private View ringView;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.calendar_textview);
            ringView = itemView.findViewById(R.id.ring_view);
            dateText.setOnClickListener(this);
            itemView.setTag(this);
        }

        /**
         * Clearing the tag matters because onClick ignores cells whose tag is null, so blank cells
         * cannot be picked.
         */
        public void reset() {
            dateText.setTag(null);
            dateText.setText(null);
            dateText.setSelected(false);
            ringView.setVisibility(View.GONE);
        }

        public void bind(int position) {
            MyCalendarEntity entity = entities.get(position);
            if (entity == null) {
                return;
            }
            ringView.setVisibility(entity.isToday() ? View.VISIBLE : View.GONE);
            // The tag is the entity index, which onClick reads back.
            dateText.setTag(new Integer(position));
            dateText.setSelected(entity.isSelect());
            dateText.setText(entity.getDateValue());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.calendar_textview) {
                return;
            }
            if (v.getTag() == null) {
                return;
            }
            Integer position = (Integer) v.getTag();
            // The old day is cleared and redrawn only when a different day is tapped; tapping the
            // same day goes straight to the toggle below.
            if (selectedPosition != -1 && position != selectedPosition) {
                entities.get(selectedPosition).setSelect(false);
                notifyItemChanged(selectedPosition + startOffset);
            }
            MyCalendarEntity entity = entities.get(position);
            entity.setSelect(!entity.isSelect());
            notifyItemChanged(position + startOffset);
            selectedPosition = position;
            if (listener != null) {
                // Tapping the picked day again turns it off and sends null, while selectedPosition
                // keeps its index.
                listener.onDateSelected(!entity.isSelect() ? null : entity);
            }
        }
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
        LogUtil.log("DDDDDDDDD", "==" + this.startOffset);
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * position is one-based: deselectDay(1) clears entity 0 and redraws adapter position
     * startOffset.
     */
    public void deselectDay(int position) {
        entities.get(position - 1).setSelect(false);
        notifyItemChanged(position + startOffset - 1);
    }

    public interface OnDateSelectListener {
        void onDateSelected(MyCalendarEntity dayEntity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
