/*
 * An ImageView that the user can drag with one finger and pinch-zoom with two. Its touch listener
 * keeps a small state machine in mode. A first finger down saves the current image matrix and the
 * start point, and a second finger saves the finger distance and midpoint. Each move then rebuilds
 * matrix from savedMatrix plus one translate or scale. Gestures switch the scale type to MATRIX,
 * and reMatrix goes back to CENTER_INSIDE fitting.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {
    Matrix matrix = new Matrix();
    /**
     * The matrix at the start of the current gesture; each move is applied to a fresh copy of it,
     * so moves don't compound.
     */
    Matrix savedMatrix = new Matrix();
    Matrix oldMatrix = new Matrix();

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist;
    Context context;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(onTouchListener);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        oldMatrix.set(this.getImageMatrix());
    }

    public void zoom(MotionEvent event) {
        float newDist = spacing(event);
        // Applies the same scaling as a ZOOM move, for callers that feed events in. The event
        // needs at least two pointers, and oldDist and mid must already be set.
        if (newDist > 10f) {
            matrix.set(savedMatrix);
            float scale = (newDist / oldDist);
            this.setScaleType(ImageView.ScaleType.MATRIX);
            matrix.postScale(scale, scale, mid.x, mid.y);
        }
        this.setImageMatrix(matrix);
    }

    public void reMatrix() {
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView myImageView = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: //一个手指放开屏幕的情况
                // Lifting either finger ends the gesture; the remaining finger does nothing until
                // a new first touch.
                case MotionEvent.ACTION_POINTER_UP: //2个手指放开屏幕的情况
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_DOWN:// 当有手指或拖动屏幕时的情况
                    matrix.set(myImageView.getImageMatrix());
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                // Zoom starts only when the fingers are more than 10 px apart, which keeps
                // oldDist, the divisor below, away from zero; otherwise the gesture stays a drag.
                case MotionEvent.ACTION_POINTER_DOWN://当有第二手指触碰屏幕放大
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        setScaleType(ImageView.ScaleType.MATRIX);
                        matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            // The scale is relative to the distance at the second touch: 100 px
                            // then 150 px gives 1.5, about the saved midpoint.
                            float scale = (newDist / oldDist);
                            setScaleType(ImageView.ScaleType.MATRIX);
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                    }
                    break;
            }
            // The matrix is applied after every event. Returning true consumes all touches, so
            // click listeners on this view are never called.
            myImageView.setImageMatrix(matrix);
            return true;
        }
    };

    //计算手指点之间的距离
    public float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
