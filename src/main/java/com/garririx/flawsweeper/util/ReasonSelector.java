/*
 * Sets up the reason grid once in the constructor and afterwards only toggles its visibility. The
 * listener goes straight to the adapter, which reports the tapped reason.
 */
package com.garririx.flawsweeper.util;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.MyWrongReasonAdapter;
import com.garririx.flawsweeper.entity.ReasonEntity;
import com.garririx.flawsweeper.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-answer reason picker: fills the given list with the fixed reasons (R.array.wrong_reasons)
 * and shows or hides it; a tapped reason goes to the listener.
 */
public class ReasonSelector {
    private MyRecyclerView listView;

    public ReasonSelector(MyRecyclerView listView, ReasonSelectListener listener) {
        this.listView = listView;
        List<ReasonEntity> reasons = new ArrayList<>();
        // One ReasonEntity per array item, kept in resource order.
        for (String name : listView.getResources().getStringArray(R.array.wrong_reasons)) {
            reasons.add(new ReasonEntity(name));
        }
        MyWrongReasonAdapter adapter = new MyWrongReasonAdapter(listView.getContext(), listener);
        // Three reasons per row.
        listView.setLayoutManager(new GridLayoutManager(listView.getContext(), 3));
        listView.setAdapter(adapter);
        adapter.setReasons(reasons);
    }

    public void showList(boolean show) {
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Alias for showList.
     */
    public void setListVisible(boolean visible) {
        showList(visible);
    }

    public interface ReasonSelectListener {
        void onReasonSelected(ReasonEntity reason);
    }

    /**
     * Adds nothing to ReasonSelectListener, so an implementation of either type can be passed to
     * the constructor.
     */
    public interface OnReasonSelectListener extends ReasonSelectListener {
    }
}
