package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text rows, five in view, the selected one in the middle. Dragging turns the wheel a
 * row at a time; when the finger lifts, the row in the middle is reported to the listener.
 */
public class PickerScrollView extends View {
    private static final int VISIBLE_ROWS = 5;

    private List<Pickers> data = new ArrayList<>();
    private int selected;
    /** How far the rows are dragged off their places, in pixels. */
    private float offset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;

    public PickerScrollView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> data) {
        this.data = data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = Math.max(0, selected - VISIBLE_ROWS / 2 - 1); i <= Math.min(data.size() - 1, selected + VISIBLE_ROWS / 2 + 1); i++) {
            float y = getHeight() / 2f + (i - selected) * rowHeight() + offset;
            // The nearer the middle, the larger and darker the row.
            float nearness = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            paint.setTextSize((14 + 6 * nearness) * density);
            paint.setColor(Color.argb((int) (80 + 175 * nearness), 0x33, 0x33, 0x33));
            canvas.drawText(data.get(i).getShowContent(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the rows above into the middle, dragging up those below.
                while (offset > rowHeight() / 2 && selected > 0) {
                    selected--;
                    offset -= rowHeight();
                }
                while (offset < -rowHeight() / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += rowHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
