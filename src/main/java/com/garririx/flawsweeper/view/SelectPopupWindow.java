/*
 * Full-screen, focusable popup that lists choices over a dimmed background and reports the tapped
 * one to an OnTextSelectedListener. The constructor inflates the layout once. setValues or
 * setPopupAdapter then fill the content view's first child with one inflated row per entry and
 * show the row's second child only for the current choice. Tapping a row dismisses the popup and
 * passes position, id and text to the listener, while a tap that reaches the content view itself
 * only dismisses.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garririx.flawsweeper.R;

public class SelectPopupWindow extends PopupWindow {
    private View contentView;
    /**
     * May be null; row taps then only dismiss the popup.
     */
    private OnTextSelectedListener onTextSelectedListener;

    public SelectPopupWindow(Context context, OnTextSelectedListener onTextSelectedListener) {
        super(context);
        this.onTextSelectedListener = onTextSelectedListener;
        initView(context);
    }

    private void initView(Context context) {
        // Focusable, so the popup takes key and touch focus while it is open.
        setFocusable(true);

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_popup, null);
        // A tap on the backdrop closes the popup without making a selection.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.AnimBottom);
        // The translucent black background dims the screen behind the full-screen popup.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#aa000000"));
        this.setBackgroundDrawable(dw);
    }

    /**
     * Fills the list from plain strings and marks a row when its text equals selected, so a null
     * selected marks none. The list's child at index 0 is removed first, then rows are inserted at
     * indexes 0 to n-1.
     */
    public void setValues(Context context, String[] values, String selected) {
        LinearLayout ll = (LinearLayout)((ViewGroup)contentView).getChildAt(0);
        ll.removeViewAt(0);

        for(int i = 0; i < values.length; ++i) {
            FrameLayout frameLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_pop_item, null);
            ((Button)frameLayout.getChildAt(0)).setText(values[i]);

            frameLayout.setClickable(true);
            frameLayout.setBackgroundResource(R.drawable.btn_bg_pop_middle);
            // The first row gets the top background, the last the bottom one and the rest the
            // middle one; a single entry gets only the top style because i == 0 is checked first.
            if (i == 0)
                frameLayout.setBackgroundResource(R.drawable.btn_bg_pop_top);
            else if (i == values.length - 1)
                frameLayout.setBackgroundResource(R.drawable.btn_bg_pop_bottom);

            // The row's second child is visible only for the selected value; GONE also removes the
            // space it takes.
            if(values[i].equals(selected))
                frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
            else
                frameLayout.getChildAt(1).setVisibility(View.GONE);


            // With no ids here, a click reports the position as both position and id.
            final int pos = i;
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onTextSelectedListener != null)
                        onTextSelectedListener.OnItemSelected(pos, pos, ((Button)((FrameLayout)v).getChildAt(0)).getText().toString());
                }
            });

            // Inserting at i keeps the new rows in order, ahead of any children the list still
            // holds after the removal above.
            ll.addView(frameLayout, i);
        }
    }


    /**
     * Supplies rows to setPopupAdapter: a count, the text for each position, and an id that is
     * compared with selectedId.
     */
    public interface PopupAdapter {
        int getSize();
        String displayValue(int pos);
        int getId(int pos);
    }

    /**
     * Works like setValues but matches the selection by id and reports the adapter's id; every row
     * whose id equals selectedId is marked.
     */
    public void setPopupAdapter(Context context, int selectedId, final PopupAdapter adapter) {
        LinearLayout ll = (LinearLayout)((ViewGroup)contentView).getChildAt(0);
        ll.removeViewAt(0);

        for(int i = 0; i < adapter.getSize(); ++i) {
            FrameLayout frameLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_pop_item, null);
            ((Button)frameLayout.getChildAt(0)).setText(adapter.displayValue(i));

            frameLayout.setClickable(true);
            frameLayout.setBackgroundResource(R.drawable.btn_bg_pop_middle);
            if (i == 0)
                frameLayout.setBackgroundResource(R.drawable.btn_bg_pop_top);
            else if (i == adapter.getSize() - 1)
                frameLayout.setBackgroundResource(R.drawable.btn_bg_pop_bottom);

            if(selectedId == adapter.getId(i))
                frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
            else
                frameLayout.getChildAt(1).setVisibility(View.GONE);

            final int pos = i;
            // The id is captured while the rows are built, so a click reports the value the
            // adapter gave at that time.
            final int id = adapter.getId(i);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onTextSelectedListener != null) {
                        // The text is read back from the row's button, which holds the
                        // displayValue set above.
                        String text = ((Button)((FrameLayout)v).getChildAt(0)).getText().toString();
                        onTextSelectedListener.OnItemSelected(pos, id, text);
                    }
                }
            });

            ll.addView(frameLayout, i);
        }
    }

    /**
     * Called after dismiss() on a row tap; rows from setValues pass their position as the id too.
     */
    public interface OnTextSelectedListener {
        void OnItemSelected(int pos, int id, String value);
    }
}
