/*
 * Shows a popup list of grade subjects just under the title bar and records the name the user
 * taps. The window, its list view and the adapter are built only on the first showCTBPopupWindow
 * call that gets a non-null list. Later calls reuse that window and its first list, and only
 * position and show it again. The adapter reads gradesubjectlist, so that field must be set before
 * the list asks for rows. getInstance hands out one lazily created shared object, and close()
 * dismisses the window built on the first show.
 */
package com.garririx.flawsweeper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ErrorData;

import java.util.List;

public class ReviewPop {
    /**
     * Shared instance, created on the first getInstance call with that call's context.
     */
    private static ReviewPop instance = null;
    public PopupWindow subject_popupWindow;
    Context context;
    ReviewPop reviewPop;
    /**
     * Name of the last tapped subject; null until a row is clicked.
     */
    public String grade;
    List<ErrorData.Gradesubjectlist> gradesubjectlist;
    private ListView lv_subjects;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static ReviewPop getInstance(Context context) {
        if (instance == null) {
            synchronized (ReviewPop.class) {
                if (instance == null) {
                    instance = new ReviewPop(context);
                }
            }
        }
        return instance;
    }

    public ReviewPop(Context context) {
        this.context = context;
    }

    /**
     * Builds a popup with the given width, content height and a transparent background.
     */
    private PopupWindow getPopupWindow(View contentView, int width) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popupWindow;
    }

    public void showCTBPopupWindow(Activity activity, FrameLayout root_view,
                                   final List<ErrorData.Gradesubjectlist> list) {
        // The window is built only once: if it already exists or the list is null, this block is
        // skipped and the earlier list stays in use.
        if (subject_popupWindow == null && list != null) {
            gradesubjectlist = list;
            LinearLayout subject_contentView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_center_pop,
                    null);
            int width = context.getResources().getDimensionPixelSize(R.dimen.center_pop_width);
            subject_popupWindow = getPopupWindow(subject_contentView, width);
            // Overrides the outside-touchable setting that getPopupWindow applied, for this popup
            // only.
            subject_popupWindow.setOutsideTouchable(false);
            lv_subjects = (ListView) subject_contentView.findViewById(R.id.lv_subjects);
            lv_subjects.setAdapter(subjectAdapter);
            lv_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
                    // Reads from the list captured at build time, the same object the adapter
                    // shows, so the position matches the tapped row.
                    grade = list.get(position).getName();
                }
            });

        }
        int offset_x;
        int offset_y;
        Rect frame = new Rect();
        // frame.top is where the visible area starts on screen; adding the title bar height puts
        // the popup right under the bar, e.g. top 72 px plus a 144 px bar gives offset_y 216.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        offset_y = frame.top + context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        // A small horizontal nudge of 2 dip, which is 6 px at density 3.
        offset_x = dip2px(2f);


        // Nothing is shown if no window was ever built or root_view is null.
        if (subject_popupWindow != null) {
            if (root_view != null)
                subject_popupWindow.showAtLocation(root_view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        offset_x, offset_y);  //需要指定Gravity，默认情况是center.
        }
    }

    /**
     * Rows come from gradesubjectlist; getItem and getItemId both return the position, not the
     * subject.
     */
    private BaseAdapter subjectAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return gradesubjectlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; the name is set on every call
            // so a recycled row never keeps an old subject.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_center_pop_item, null);
            }

            TextView tv_subject_name = (TextView) convertView
                    .findViewById(R.id.tv_subject_name);
            ErrorData.Gradesubjectlist subject = gradesubjectlist.get(position);
            tv_subject_name.setText(subject.getName());

            return convertView;
        }
    };

    /**
     * Converts dip to pixels, rounding to nearest for positive values: 2 dip at density 2.75 gives
     * 5.5, plus 0.5 gives 6.0, cast to 6.
     */
    public int dip2px(float dipValue) {
        float density = getDisplayDensity();
        return (int) (dipValue * density + 0.5f);
    }

    private float getDisplayDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public void close() {
        subject_popupWindow.dismiss();
    }
}
