/*
 * Shows a list of plain type labels in which one row is marked as selected, with a shaded
 * background and a visible icon, while the others are white with the icon removed. A tap on a row
 * stores its index as the selection and passes it to the listener. getType turns a position back
 * into its label. Unlike the subject list, setting new types leaves the selection where it was.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.listener.OnItemClickListener;

import java.util.List;

public class ReviewTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> types;
    /**
     * Starts at 0, so the first label is marked until a row is tapped.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    public ReviewTypeAdapter(Context context) {
        this.context = context;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public ReviewTypeAdapter.TypeViewHolder createTypeViewHolder(ViewGroup viewGroup, int type) {
        // Each holder captures the listener that is set at creation, so setOnItemClickListener
        // must come before the rows are first created.
        return new ReviewTypeAdapter.TypeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review_type, viewGroup, false), itemClickListener);
    }

    public void bindType(ReviewTypeAdapter.TypeViewHolder holder, int position) {
        holder.nameView.setText(types.get(position));
        if (selectedPosition == position) {
            holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.default_image_color));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setBackgroundColor(Color.WHITE);
            // GONE rather than INVISIBLE, so the icon takes no room in unselected rows. Because
            // holders are reused, both branches must set both the background and the icon.
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindType((TypeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView selectedIcon;

        private OnItemClickListener itemClickListener;

        public TypeViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_type);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
            this.itemClickListener = itemClickListener;
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The selection only changes in memory here; the marking of rows changes when they are
            // next bound.
            selectedPosition = getAdapterPosition();
            itemClickListener.onClick(selectedPosition, v);
        }
    }

    public String getType(int position) {
        return types.get(position);
    }
}
