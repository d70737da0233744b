/*
 * Wraps a full-window PopupWindow around a ListView fed by an ArrayAdapter of plain strings. The
 * owner fills it with setFilters, opens it with show, and hears back through FilterListener. A
 * tapped row dismisses the popup and then reports its text; a tap on the background only dismisses
 * it.
 */
package com.garririx.flawsweeper.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garririx.flawsweeper.R;

import java.util.List;

/**
 * The grade-subject drop-down of the wrong list, shown below the title: a tapped entry is reported
 * by its text, a tap beside the list closes it.
 */
public class WrongListFilter extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener {

    public interface FilterListener {
        void onFilterSelected(String filterText);

        void onFilterDismissed();
    }

    private FilterListener listener;
    private ArrayAdapter<String> adapter;

    public WrongListFilter(Context context, FilterListener listener) {
        // The content fills the whole window, so filter_background lies under every spot outside
        // the list and turns a tap there into a dismiss.
        super(View.inflate(context, R.layout.layout_wrong_list_filter, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.listener = listener;
        adapter = new ArrayAdapter<>(context, R.layout.item_wrong_list_filter, R.id.filter_textview);
        ListView listView = (ListView) getContentView().findViewById(R.id.filter_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getContentView().findViewById(R.id.filter_background).setOnClickListener(this);
        // A transparent drawable, so only the layout's own views show.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);
    }

    public void setFilters(List<String> filterTexts) {
        adapter.clear();
        // ArrayAdapter notifies the ListView after each change by default, so the new rows show
        // without a separate notify call.
        adapter.addAll(filterTexts);
    }

    /** Shows the list at topY of the window of anchor. */
    public void show(View anchor, int topY) {
        showAtLocation(anchor, Gravity.TOP, 0, topY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String filterText = adapter.getItem(position);
        // The text is read before dismiss. Because dismiss runs onDismiss at once, the listener
        // hears onFilterDismissed first and onFilterSelected second.
        dismiss();
        listener.onFilterSelected(filterText);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Every close ends here, whether from a row tap, a background tap or any other call to
        // dismiss.
        listener.onFilterDismissed();
    }
}
