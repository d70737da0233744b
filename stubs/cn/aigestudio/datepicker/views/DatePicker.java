// Stand-in for the AigeStudio DatePicker library (views.DatePicker), which is not served
// here; written from its callers. A month title between previous/next buttons, a row of
// weekday names and a grid of day cells, all built in code. A click on a day reports
// the date as "yyyy-MM-dd".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView title;
    private final LinearLayout grid;
    private int year;
    private int month;
    private DPMode mode = DPMode.SINGLE;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        });
        header.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout names = new LinearLayout(context);
        for (String name : WEEKDAYS) {
            names.addView(cell(name), new LayoutParams(0, dp(32), 1));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** Shows the given month; month runs from 1 to 12. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        title.setText(String.format(Locale.US, "%d-%02d", year, month));
        grid.removeAllViews();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < offset + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView day = cell(i < offset ? "" : String.valueOf(i - offset + 1));
            if (i >= offset) {
                final int d = i - offset + 1;
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(d);
                    }
                });
            }
            row.addView(day, new LayoutParams(0, dp(40), 1));
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(cell(""), new LayoutParams(0, dp(40), 1));
        }
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private void pick(int day) {
        // Only SINGLE mode exists in this stub, and it reports the zero-padded date string to the
        // listener; the library's DPMode also has a MULTIPLE mode for choosing several dates,
        // which this stub does not offer.
        if (mode == DPMode.SINGLE && listener != null) {
            listener.onDatePicked(String.format(Locale.US, "%d-%02d-%02d", year, month, day));
        }
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
