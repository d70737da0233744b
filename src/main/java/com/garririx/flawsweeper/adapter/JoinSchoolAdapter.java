/*
 * Lists campuses for a single choice. The first campus is checked on load, and the checked one is
 * drawn on a themed background. setCampuses appends an empty CampusListModel to the list it is
 * given, and that last position is inflated from a separate bottom layout as view type 2. When a
 * keyword is set, its first match in each phone number is coloured. Taps move the checked flag
 * using selectedIndex and previousIndex, and getSelectedCampus returns the campus at
 * selectedIndex.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.CampusData;

import java.util.List;

/**
 * 加入校区适配器
 */

public class JoinSchoolAdapter extends RecyclerView.Adapter {

    private List<CampusData.CampusListModel> campuses;
    /**
     * Both are indexes into campuses, set only by setCampuses and by taps.
     */
    private int selectedIndex = 0, previousIndex;
    private Context context;
    private String keyword;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public JoinSchoolAdapter(Context context) {
        this.context = context;
    }

    public void setKeyword(String key) {
        this.keyword = key;
    }

    /**
     * The list passed in is changed in place: its first campus is checked and a placeholder is
     * appended. A null or empty list gets neither and only triggers a refresh.
     */
    public void setCampuses(List<CampusData.CampusListModel> campuses) {
        this.campuses = campuses;
        if (this.campuses != null && this.campuses.size() > 0) {
            this.campuses.get(0).setChecked(true);
            previousIndex = 0;
            selectedIndex = 0;
            // empty placeholder model used as the bottom item
            this.campuses.add(new CampusData.CampusListModel());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This relies on the placeholder being last. For example, 4 campuses plus the placeholder
        // give size 5, and position 4 uses the bottom layout.
        if (position == campuses.size() - 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_join_school_bottom, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_join_school, parent, false);
        }

        return new MyViewHolder(view);
    }

    public void bindViewHolder(MyViewHolder holder, int position) {
        holder.bind(campuses.get(position));
    }

    @Override
    public int getItemCount() {
        return campuses == null ? 0 : campuses.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText, distanceText, phoneText, addressText;
        private View locationIcon, selectedIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.campus_name);
            distanceText = (TextView) itemView.findViewById(R.id.campus_distances);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            locationIcon = itemView.findViewById(R.id.iv_location);
            selectedIcon = itemView.findViewById(R.id.iv_item_selected);
            this.itemView.setOnClickListener(this);
        }


        public void bind(CampusData.CampusListModel model) {
            // The placeholder has no id, so its view gets a null tag and onClick ignores it.
            if (model.getId() == null) {
                itemView.setTag(null);
                return;
            }
            itemView.setTag(model);
            nameText.setSelected(model.isChecked());

            phoneText.setSelected(model.isChecked());
            addressText.setSelected(model.isChecked());
            locationIcon.setSelected(model.isChecked());
            distanceText.setSelected(model.isChecked());
            nameText.setText(model.getName());
            distanceText.setText(model.getDistance());
            if (TextUtils.isEmpty(keyword)) {
                phoneText.setText(model.getContact_phone());
            } else {

                // highlight the searched keyword inside the phone number
                SpannableStringBuilder builder = new SpannableStringBuilder(model.getContact_phone());
                // Highlights the first occurrence only. For example, keyword "138" in
                // "13800001111" colours characters 0..3. A keyword missing from the number
                // highlights nothing.
                int start = model.getContact_phone().indexOf(keyword);
                int end = keyword.length() + start;
                if (start >= 0)
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_title_bar_bg)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                phoneText.setText(builder);
            }

            addressText.setText(model.getAddress());
            if (model.isChecked()) {
                // Checked rows use the theme colour as background; all other rows are white.
                itemView.setBackgroundColor(context.getResources().getColor(R.color.theme_title_bar_bg));
            } else {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            CampusData.CampusListModel model = (CampusData.CampusListModel) v.getTag();

            previousIndex = selectedIndex;
            // indexOf finds the tapped model in the list, because the tag was set to the list's
            // own element in bind.
            selectedIndex = campuses.indexOf(model);
            model.setChecked(true);
            // Tapping the checked campus again keeps it checked; otherwise the old one is
            // unchecked.
            if (previousIndex != selectedIndex)
                campuses.get(previousIndex).setChecked(false);
            // Both rows redraw, even when the index did not change.
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);

        }
    }

    /**
     * The size check counts the placeholder. Until a tap moves it, selectedIndex points at the
     * first campus.
     */
    public CampusData.CampusListModel getSelectedCampus() {
        if (campuses == null || campuses.size() == 0) {
            return null;
        }
        return campuses.get(selectedIndex);
    }
}
