/*
 * Splits its height into one equal cell per letter, draws each letter centred in its cell, and
 * maps a touch's y position to the cell under it. The choose index links drawing and touch: a
 * touch sets it, onDraw highlights it, and lifting or cancelling resets it so no letter is
 * highlighted.
 */
package com.garririx.flawsweeper.util.sort_studentutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a student list: touching or sliding over a letter reports it to the
 * listener and shows it in the overlay TextView until the finger is lifted.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is under the finger.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        // Text is 80% of a cell but capped at 14 dp; a 540 px bar at density 3 has 20 px cells, so
        // the text is 16 px rather than 42.
        paint.setTextSize(Math.min(cellHeight * 0.8f, getResources().getDisplayMetrics().density * 14));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2E7D32") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits a fifth of a cell above the cell's bottom; for cell 0 of 20 px
            // that is y = 16.
            canvas.drawText(LETTERS[i], x, cellHeight * (i + 1) - cellHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fraction of the height is truncated: y = 250 on a 540 px bar gives 250 / 540 * 27 =
        // 12.5, so index 12, "M". Values outside 0 to 26 are filtered in the default branch.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The listener fires only when the finger enters a new letter, not on every move
                // within one.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Redraws on every event so the highlight follows choose; returning true keeps the
        // following move and up events coming to this view.
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
