/*
 * Lets its single child be pulled down from the top or up from the bottom, and reports a pull
 * released far enough as a refresh in that direction. onInterceptTouchEvent and onTouchEvent share
 * downY, beingDragged and dragDirection through startDragIfPulled, which decides when a gesture
 * becomes a pull. onTouchEvent then moves the child by half the finger's travel, and dispatchDraw
 * reads that translation to grow the colour bar, drawing it full while refreshing. Once refreshing
 * is set, touches are declined until setRefreshing(false) is called.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下双向刷新布局：内容到顶时下拉刷新，到底时上拉加载，松手时超过触发距离即回调刷新方向。
 * 只有一个子View；刷新时在顶部或底部画一条配色条。
 */
public class SwipeRefreshLayout extends ViewGroup {
    /**
     * The child moves half as far as the finger, and the release threshold is scaled the same way,
     * so the finger must travel the full trigger distance: at density 2 that is 128px of finger
     * for 64px of child.
     */
    private static final float DRAG_RATE = .5f;
    private static final int TRIGGER_DP = 64;
    private static final int BAR_DP = 4;

    private OnRefreshListener listener;
    /**
     * direction limits which pulls may start; dragDirection is the pull in progress and picks the
     * edge the bar is drawn at, and it is kept after release so the bar stays on that edge while
     * refreshing.
     */
    private SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.BOTH;
    private SwipeRefreshLayoutDirection dragDirection = SwipeRefreshLayoutDirection.TOP;
    private boolean refreshing = false;
    private boolean beingDragged = false;
    private float downY;
    private final int touchSlop;
    private final float triggerDistance;
    private final float barHeight;
    /**
     * With no ids passed to setColorSchemeResources this becomes empty and no bar is drawn.
     */
    private int[] colors = {0xFF888888};
    private final Paint paint = new Paint();

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The finger must move further than this before a pull starts, so taps and small jitters
        // still reach the child.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = TRIGGER_DP * density;
        barHeight = BAR_DP * density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setColorSchemeResources(int... colorResIds) {
        // Each resource id is resolved to a colour now; the bar gives every colour an equal share,
        // in the given order.
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        invalidate();
    }

    /**
     * TOP 只允许下拉，BOTTOM 只允许上拉，BOTH 两者都可
     */
    public void setDirection(SwipeRefreshLayoutDirection direction) {
        // Read only when a pull starts, so a pull already in progress keeps its dragDirection.
        this.direction = direction;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View getTarget() {
        // Only the first child is measured, laid out and moved; any others are ignored.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            // The child gets exactly the padded size, whatever its own layout params ask for.
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            // Pulls move the child with translationY only, so this position does not change during
            // a drag.
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // Declining while refreshing leaves every touch to the child, so it scrolls normally until
        // the refresh ends.
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent measures dy from this same point once interception begins, so the
                // first intercepted move is not treated as a new gesture.
                downY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(target, ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, which gets a cancel, and later moves go
        // to onTouchEvent.
        return beingDragged;
    }

    /**
     * 内容已到顶时向下拉、已到底时向上拉，超过滑动阈值即开始拖动
     */
    private void startDragIfPulled(View target, float dy) {
        if (beingDragged) {
            return;
        }
        // A pull down starts only when the child cannot scroll further up; with a 16px slop, dy 20
        // at the top starts a TOP pull and dy 10 does not.
        if (dy > touchSlop && direction != SwipeRefreshLayoutDirection.BOTTOM && !target.canScrollVertically(-1)) {
            dragDirection = SwipeRefreshLayoutDirection.TOP;
            beingDragged = true;
        } else if (dy < -touchSlop && direction != SwipeRefreshLayoutDirection.TOP && !target.canScrollVertically(1)) {
            dragDirection = SwipeRefreshLayoutDirection.BOTTOM;
            beingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                beingDragged = false;
                // Claiming the down keeps later moves coming here when no child took the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDragIfPulled(target, dy);
                if (beingDragged) {
                    float offset = dy * DRAG_RATE;
                    // The clamp stops a pull from crossing its start: a TOP pull whose finger
                    // returns 40px above downY gives offset -20, held at 0.
                    target.setTranslationY(dragDirection == SwipeRefreshLayoutDirection.TOP ? Math.max(0, offset) : Math.min(0, offset));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an ACTION_UP past the threshold counts; a cancel always springs back
                // without a refresh.
                boolean release = beingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(target.getTranslationY()) > triggerDistance * DRAG_RATE;
                target.setTranslationY(0);
                beingDragged = false;
                if (release) {
                    // refreshing is set before the listener runs, so the callback sees
                    // isRefreshing() true and may end it with setRefreshing(false).
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(dragDirection);
                    }
                }
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View target = getTarget();
        // progress runs from 0 to 1: full while refreshing, otherwise the translation as a
        // fraction of the threshold; 32px of a 64px threshold gives 0.5.
        float progress = refreshing ? 1 : target == null ? 0 : Math.min(1, Math.abs(target.getTranslationY()) / (triggerDistance * DRAG_RATE));
        if (progress <= 0) {
            return;
        }
        // 配色依次排开，拖动时按拉动距离伸长
        float top = dragDirection == SwipeRefreshLayoutDirection.TOP ? 0 : getHeight() - barHeight;
        // With three colours, a 600px width and progress 0.5, each colour gets 100px, starting
        // from the left edge.
        float width = getWidth() * progress / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * width, top, (i + 1) * width, top + barHeight, paint);
        }
    }

    public interface OnRefreshListener {
        /**
         * Given TOP for a pull down and BOTTOM for a pull up; never BOTH.
         */
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }
}
