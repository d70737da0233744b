/*
 * Overlays an image with a movable crop box, dims everything outside it, and turns the box back
 * into a sub-bitmap of the source picture. setType picks the label, colour and corner icons. init
 * needs the listener and image view already set; it places the box inside the image rectangle.
 * onDraw rebuilds the box and its four corner hit squares from the shared edge fields on every
 * frame. onTouchEvent decides on touch-down whether a corner, the box interior or the image
 * underneath was grabbed, then either edits the edge fields or passes panning and pinch zoom to
 * MatrixImageView. clampQ keeps the edges inside the image and a minimum distance apart, and
 * getCropBitmapRight maps the edges back into bitmap pixels.
 */
package com.garririx.flawsweeper.view.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.AppUtils;

public class CropOneView extends View {

    /**
     * Half the side of each square corner hit area. It is also the minimum box width and height
     * while an edge is dragged, and radius/20 is the inset kept from the image border.
     */
    private int mRectRadius;//正方形的半径

    /**
     * Box edges in view coordinates, image margins included. onDraw, clampQ, the touch handler and
     * the crop all read and write these same four values.
     */
    public int mLeftQ;//左上x轴位置
    public int mTopQ;//左上y轴位置
    public int mRightQ;//右下x轴位置
    public int mBottomQ;//右下y轴位置

    private boolean isInit;
    /**
     * Either STATE_DRAW_Q or STATE_CLOSE_Q; picks which branch drawRectQ takes.
     */
    private int STATE_QUESTION;//状态代表题面框呈现还是收缩。
    private Paint mPaint;
    private Paint mPaint2;
    /**
     * Corner hit squares. They stay null until the first draw after init, so a touch before then
     * can only hit the box interior.
     */
    private Rect mRTQ;
    private Rect mRBQ;
    private Rect mLTQ;
    private Rect mLBQ;
    private Rect rectQuestion;

    private int mEventX;//触摸位置的X轴
    private int mEventY;//触摸位置的Y轴
    private int mStartX;//起点触摸的X轴
    private int mStartY;//起点触摸的Y轴
    /**
     * Which part the current gesture grabbed. The isTouch methods set these on touch-down and
     * touch-up clears them; clampQ also reads them.
     */
    private boolean isCenterQ;
    private boolean isRTQ;
    private boolean isRBQ;
    private boolean isLBQ;
    private boolean isLTQ;

    private Bitmap changeRT;
    private Bitmap changeRB;
    private Bitmap changeLT;
    private Bitmap changeLB;

    /**
     * Time of the touch-down on the box; moves within 10 ms of it are ignored.
     */
    private long startTimeStamp;
    /**
     * Direction of the last interior-drag step: moveT means the finger moved down (y grew), moveB
     * up, moveR right, moveL left.
     */
    private boolean moveT;
    private boolean moveR;
    private boolean moveL;
    private boolean moveB;

    private boolean isQuestionClose;
    private int real_height;
    private int real_width;
    private Paint mTextPaint;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * DRAG after any touch-down, ZOOM once a second finger lands far enough away, NONE after a
     * second finger lifts.
     */
    private int mode;// 当前的模式

    private final String DRAW_TEXT_2 = "正解框";
    private final String DRAW_TEXT_0 = "题面框";
    private final String DRAW_TEXT_1 = "错解框";

    private GetLocationListener getLocationListener;
    private MatrixImageView matrixImageView;

    /**
     * Position of the first pointer, saved when a second finger lands and restored when it lifts.
     */
    private int mSPEventX;
    private int mSPEventY;
    boolean needDispatch = false;

    private int STATE_DRAW_Q = 1;
    private int STATE_CLOSE_Q = 2;
    private String DRAW_TEXT = DRAW_TEXT_0;
    private String colorZ = "#ffffff";
    private String colorQ = "#ffffff";
    private String colorA = "#ffffff";
    private String draw_color = colorQ;

    /**
     * Filled by getCropBitmapRight: index 0 is the screen height minus the box bottom, index 1 is
     * the box left relative to the image.
     */
    private int bitmapRightPoint[] = new int[2];
    /**
     * Image area in view coordinates, given to init; its left and top become the margins
     * subtracted from the box edges.
     */
    private Rect image_outRect = new Rect();
    private int topMargin = 0;
    private int leftMargin = 0;

    public CropOneView(Context context) {
        super(context);
    }

    public CropOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0, 1 and 2 choose the label and colour; any other value changes nothing. The corner bitmaps
     * loaded here are drawn on every frame in the open state, so this must run before the first
     * draw after init.
     */
    public void setType(int color) {
        switch (color) {
            case 0:
                DRAW_TEXT = DRAW_TEXT_0;
                draw_color = colorQ;
                changeLT = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lt);
                changeLB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lb);
                changeRT = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rt);
                changeRB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rb);
                break;
            case 1:
                DRAW_TEXT = DRAW_TEXT_1;
                draw_color = colorA;
                changeLT = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lt);
                changeLB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lb);
                changeRT = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rt);
                changeRB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rb);
                break;
            case 2:
                DRAW_TEXT = DRAW_TEXT_2;
                draw_color = colorQ;
                changeLT = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lt);
                changeLB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lb);
                changeRT = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rt);
                changeRB = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rb);
                break;
        }
    }


    /**
     * width and height are the image area's size and imageRect its position. rotate 1 gives a
     * wide, short box; any other value gives a narrow, tall one. Paints are created here, so
     * nothing is drawn until this has run.
     */
    public void init(int width, int height, Rect imageRect, int rotate) {
        image_outRect = imageRect;
        mRectRadius = AppUtils.dip2px(getContext(), 40);
        STATE_QUESTION = STATE_DRAW_Q;
        isQuestionClose = false;
        moveB = false;
        moveT = false;
        moveR = false;
        moveL = false;
        isCenterQ = false;
        isRTQ = false;
        isRBQ = false;
        isLBQ = false;
        isLTQ = false;
        mStartY = 0;
        mStartX = 0;
        mEventY = 0;
        mEventX = 0;
        mRTQ = null;
        mRBQ = null;
        mLBQ = null;
        mLTQ = null;
        rectQuestion = null;
        real_width = width;
        real_height = height;
        leftMargin = image_outRect.left;
        topMargin = image_outRect.top;
        // For example, with real_width 1000 and leftMargin 0, rotate 0 gives left 650 and right
        // 750.
        if (rotate == 1) {
            mLeftQ = (int) (real_width * 0.125) + leftMargin;
            mTopQ = (int) (real_height * 0.40) + topMargin;
            mRightQ = (int) (real_width * 0.875) + leftMargin;
            mBottomQ = (int) (real_height * 0.60) + topMargin;
        } else {
            mLeftQ = (int) (real_width * 0.65) + leftMargin;
            mTopQ = (int) (real_height * 0.125) + topMargin;
            mRightQ = (int) (real_width * 0.75) + leftMargin;
            mBottomQ = (int) (real_height * 0.875) + topMargin;
        }
        // Widens a box narrower than five handle radii by moving its left edge: with right 750 and
        // a radius of 120 px, left becomes 150.
        if (mLeftQ + mRectRadius * 5 > mRightQ) {
            mLeftQ = mRightQ - mRectRadius * 5;
        }
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor(draw_color));
        mTextPaint.setTextSize(AppUtils.dip2px(getContext(), 18));
        mPaint2 = new Paint();
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setColor(0x00000000);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor(draw_color));
        mPaint.setStrokeWidth(5);
        // Every flag was just reset, so clampQ applies only the border clamp here.
        rectQuestion = new Rect(mLeftQ, mTopQ, mRightQ, mBottomQ);
        rectQuestion = clampQ(rectQuestion);
        isInit = true;
        invalidate();
        // The listener and the image view are dereferenced here, so both setters must be called
        // before init.
        getLocationListener.getLocation(mLeftQ, mTopQ, mRightQ - mLeftQ, mBottomQ - mTopQ);
        // Snapshots the image's current matrix so the first pan or zoom starts from where the
        // image sits now.
        matrixImageView.matrix.set(matrixImageView.getImageMatrix());
        matrixImageView.savedMatrix.set(matrixImageView.matrix);
    }

    /**
     * 计算位图缩放比例
     */
    private float calcScale(Bitmap bitmap) {
        // Returns the ratio that fitted the bitmap to the area. That is the height ratio if the
        // bitmap is taller than the area, otherwise the width ratio if it is wider, else 1; only
        // one axis is used. A 2000x3000 bitmap in a 1000x1500 area gives 0.5.
        float oldWidth = bitmap.getWidth();
        float oldHeight = bitmap.getHeight();
        float w = real_width;
        float h = real_height;
        float sw = 1.0f, sh = 1.0f;
        if (oldHeight > h) {
            sh = h / oldHeight;
            return sh;
        } else if (oldWidth > w) {
            sw = w / oldWidth;
            return sw;
        }
        return 1.0f;
    }


    /**
     * Returns null if there is no bitmap or the box is collapsed. Otherwise the box is made
     * relative to the image and divided by calcScale's ratio: with scale 0.5, leftMargin 50 and
     * mLeftQ 150, the crop starts at x 200.
     */
    public Bitmap getCropBitmapRight(Bitmap bi) {
        if (bi == null) {
            return null;
        }
        if (isQuestionClose) {
            return null;
        }
        // Written before the size checks below, so it changes even when the crop itself comes back
        // null.
        bitmapRightPoint[0] = AppUtils.getScreenHeight(getContext()) - mBottomQ;
        bitmapRightPoint[1] = mLeftQ - leftMargin;
        float scale = calcScale(bi);
        int x = (int) ((mLeftQ - leftMargin) / scale);
        int y = (int) ((mTopQ - topMargin) / scale);
        int w = (int) ((mRightQ - mLeftQ) / scale);
        int h = (int) ((mBottomQ - mTopQ) / scale);

        // Trims the width and height so the crop ends at the bitmap's right and bottom edges;
        // createBitmap throws for a region past the bitmap.
        if (x + w > bi.getWidth()) {
            int a = x + w;
            w = w - (a - bi.getWidth());
        }
        if (y < bi.getHeight()) {
            int a = y + h;
            if (a > bi.getHeight()) {
                h = h - (a - bi.getHeight());
            }
        }
        if (y + h > bi.getHeight()) {
            int a = y + h;
            h = h - (a - bi.getHeight());
        }
        // A box lying outside the bitmap leaves a non-positive size or a negative origin, so null
        // is returned instead of a crop.
        if (w <= 0 || h <= 0 || x < 0 || y < 0)
            return null;
        bi = Bitmap.createBitmap(bi, x, y,
                w, h);
        return bi;
    }

    /**
     * Returns the field array itself, so the caller sees the values written by later crops.
     */
    public int[] getBitmapRightPoint() {
        return bitmapRightPoint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mEventX = (int) event.getX();
        mEventY = (int) event.getY();

        // ACTION_MASK strips the pointer index so secondary-pointer events match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The checks short-circuit in this order, so only the first hit sets its flag, and
                // a corner wins over the interior when the touch lies in both.
                if (isTouchLBQ() || isTouchLTQ() || isTouchRBQ() || isTouchRTQ() || isTouchCenterQ()) {
                    mStartX = mEventX;
                    mStartY = mEventY;
                    startTimeStamp = System.currentTimeMillis();
                } else {
                    // Touch outside the box: snapshot the image matrix and the start point so the
                    // later moves pan the image.
                    matrixImageView.matrix.set(matrixImageView.getImageMatrix());
                    matrixImageView.savedMatrix.set(matrixImageView.matrix);
                    matrixImageView.start.set(mEventX, mEventY);
                }
                mode = DRAG;
                // Returning true claims the gesture, so the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // event.getX and getY read the first pointer, so this saves the first finger's
                // position.
                mSPEventX = mEventX;
                mSPEventY = mEventY;
                matrixImageView.oldDist = matrixImageView.spacing(event);
                // Zoom starts only when the fingers are more than 10 px apart; closer than that,
                // mode stays DRAG.
                if (matrixImageView.oldDist > 10f) {
                    matrixImageView.savedMatrix.set(matrixImageView.matrix);
                    matrixImageView.midPoint(matrixImageView.mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mEventX = mSPEventX;
                mEventY = mSPEventY;
                // With mode NONE, later moves are dropped until the next touch-down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flags matters: clampQ reads them, so stale flags would keep
                // drag-specific size rules active.
                isCenterQ = false;
                isRTQ = false;
                isRBQ = false;
                isLTQ = false;
                isLBQ = false;
                moveB = false;
                moveT = false;
                moveL = false;
                moveR = false;
                // Reports the final box as left, top, width and height.
                getLocationListener.getLocation(mLeftQ, mTopQ, mRightQ - mLeftQ, mBottomQ - mTopQ);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    matrixImageView.zoom(event);
                    return true;
                }
                if (mode == DRAG) {
                    if (isLTQ) {
                        // Each step adds the finger's movement since the last step to the two
                        // edges of the grabbed corner. It then moves the start point so the next
                        // delta is incremental: start x 300 and event x 320 move the left edge 20
                        // px right.
                        if (System.currentTimeMillis() - startTimeStamp > 10) {
                            mLeftQ = mLeftQ + (mEventX - mStartX);
                            mTopQ = mTopQ + (mEventY - mStartY);
                            mStartX = mEventX;
                            mStartY = mEventY;
                            Log.e("mStartX", "mStartX=" + mStartX + "---mStartY=" + mStartY);
                            // Keeps a scrolling parent from taking over the drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    } else if (isLBQ) {
                        if (System.currentTimeMillis() - startTimeStamp > 10) {
                            mLeftQ += (mEventX - mStartX);
                            mBottomQ += (mEventY - mStartY);
                            mStartX = mEventX;
                            mStartY = mEventY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    } else if (isRBQ) {
                        if (System.currentTimeMillis() - startTimeStamp > 10) {
                            mRightQ += (mEventX - mStartX);
                            mBottomQ += (mEventY - mStartY);
                            mStartX = mEventX;
                            mStartY = mEventY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    } else if (isRTQ) {
                        if (System.currentTimeMillis() - startTimeStamp > 10) {
                            mRightQ += (mEventX - mStartX);
                            mTopQ += (mEventY - mStartY);
                            mStartX = mEventX;
                            mStartY = mEventY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    } else if (isCenterQ) {
                        if (System.currentTimeMillis() - startTimeStamp > 10) {
                            moveT = moveR = moveL = moveB = false;
                            if (mEventX - mStartX > 0) {
                                moveR = true;
                            } else if (mEventX - mStartX < 0) {
                                moveL = true;
                            }
                            if (mEventY - mStartY > 0) {
                                moveT = true;
                            } else if (mEventY - mStartY < 0) {
                                moveB = true;
                            }
                            // The whole step, on both axes, is skipped if the box already touches
                            // an image border in the direction of the move. For example, with left
                            // at the inset and the finger moving left and down, the vertical
                            // motion is lost for that step too.
                            if ((!(rectQuestion.left - mRectRadius / 20 <= leftMargin && moveL) && !(rectQuestion.right + mRectRadius / 20 >= real_width + leftMargin && moveR)) &&
                                    (!(rectQuestion.top - mRectRadius / 20 <= topMargin && moveB) && !(rectQuestion.bottom >= real_height + topMargin - mRectRadius / 20 && moveT))) {
                                mRightQ += (mEventX - mStartX);
                                mBottomQ += (mEventY - mStartY);
                                mLeftQ += (mEventX - mStartX);
                                mTopQ += (mEventY - mStartY);
                            }
                            // Reset even when the move was blocked, so a blocked step is not
                            // replayed once the finger turns back.
                            mStartX = mEventX;
                            mStartY = mEventY;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            invalidate();
                        }
                        return true;
                    } else {
                        // Neither a corner nor the interior was grabbed on touch-down, so the
                        // image is panned; the event then returns false.
                        matrixImageView.move(event);
                        break;
                    }
                }
        }
        return false;
    }

    /**
     * Strictly inside the box; points on the edges do not count.
     */
    private boolean isTouchCenterQ() {
        if (mEventX > mLeftQ && mEventX < mRightQ && mEventY > mTopQ && mEventY < mBottomQ) {
            System.out.println("centerQ");
            isCenterQ = true;
            return true;
        }
        return false;
    }

    /**
     * Each corner test uses open bounds on its hit square and, on a hit, sets the matching flag
     * that the move handler reads.
     */
    private boolean isTouchRBQ() {
        if (mRBQ != null && mEventX > mRBQ.left && mEventX < mRBQ.right && mEventY > mRBQ.top && mEventY < mRBQ.bottom) {
            System.out.println("isTouchRB");
            isRBQ = true;
            return true;
        }
        return false;
    }

    private boolean isTouchLBQ() {
        if (mLBQ == null)
            return false;
        if (mEventX > mLBQ.left && mEventX < mLBQ.right && mEventY > mLBQ.top && mEventY < mLBQ.bottom) {
            System.out.println("isTouchLB");
            isLBQ = true;
            return true;
        }
        return false;
    }

    private boolean isTouchLTQ() {
        if (mLTQ != null && mEventX > mLTQ.left && mEventX < mLTQ.right && mEventY > mLTQ.top && mEventY < mLTQ.bottom) {
            System.out.println("isTouchLT");
            isLTQ = true;
            return true;
        }
        return false;
    }

    private boolean isTouchRTQ() {
        if (mRTQ != null && mEventX > mRTQ.left && mEventX < mRTQ.right && mEventY > mRTQ.top && mEventY < mRTQ.bottom) {
            System.out.println("isTouchRT");
            isRTQ = true;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the box and its handles from the edge fields on every frame.
     */
    private void drawRectQ(Canvas canvas) {
        mTextPaint.setColor(Color.parseColor(draw_color));
        // Collapsed state: the box is replaced by a bar at the right edge, all four handles share
        // one rect, and the label is drawn at its corner. If isRTQ is set while collapsed, the box
        // is rebuilt from the stored edges and the state returns to STATE_DRAW_Q.
        if (STATE_QUESTION == STATE_CLOSE_Q) {
            if (isQuestionClose && isRTQ) {
                //初始化画矩形
                rectQuestion = new Rect(mLeftQ, mTopQ, mRightQ, mBottomQ);
                rectQuestion = clampQ(rectQuestion);
                mLTQ = new Rect(mLeftQ - mRectRadius, mTopQ - mRectRadius, mLeftQ + mRectRadius, mTopQ + mRectRadius);
                mLBQ = new Rect(mLeftQ - mRectRadius, mBottomQ - mRectRadius, mLeftQ + mRectRadius, mBottomQ + mRectRadius);
                mRBQ = new Rect(mRightQ - mRectRadius, mBottomQ - mRectRadius, mRightQ + mRectRadius, mBottomQ + mRectRadius);
                mRTQ = new Rect(mRightQ - mRectRadius, mTopQ - mRectRadius, mRightQ + mRectRadius, mTopQ + mRectRadius);
                canvas.drawRect(rectQuestion, mPaint);
                canvas.drawRect(mLTQ, mPaint2);
                canvas.drawRect(mLBQ, mPaint2);
                canvas.drawRect(mRBQ, mPaint2);
                canvas.drawText(DRAW_TEXT, rectQuestion.right - mRectRadius * 7 / 2, rectQuestion.top + mRectRadius * 3 / 4, mTextPaint);
                isQuestionClose = false;
                STATE_QUESTION = STATE_DRAW_Q;
            } else {
                //画出收缩bar
                rectQuestion = new Rect(0, 0, 0, 0);
                mRTQ = mRBQ = mLTQ = mLBQ = new Rect(real_width - mRectRadius * 4, real_height / 2 - mRectRadius * 2, real_width - mRectRadius, real_height / 2);
                isQuestionClose = true;
                canvas.drawRect(rectQuestion, mPaint);
                canvas.drawRect(mLTQ, mPaint2);
                canvas.drawRect(mLBQ, mPaint2);
                canvas.drawRect(mRBQ, mPaint2);
                canvas.drawText(DRAW_TEXT, (float) (mLBQ.left), (float) (mLBQ.bottom), mTextPaint);
            }
        } else if (STATE_QUESTION == STATE_DRAW_Q) {
            //画出矩形题面框
            rectQuestion = new Rect(mLeftQ, mTopQ, mRightQ, mBottomQ);
            // clampQ writes corrected values back to the edge fields, so the handle squares below,
            // built from those fields, follow the clamped box.
            rectQuestion = clampQ(rectQuestion);
            // Each handle is a square of side 2 * mRectRadius centred on a corner.
            mLTQ = new Rect(mLeftQ - mRectRadius, mTopQ - mRectRadius, mLeftQ + mRectRadius, mTopQ + mRectRadius);
            mLBQ = new Rect(mLeftQ - mRectRadius, mBottomQ - mRectRadius, mLeftQ + mRectRadius, mBottomQ + mRectRadius);
            mRBQ = new Rect(mRightQ - mRectRadius, mBottomQ - mRectRadius, mRightQ + mRectRadius, mBottomQ + mRectRadius);
            mRTQ = new Rect(mRightQ - mRectRadius, mTopQ - mRectRadius, mRightQ + mRectRadius, mTopQ + mRectRadius);
            canvas.drawRect(rectQuestion, mPaint);
            // The DIFFERENCE clip dims only the area outside the box. Save and restore keep the
            // clip from hiding the handles and icons drawn after it.
            canvas.save();
            canvas.clipRect(rectQuestion, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#66222222"));
            canvas.restore();
            // mPaint2 is a fully transparent fill, so these squares are invisible hit areas and
            // the icons are what the user sees.
            canvas.drawRect(mLTQ, mPaint2);
            canvas.drawRect(mLBQ, mPaint2);
            // The icons are pushed 10 px outward past each corner.
            canvas.drawBitmap(changeLT, rectQuestion.left - 10, rectQuestion.top - 10, null);
            canvas.drawBitmap(changeLB, rectQuestion.left - 10, rectQuestion.bottom - changeLB.getHeight() + 10, null);
            canvas.drawBitmap(changeRT, rectQuestion.right - changeRT.getWidth() + 10, rectQuestion.top - 10, null);
            canvas.drawBitmap(changeRB, rectQuestion.right - changeRB.getWidth() + 10, rectQuestion.bottom - changeRB.getHeight() + 10, null);
            canvas.drawRect(mRBQ, mPaint2);
            canvas.drawRect(mRTQ, mPaint2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints and rects only exist after init.
        if (isInit) {
            drawRectQ(canvas);
            // Applied after drawing, so a colour change from setType shows on the box outline from
            // the next frame.
            mPaint.setColor(Color.parseColor(draw_color));
        }
        super.onDraw(canvas);
    }

    /**
     * 判断是否越界
     */
    public Rect clampQ(Rect rect) {
        // Minimum size comes first. When a corner drag or interior drag moves an edge toward its
        // opposite, the edges are kept at least one radius apart by moving the dragged edge. For
        // example, a right edge at 500 with a radius of 120 stops a dragged left edge at 380.
        if (isLBQ || isLTQ || moveR) {
            if (rect.left + mRectRadius * 1 > rect.right) {
                // The field and the rect are updated together so the drawing and the touch handler
                // agree.
                mLeftQ = rect.right - mRectRadius * 1;
                rect.left = rect.right - mRectRadius * 1;
            }
        }
        if (isRBQ || isRTQ || moveL) {
            if (rect.right - mRectRadius * 1 < rect.left) {
                mRightQ = rect.left + mRectRadius * 1;
                rect.right = rect.left + mRectRadius * 1;
            }
        }
        if (isLTQ || isRTQ || moveT) {
            if (rect.top + mRectRadius * 1 > rect.bottom) {
                mTopQ = rect.bottom - mRectRadius * 1;
                rect.top = rect.bottom - mRectRadius * 1;
            }
        }
        if (isLBQ || isRBQ || moveB) {
            if (rect.bottom - mRectRadius * 1 < rect.top) {
                mBottomQ = rect.top + mRectRadius * 1;
                rect.bottom = rect.top + mRectRadius * 1;
            }
        }
        // Each edge is then clamped to the image area, inset by mRectRadius / 20. These checks run
        // last, so they win over the minimum size. With leftMargin 50 and a radius of 120, any
        // left up to 56 becomes 56.
        if (rect.left - mRectRadius / 20 <= leftMargin) {
            mLeftQ = mRectRadius / 20 + leftMargin;
            rect.left = mRectRadius / 20 + leftMargin;
        }
        if (rect.right + mRectRadius / 20 >= real_width + leftMargin) {
            mRightQ = real_width - mRectRadius / 20 + leftMargin;
            rect.right = real_width - mRectRadius / 20 + leftMargin;
        }
        if (rect.top - mRectRadius / 20 <= topMargin) {
            mTopQ = mRectRadius / 20 + topMargin;
            rect.top = mRectRadius / 20 + topMargin;
        }
        if (rect.bottom >= real_height + topMargin - mRectRadius / 20) {
            mBottomQ = real_height + topMargin - mRectRadius / 20;
            rect.bottom = real_height + topMargin - mRectRadius / 20;
        }
        return rect;
    }


    /**
     * Receives the box as left, top, width and height in view coordinates; called at the end of
     * init and on each finger lift.
     */
    public interface GetLocationListener {
        void getLocation(int left, int top, int width, int height);
    }

    public void setGetLocationListener(GetLocationListener getLocationListener) {
        this.getLocationListener = getLocationListener;
    }


    /**
     * Touches that miss the box, and pinch zooms, are passed to this view's matrix fields and
     * helpers.
     */
    public void setMatrixImageView(MatrixImageView matrixImageView) {
        this.matrixImageView = matrixImageView;
    }
}
