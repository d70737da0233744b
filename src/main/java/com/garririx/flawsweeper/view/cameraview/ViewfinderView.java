/*
 * Draws a grid of xLineNum horizontal and yLineNum vertical white 1-pixel lines, by default a 3x3
 * grid. Line positions come from the screen size read once in the constructor, not from the view's
 * own bounds.
 */
package com.garririx.flawsweeper.view.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garririx.flawsweeper.util.AppUtils;

public class ViewfinderView extends View {

    private int screenWidth = 0;
    private int screenHeight = 0;
    private Paint paint;
    private int lineColor = 0;
    private int xLineNum = 2;
    private int yLineNum = 2;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenWidth = AppUtils.getScreenWidth(context);
        screenHeight = AppUtils.getScreenHeight(context);

        paint = new Paint();
        paint.setStrokeWidth(1);
        lineColor = Color.parseColor("#FFFFFF");
        paint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //子view内的绘图都在这里完成
        drawXLines(canvas);
        drawYLines(canvas);
        super.onDraw(canvas);
    }

    private void drawXLines(Canvas canvas) {
        // The division is done on integers before the value becomes a float. With screenHeight
        // 1920 and 2 lines, the spacing is 640 and lines fall at 640 and 1280; a height of 1000
        // gives 333 and drops the remainder.
        float everyXLineHeight = screenHeight / (xLineNum + 1);
        for (int i = 0; i < xLineNum; i++) {
            float currentHeight = everyXLineHeight * (i + 1);
            canvas.drawLine(0, currentHeight, screenWidth, currentHeight, paint);
        }
    }

    private void drawYLines(Canvas canvas) {
        float everyYLineWidth = screenWidth / (yLineNum + 1);
        for (int i = 0; i < yLineNum; i++) {
            float currentWidth = everyYLineWidth * (i + 1);
            canvas.drawLine(currentWidth, 0, currentWidth, screenHeight, paint);
        }
    }

}
