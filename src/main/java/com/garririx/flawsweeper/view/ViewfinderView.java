/*
 * Draws a grey grid of two horizontal and two vertical lines that splits the area into
 * three-by-three cells. The lines are sized from the screen dimensions read once at construction,
 * not from the view's own bounds.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garririx.flawsweeper.util.AppUtils;

/*
* @Desc：画矩形网格的类
*/
public class ViewfinderView extends View {
    private Paint paint;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int lineColor = 0;
    private int xLineNum = 2;
    private int yLineNum = 2;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = AppUtils.getScreenWidth();
        screenHeight = AppUtils.getScreenHeight();
        paint = new Paint();
        paint.setStrokeWidth(1f);
        lineColor = Color.parseColor("#97969B");
        paint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawXLines(canvas);
        drawYLines(canvas);
        super.onDraw(canvas);
    }

    private void drawXLines(Canvas canvas) {
        // Integer division happens before the float conversion: a height of 1000 gives 333, so the
        // lines fall at 333 and 666.
        float value = screenHeight / (xLineNum + 1);
        for (int i = 0; i < xLineNum; i++) {
            canvas.drawLine(0, value * (i + 1), screenWidth, value * (i + 1), paint);
        }
    }

    private void drawYLines(Canvas canvas) {
        // Same rule on the width: 1080 gives lines at 360 and 720.
        float value = screenWidth / (yLineNum + 1);
        for (int i = 0; i < yLineNum; i++) {
            canvas.drawLine(value * (i + 1), 0, value * (i + 1), screenHeight, paint);
        }
    }

}
