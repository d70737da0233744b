/*
 * Shows the reasons for a wrong answer as a single-choice list. A tap clears the row picked
 * before, marks the tapped one, and passes its ReasonEntity to the ReasonSelectListener given at
 * construction.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ReasonEntity;
import com.garririx.flawsweeper.util.ReasonSelector;

import java.util.List;

/**
 * 填写原因适配器
 */

public class MyWrongReasonAdapter extends RecyclerView.Adapter {

    private List<ReasonEntity> reasons;
    private Context context;
    /**
     * -1 means no reason has been picked. setReasons resets it.
     */
    private int selectedPosition = -1;
    private ReasonSelector.ReasonSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyWrongReasonAdapter(Context context,ReasonSelector.ReasonSelectListener listener) {
        this.context = context;
        this.listener=listener;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reason_layout, parent, false);

        return new MyViewHolder(view);
    }

    public void bindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    /**
     * The pick is forgotten and the first entry's select flag is cleared; other entries keep their
     * flags. An empty or null list changes what getItemCount reports but sends no refresh.
     */
    public void setReasons(List<ReasonEntity> reasons) {
        this.reasons = reasons;
        selectedPosition = -1;
        if (this.reasons != null && this.reasons.size() > 0) {
            reasons.get(0).setSelect(false);
            notifyDataSetChanged();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        public MyViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.textview);
            label.setOnClickListener(this);
        }

        public void bind(int position) {
            // Any exception while binding is swallowed, and the row keeps its earlier content.
            try {
                ReasonEntity entity = reasons.get(position);
                if (entity == null) {
                    return;
                }
                // The tag is the row index, which onClick reads back.
                label.setTag(position);
                label.setSelected(entity.isSelect());
                label.setText(entity.getName());
            } catch (Exception e) {

            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() != R.id.textview) {
                return;
            }
            if (view.getTag() == null) {
                return;
            }
            // The old row is cleared before the new one is set. So tapping the picked row again
            // leaves it selected and reports it to the listener once more.
            if (selectedPosition != -1) {
                reasons.get(selectedPosition).setSelect(false);
                notifyItemChanged(selectedPosition);
            }
            final int position = (int) view.getTag();
            selectedPosition = position;
            ReasonEntity entity = reasons.get(position);
            entity.setSelect(true);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onReasonSelected(entity);
            }
        }
    }
}
