/*
 * Title bar view that inflates its own layout into itself, binds child views through Butter Knife
 * and forwards button taps to one OnTitleBarListener. Every constructor runs initView, which
 * inflates, binds and sets the theme background plus a full-width layout at the title bar height.
 * onClick sorts taps into left, right and extra-right groups. The setters switch which left or
 * right child is visible and set its text or image.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;

/**
 * 通用标题栏
 */
public class TitleBar extends RelativeLayout {

    /**
     * Package-visible so the generated binder can assign them; null until ButterKnife.bind runs in
     * initView.
     */
    @Bind(R.id.btn_title_bar_left)
    Button leftBtn;

    @Bind(R.id.btn_title_bar_right)
    Button rightBtn;
    @Bind(R.id.iv_title_bar_left)
    ImageView leftIv;
    @Bind(R.id.iv_title_bar_right)
    ImageView rightIv;
    @Bind(R.id.iv_title_bar_right_ex)
    ImageView rightIvEx;
    @Bind(R.id.tv_title_bar_title)
    TextView titleTv;
    @Bind(R.id.iv_title_bar_share)
    ImageView rightShare;

    @Bind(R.id.title_bar_back_layout)
    RelativeLayout back_layout;

    @Bind(R.id.center_pull)
    ImageView center_pull;

    @Bind(R.id.tv_title_bar_title_layout)
    RelativeLayout titleLayout;

    /**
     * Receives the grouped clicks; while it is null, taps are ignored.
     */
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        super(context);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RelativeLayout getTitleLayout(){
        return titleLayout;
    }

    public TextView getTitleTv(){
        return titleTv;
    }

    private void initView() {
        // Attaches the inflated children to this view itself, so the bind call below can find them
        // by id.
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_titlebar, this, true);
        setBackgroundColor(getResources().getColor(R.color.theme_title_bar_bg));
        // Must follow the inflate, since binding looks up children that exist only after it.
        ButterKnife.bind(this);

        // RelativeLayout's own LayoutParams class: full width and the title bar height from
        // resources.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.titlebar_height));
        setLayoutParams(params);
        setFocusable(true);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * The three left ids go to onLeftClick, the extra right icon goes to onRightClickEx, and the
     * right icon, share icon and right button go to onRightClick.
     */
    @OnClick({ R.id.btn_title_bar_left, R.id.btn_title_bar_right,
            R.id.iv_title_bar_left, R.id.iv_title_bar_right,
            R.id.iv_title_bar_right_ex, R.id.iv_title_bar_share,
            R.id.title_bar_back_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_layout:
                if (listener != null) {
                    listener.onLeftClick(v);
                }
                break;
            case R.id.btn_title_bar_left:
                if (listener != null) {
                    listener.onLeftClick(v);
                }
                break;
            case R.id.iv_title_bar_left:
                if (listener != null) {
                    listener.onLeftClick(v);
                }
                break;

            case R.id.iv_title_bar_right_ex:
                if (listener != null) {
                    listener.onRightClickEx(v);
                }
                break;

            case R.id.iv_title_bar_right:
            case R.id.iv_title_bar_share:
            case R.id.btn_title_bar_right:
                if (listener != null) {
                    listener.onRightClick(v);
                }
                break;

            default:// 不对任何view做处理
                break;
        }
    }

    /**
     * Switches the left side from the text button to the back layout.
     */
    public void setLeftImage(int resourceId) {
        leftBtn.setVisibility(GONE);
        back_layout.setVisibility(VISIBLE);
    }

    /**
     * Text mode for the left side: shows leftBtn and hides the left icon.
     */
    public void setLeftText(String text) {
        leftBtn.setVisibility(VISIBLE);
        leftIv.setVisibility(GONE);
        leftBtn.setText(text);
    }

    public void setLeftTextColor(int colorResourceId) {
        leftBtn.setTextColor(getResources().getColor(colorResourceId));
    }

    /**
     * Image mode for the right side: hides the text button and shows rightIv with the given image.
     */
    public void setRightImage(int resourceId) {
        rightBtn.setVisibility(GONE);
        rightIv.setVisibility(VISIBLE);
        rightIv.setImageResource(resourceId);
    }

    /**
     * Two-icon variant: resourceId2 goes to rightIv and resourceId1 to rightIvEx, whose taps reach
     * onRightClickEx.
     */
    public void setRightImage(int resourceId1, int resourceId2) {
        rightBtn.setVisibility(GONE);
        rightIv.setVisibility(VISIBLE);
        rightIv.setImageResource(resourceId2);

        rightIvEx.setVisibility(VISIBLE);
        rightIvEx.setImageResource(resourceId1);
    }

    public ImageView getCenterPullImg(){
        return center_pull;
    }

    /**
     * Text mode for the right side; rightIvEx keeps whatever visibility it had.
     */
    public void setRightText(String text) {
        rightBtn.setVisibility(VISIBLE);
        rightIv.setVisibility(GONE);
        rightBtn.setText(text);
    }

    public void setRightTextColor(int colorResourceId) {
        rightBtn.setTextColor(getResources().getColor(colorResourceId));
    }

    public void showShareImg() {
        rightShare.setVisibility(VISIBLE);
    }

    /**
     * Also writes the title to the error log on each call.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        Log.e("Titlebar", "title=" + title);
    }

    /**
     * A null listener is ignored, so any earlier listener stays attached to the title layout.
     */
    public void setTitleOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            titleLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Callbacks grouped by side; each gets the tapped view, so one implementation can tell the
     * buttons apart.
     */
    public interface OnTitleBarListener {
        void onLeftClick(View v);

        void onRightClick(View v);

        void onRightClickEx(View v);
    }
}
