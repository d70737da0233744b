/*
 * Draws a resizable, draggable crop frame over an image area and cuts the matching region out of a
 * bitmap. init places the frame inside the image bounds it is given. onDraw rebuilds the frame and
 * its four corner hit areas from the shared edge fields mLeftQ, mTopQ, mRightQ and mBottomQ, and
 * clampQ keeps those edges inside the image and above a minimum size. onTouchEvent picks a corner
 * or the frame body on the first touch, moves edges on later moves, hands two-finger gestures to a
 * MatrixImageView, and reports the frame to the GetLocationListener on release. setType must run
 * before the first draw, setGetLocationListener before init, and a draw after init before the
 * first touch.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.AppUtils;

public class CropOneView extends View {


	private String DRAW_TEXT = "题面框";
	private final String DRAW_TEXT_2 = "正解框";
	private final String DRAW_TEXT_0 = "题面框";
	private final String DRAW_TEXT_1 = "错解框";
	private Paint mPaint; // 空心画笔
	private Paint mPaint2; //透明填充画笔
	private Paint mTextPaint; //文字画笔
	private GetLocationListener getLocationListener;
	/**
	 * Half the side of each square corner hit area in px (40dp, set in init); it also scales the
	 * minimum frame size and the inset from the image edges in clampQ.
	 */
	private int mRectRadius;
	private int mStartX, mStartY;
	private int mEventX, mEventY;
	private int mSPEventX, mSPEventY;
	/**
	 * Frame edges in view coordinates, margins included. Touch handling moves them, and clampQ
	 * writes clamped values back into them during each draw.
	 */
	public int mTopQ, mLeftQ, mBottomQ, mRightQ;
	/**
	 * Size of the image area from init; together with leftMargin and topMargin it bounds the
	 * frame, and calcScale compares it with the bitmap size.
	 */
	private int real_width, real_height; //bitmap宽高
	/**
	 * Direction flags for the body drag, set from the sign of each step: moveT means the finger
	 * moved down and moveB up. clampQ also reads them.
	 */
	private boolean moveR, moveL, moveT, moveB; //拖动

	private int STATE_DRAW_Q = 1 ;
	private int STATE_CLOSE_Q = 2 ;

	private int STATE_QUESTION ;

	private boolean isQuestionClose;

	private boolean isCenterQ;
	boolean needDispatch =false;

	/**
	 * Hit areas around the four corners; they are null after init until the first draw builds
	 * them.
	 */
	private Rect mRBQ, mRTQ, mLBQ, mLTQ, rectQuestion; //题面拖动点
	private boolean isLTQ, isLBQ, isRBQ, isRTQ ;
	private Bitmap changeQ, changeQ_L;

    static final int NONE = 0;   //无模式
    static final int DRAG = 1;       //拖动模式
    static final int ZOOM = 2;   //放大缩小模式
    /**
     * DRAG is set on each first touch, ZOOM when a second finger lands far enough away, and NONE
     * when a second finger lifts, so later moves do nothing until the next first touch.
     */
    private int mode = NONE;     //标记模式
	private MatrixImageView matrixImageView;

	private long startTimeStamp;

	private String colorZ = "#54d42a";   //正解框颜色
	private String colorQ = "#03afff";   //题面框颜色
	private String colorA = "#ffd203";    //错解框颜色
	private String draw_color = colorQ ;     //颜色变量

	public CropOneView(Context context) {
		super(context);
	}

	public CropOneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Filled by getCropBitmapRight: index 0 is the screen height minus the frame bottom, index 1
     * is the frame left measured from the image's left edge.
     */
    private int[] bitmapRightPoint = new int[2]; //左下角坐标

	//根据typeId设置颜色
	public void setType(int typeId){
		// Values other than 0, 1 or 2 leave the label, color and icons unchanged.
		switch (typeId){
			case 0 :
				DRAW_TEXT = DRAW_TEXT_0;
				draw_color = colorQ;
				changeQ = BitmapFactory.decodeResource(getResources(), R.drawable.change_blue);
				changeQ_L = BitmapFactory.decodeResource(getResources(), R.drawable.change_blue_l);
				break;
			case 1 :
				DRAW_TEXT = DRAW_TEXT_1;
				draw_color = colorA;
				changeQ = BitmapFactory.decodeResource(getResources(), R.drawable.change_yellow);
				changeQ_L = BitmapFactory.decodeResource(getResources(), R.drawable.change_yellow_l);
				break;
			case 2 :
				DRAW_TEXT = DRAW_TEXT_2;
				draw_color = colorZ;
				changeQ = BitmapFactory.decodeResource(getResources(), R.drawable.change_green);
				changeQ_L = BitmapFactory.decodeResource(getResources(), R.drawable.change_green_l);
				break;
		}
	}

	private int topMargin = 0, leftMargin = 0 ;
	private boolean isInit = false ;
    private Rect image_outRect = new Rect();

	/**
	 * Resets every drag flag and hit area and places the starting frame inside outRect, the
	 * image's position in the view. Example: outRect at (0, 200) and a 1000 × 800 image give left
	 * 150, top 250, right 900, bottom 900.
	 */
	public void init(int width, int height, Rect outRect) {

		this.image_outRect = outRect ;

		// 将dp转化为px，用于控制不用分辨率对view的影响
		// 半径设置为40dp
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

		this.real_width = width;
		this.real_height = height;

		leftMargin = image_outRect.left ;
		topMargin = image_outRect.top ;

		mLeftQ = leftMargin + 150 ;
		mTopQ = topMargin + 50;
		mRightQ = real_width - 100 + leftMargin ;
		mBottomQ = real_height - 100 + topMargin ;

		// Keeps the starting frame at least five radii wide. With an 80 px radius and mRightQ at
		// 400, a left edge of 150 is moved to 0. clampQ then clamps it to the margin.
		if (mLeftQ + mRectRadius * 5 > mRightQ) {
			mLeftQ = mRightQ - mRectRadius * 5;
		}

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.parseColor(draw_color));
		mTextPaint.setTextSize(AppUtils.dip2px(getContext(), 18));

		mPaint2 = new Paint();
		mPaint2.setStyle(Paint.Style.FILL);
		// Fully transparent fill, so the corner hit areas drawn with it stay invisible and only
		// the icons show.
		mPaint2.setColor(0X00000000);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);// 空心矩形
		mPaint.setAntiAlias(true); // 设置抗锯齿
		mPaint.setColor(Color.parseColor(draw_color));
		mPaint.setStrokeWidth(5);// 画笔粗细
		rectQuestion = new Rect(mLeftQ, mTopQ, mRightQ, mBottomQ);
		isInit = true ;
		invalidate();
		// Reports the frame before any clamp, because clampQ only runs during the draw that
		// invalidate schedules.
		getLocationListener.getLocation(mLeftQ, mTopQ, mRightQ - mLeftQ, mBottomQ -mTopQ);
	}


	//根据bitmap大小对放大倍数缩放
	private float calcScale(Bitmap bitmap) {
		// Returns 1 when the bitmap fits the image area, else the view-to-bitmap ratio; when both
		// sides are larger the height ratio replaces the width ratio. Example: a 2000 × 1000
		// bitmap in a 1000 × 800 area gives 0.5 from the width, then 0.8 from the height.
		float bitmap_w = bitmap.getWidth();
		float bitmap_h = bitmap.getHeight();
		float view_w = real_width;
		float view_h = real_height;
		float p = 1f;
		if (bitmap_w > view_w) {
			p = view_w / bitmap_w;
		}
		if (bitmap_h > view_h) {
			p = view_h / bitmap_h;
		}
		return p ;
	}

	public Bitmap getCropBitmapRight(Bitmap bitmap) {

		Bitmap right_bitmap = null ;

		// Returns null when there is no bitmap, when isQuestionClose is set, or when the mapped
		// region is empty or starts at a negative offset.
		if(bitmap != null && !isQuestionClose) {
			bitmapRightPoint[0] = AppUtils.getScreenHeight() - mBottomQ ;
			bitmapRightPoint[1] = mLeftQ -leftMargin ;
			float p = calcScale(bitmap);
			// Frame coordinates are made relative to the image and divided by the scale to reach
			// bitmap pixels. Example: with p = 0.5, a frame 100 px right of the image edge and 900
			// px wide gives a crop from x = 200 that is 1800 px wide.
			int right_left = (int) ((mLeftQ -leftMargin ) / p);
			int right_top = (int) ((mTopQ - topMargin) / p);
			int right_width = (int) ((mRightQ - mLeftQ) / p);
			int right_height = (int) ((mBottomQ - mTopQ) / p);
			// Width and height are cut back so the crop ends at the bitmap's right and bottom
			// edges, since Bitmap.createBitmap rejects a region past them.
			if (right_left + right_width > bitmap.getWidth()) {
				right_width = bitmap.getWidth() - right_left;
			}
			if (right_top < bitmap.getHeight() && right_top + right_height > bitmap.getHeight()) {
				right_height = bitmap.getHeight() - right_top;
			}
			if (right_top + right_height > bitmap.getHeight()) {
				right_height = bitmap.getHeight() - right_top;
			}
			if (right_width > 0 && right_height > 0 && right_left >= 0 && right_top >= 0) {
				right_bitmap = Bitmap.createBitmap(bitmap, right_left, right_top, right_width, right_height);
			}
		}
		return right_bitmap;
	}

	public int[] getBitmapRightPoint(){
		return bitmapRightPoint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Becomes the return value; a false result on the first touch, when no corner or the body
		// was hit, means Android sends the rest of that gesture elsewhere.
		boolean needDispatch = false;
		mEventX = (int) event.getX();
		mEventY = (int) event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {  //多点触摸
		case MotionEvent.ACTION_DOWN:
			// The || chain stops at the first hit, so only that test sets its flag; where areas
			// overlap, the order bottom-left, top-left, bottom-right, top-right, body decides.
			if((isTouchLBQ() || isTouchLTQ() || isTouchRBQ() || isTouchRTQ() || isTouchCenterQ())){
				needDispatch = true ;
				mStartX = mEventX;
				mStartY = mEventY;
				startTimeStamp = System.currentTimeMillis() ;
			}
			// DRAG is set even when nothing was hit; with no flag set, later moves change nothing.
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
			// Clears every flag so the next gesture starts from a fresh hit test.
			needDispatch= false ;
			isCenterQ = false;
			isRTQ = false;
			isRBQ = false;
			isLTQ = false;
			isLBQ = false;
			moveB = false;
			moveT = false;
			moveL = false;
			moveR = false;
			getLocationListener.getLocation(mLeftQ, mTopQ, mRightQ - mLeftQ, mBottomQ -mTopQ);
			break;
        case MotionEvent.ACTION_POINTER_UP:
            // Restores the position saved when the second finger landed.
            mEventX = mSPEventX ;
            mEventY = mSPEventY ;
            mode = NONE;
            break;
		case MotionEvent.ACTION_MOVE:
			// Zoom moves go to matrixImageView and are always reported as handled.
			if (mode == ZOOM) {
				matrixImageView.zoom(event) ;
				return true ;
			}else if(mode == DRAG){
			if(isLTQ){  //左上拖动点
				needDispatch= true ;
				// Moves within 10 ms of the first touch are dropped while mStartX and mStartY stay
				// put, so the first accepted move applies the whole distance since the touch.
				if (System.currentTimeMillis() - startTimeStamp > 10) {
					// A corner drag moves only the two edges meeting at that corner; clampQ
					// enforces size and bounds on the next draw.
					mLeftQ += (mEventX - mStartX);
					mTopQ += (mEventY - mStartY);
					mStartX = mEventX;
					mStartY = mEventY;
					Log.e("mStartX","mStartX="+mStartX+"---mStartY="+mStartY);
					// Keeps the parent from taking over the gesture while the frame is being
					// dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
			}else if(isLBQ){
				needDispatch= true ;
				if (System.currentTimeMillis() - startTimeStamp > 10) {
					mLeftQ += (mEventX - mStartX);
					mBottomQ += (mEventY - mStartY);
					mStartX = mEventX;
					mStartY = mEventY;
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
			}else if(isRBQ){
				needDispatch= true ;
				if (System.currentTimeMillis() - startTimeStamp > 10) {
					mRightQ += (mEventX - mStartX);
					mBottomQ += (mEventY - mStartY);
					mStartX = mEventX;
					mStartY = mEventY;
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
			}else if(isRTQ){
				needDispatch= true ;
				if (System.currentTimeMillis() - startTimeStamp > 10) {
					mRightQ += (mEventX - mStartX);
					mTopQ += (mEventY - mStartY);
					mStartX = mEventX;
					mStartY = mEventY;
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
			}
			else if (isCenterQ) {  //中间拖动点
				needDispatch = true ;
				if (System.currentTimeMillis() - startTimeStamp > 10) {
					moveR = false;
					moveT = false;
					moveL = false;
					moveB = false;

					// One flag per axis at most; a zero step leaves both false.
					if ((mEventX - mStartX)>0) {   //画布右移
						moveR = true;
					} else if((mEventX - mStartX)<0){  //画布左移
						moveL = true;
					}

					if ((mEventY - mStartY)>0) {  //画布下移
						moveT = true;
					} else if((mEventY - mStartY)<0){   //画布上移
						moveB = true;
					}
					// rectQuestion is the clamped frame from the last draw. The frame moves only
					// if, for each direction moved, that edge is still more than mRectRadius/20
					// inside the image; otherwise neither axis moves. Example: with radius 80 the
					// inset is 4 px, so a left step is refused once rect.left is within 4 px of
					// leftMargin.
					if ((rectQuestion.left - mRectRadius/20 > leftMargin || !moveL) && (rectQuestion.right + mRectRadius/20 < real_width + leftMargin || !moveR) && (rectQuestion.top - mRectRadius/20 > topMargin || !moveB) && (rectQuestion.bottom < real_height + topMargin - mRectRadius/20 || !moveT)){
						mRightQ += (mEventX - mStartX);
						mBottomQ += (mEventY - mStartY);
						mLeftQ += (mEventX - mStartX);
						mTopQ += (mEventY - mStartY);
					}
					// The baseline advances even when the step is refused, so a blocked step is
					// dropped, not saved up.
					mStartX = mEventX;
					mStartY = mEventY;
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
			}
			}
			break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Saves the first finger's position for the pointer-up case. Zoom only starts when
                // matrixImageView.spacing gives more than 10 px between the fingers; then its
                // matrix is saved into savedMatrix and the midpoint written to mid.
                mSPEventX = mEventX;
                mSPEventY = mEventY;
                matrixImageView.oldDist = matrixImageView.spacing(event);
                if (matrixImageView.oldDist > 10f) {
                    matrixImageView.savedMatrix.set(matrixImageView.matrix);
                    matrixImageView.midPoint(matrixImageView.mid, event);
                    mode = ZOOM;
                }
            }
            break;
		}
		return needDispatch;
	}

	//拖动中心
	private boolean isTouchCenterQ() {
		// Bounds are strict, so a touch exactly on an edge misses; a hit sets isCenterQ as a side
		// effect.
		if (mEventX > mLeftQ && mEventX < mRightQ && mEventY > mTopQ && mEventY < mBottomQ) {
			System.out.println("centerQ");
			isCenterQ = true;
			return true;
		} else {
			return false;
		}
	}

	//拖动右下角
	private boolean isTouchRBQ() {
		// Reads mRBQ, which only drawRectQ builds, so it needs a draw after init; a hit sets
		// isRBQ.
		if (mEventX > mRBQ.left && mEventX < mRBQ.right && mEventY > mRBQ.top && mEventY < mRBQ.bottom) {
			System.out.println("isTouchRB");
			isRBQ = true;
			return true;
		} else {
			return false;
		}
	}

	//拖动左下角
	private boolean isTouchLBQ() {
		if (mEventX > mLBQ.left && mEventX < mLBQ.right && mEventY > mLBQ.top && mEventY < mLBQ.bottom) {
			System.out.println("isTouchLB");
			isLBQ = true;
			return true;
		} else {
			return false;
		}

	}

	//拖动左上角
	private boolean isTouchLTQ() {
		if (mEventX > mLTQ.left && mEventX < mLTQ.right && mEventY > mLTQ.top && mEventY < mLTQ.bottom) {
			System.out.println("isTouchLT");
			isLTQ = true;
			return true;
		} else {
			return false;
		}
	}

	//拖动右上角
	private boolean isTouchRTQ() {
		if (mEventX > mRTQ.left && mEventX < mRTQ.right && mEventY > mRTQ.top && mEventY < mRTQ.bottom) {
			System.out.println("isTouchRT");
			isRTQ = true;
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Rebuilds the frame and hit areas from the edge fields on each draw, so a drag only has to
	 * move those fields and invalidate.
	 */
	private void drawRectQ(Canvas canvas) {

		mTextPaint.setColor(Color.parseColor(draw_color));
		if (STATE_QUESTION == STATE_CLOSE_Q) {
			if (isQuestionClose && isRTQ) {
				rectQuestion = new Rect(mLeftQ, mTopQ, mRightQ, mBottomQ);
				rectQuestion = clampQ(rectQuestion);
				mLTQ = new Rect(mLeftQ - mRectRadius, mTopQ - mRectRadius, mLeftQ + mRectRadius, mTopQ + mRectRadius);
				mLBQ = new Rect(mLeftQ - mRectRadius, mBottomQ - mRectRadius, mLeftQ + mRectRadius, mBottomQ + mRectRadius);
				mRBQ = new Rect(mRightQ - mRectRadius, mBottomQ - mRectRadius, mRightQ + mRectRadius, mBottomQ + mRectRadius);
				mRTQ = new Rect(mRightQ - mRectRadius, mTopQ - mRectRadius, mRightQ + mRectRadius, mTopQ + mRectRadius);
				canvas.drawRect(rectQuestion, mPaint);
				canvas.drawRect(mLTQ, mPaint2);
				canvas.drawRect(mLBQ, mPaint2);
                canvas.drawBitmap(changeQ, rectQuestion.right - changeQ.getWidth(), rectQuestion.bottom - changeQ.getHeight(), null);
				canvas.drawBitmap(changeQ, rectQuestion.left, rectQuestion.top, null);
                canvas.drawBitmap(changeQ_L, rectQuestion.left, rectQuestion.bottom - changeQ_L.getHeight(), null);
				canvas.drawRect(mRBQ, mPaint2);
				canvas.drawText(DRAW_TEXT, rectQuestion.right - mRectRadius * 7 / 2, rectQuestion.top + mRectRadius * 3 / 4, mTextPaint);
				isQuestionClose = false;
				STATE_QUESTION = STATE_DRAW_Q;
			} else {
				rectQuestion = new Rect(0, 0, 0, 0);
				mRTQ = mRBQ = mLTQ = mLBQ = new Rect(real_width - mRectRadius * 4, real_height / 2 - mRectRadius * 2, real_width - mRectRadius, real_height / 2);
				isQuestionClose = true;
				canvas.drawRect(rectQuestion, mPaint);
				canvas.drawRect(mLTQ, mPaint2);
				canvas.drawRect(mLBQ, mPaint2);
				canvas.drawRect(mRBQ, mPaint2);
				canvas.drawText(DRAW_TEXT, mLBQ.left, mLBQ.bottom, mTextPaint);
			}

		} else if (STATE_QUESTION == STATE_DRAW_Q) {
			// The rect is rebuilt from the edge fields on every draw. clampQ writes its clamps
			// back into those fields, so the handles built next follow the clamped edges.
			rectQuestion = new Rect(mLeftQ, mTopQ, mRightQ, mBottomQ);
			rectQuestion = clampQ(rectQuestion);
			// Each hit area is a square of side 2 × mRectRadius centered on a corner of the
			// clamped frame. Example: radius 80 and corner (150, 250) give (70, 170) to (230,
			// 330).
			mLTQ = new Rect(mLeftQ - mRectRadius, mTopQ - mRectRadius, mLeftQ + mRectRadius, mTopQ + mRectRadius);
			mLBQ = new Rect(mLeftQ - mRectRadius, mBottomQ - mRectRadius, mLeftQ + mRectRadius, mBottomQ + mRectRadius);
			mRBQ = new Rect(mRightQ - mRectRadius, mBottomQ - mRectRadius, mRightQ + mRectRadius, mBottomQ + mRectRadius);
			mRTQ = new Rect(mRightQ - mRectRadius, mTopQ - mRectRadius, mRightQ + mRectRadius, mTopQ + mRectRadius);
			canvas.drawRect(rectQuestion, mPaint);
			canvas.drawRect(mLTQ, mPaint2);
			canvas.drawRect(mLBQ, mPaint2);
			// Icons sit inside the frame: right-hand ones are shifted left by the icon width and
			// bottom ones up by the icon height.
			canvas.drawBitmap(changeQ, rectQuestion.right - changeQ.getWidth(), rectQuestion.bottom - changeQ.getHeight(), null);
			canvas.drawBitmap(changeQ, rectQuestion.left, rectQuestion.top, null);
            canvas.drawBitmap(changeQ_L, rectQuestion.left, rectQuestion.bottom - changeQ_L.getHeight(), null);
			canvas.drawBitmap(changeQ_L, rectQuestion.right - changeQ.getWidth(), rectQuestion.top, null);
			canvas.drawRect(mRBQ, mPaint2);
			canvas.drawRect(mRTQ, mPaint2);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInit) {
			drawRectQ(canvas);
			// The frame paint takes draw_color only after drawing, so a color chosen by setType
			// shows on the following draw.
			mPaint.setColor(Color.parseColor(draw_color)); //Q画笔
		}
		super.onDraw(canvas);
	}

	//边界处理
	public Rect clampQ(Rect rect) {
		// The first four checks keep the frame at least 3 × mRectRadius wide and mRectRadius high,
		// pulling back the edge named by the active flags. Example: radius 80 and a left edge
		// dragged within 240 px of the right give left = right − 240.
		if ((isLBQ || isLTQ || moveR) && rect.left + mRectRadius * 3 > rect.right) {  //保证编辑框的最小宽高
			rect.left = rect.right - mRectRadius * 3;
			mLeftQ = rect.left;
		}
		if ((isRBQ || isRTQ || moveL) && rect.right - mRectRadius * 3 < rect.left) {
			rect.right = rect.left + mRectRadius * 3;
			mRightQ = rect.right;
		}
		if ((isLTQ || isRTQ || moveT) && rect.top + mRectRadius * 1 > rect.bottom) {
			rect.top = rect.bottom - mRectRadius * 1;
			mTopQ = rect.top;
		}
		if ((isLBQ || isRBQ || moveB) && rect.bottom - mRectRadius * 1 < rect.top) {
			rect.bottom = rect.top + mRectRadius * 1;
			mBottomQ = rect.bottom;
		}

		// Bound checks run after the size checks, so at the image edges the bound wins over the
		// minimum size; each clamp is also written back to the edge field.
		if (rect.left - mRectRadius /20 <= leftMargin) {
			rect.left = leftMargin + mRectRadius /20 ;
			mLeftQ = rect.left;
		}
		if (rect.right + mRectRadius /20 >= real_width + leftMargin ) {
			rect.right = real_width + leftMargin - mRectRadius /20;
			mRightQ = rect.right;
		}
		if (rect.top - mRectRadius /20 <= topMargin) {
			rect.top = mRectRadius / 20 + topMargin ;
			mTopQ = rect.top;
		}
		if (rect.bottom  >= real_height + topMargin - mRectRadius /20 ) {
			rect.bottom = real_height + topMargin - mRectRadius /20;
			mBottomQ = rect.bottom;
		}

		return rect;
	}

	/**
	 * Receives the frame as left, top, width and height in view coordinates, margins included.
	 */
	public interface GetLocationListener {
		public void getLocation(int mLeft, int mTop, int width, int height);
	}

	public void setGetLocationListener(GetLocationListener getLocationListener) {
		this.getLocationListener = getLocationListener;
	}

	/**
	 * Needed before any two-finger gesture, since pointer-down and zoom moves use it directly.
	 */
	public void setMatrixImageView(MatrixImageView matrixImageView) {
		this.matrixImageView = matrixImageView ;

	}

}
