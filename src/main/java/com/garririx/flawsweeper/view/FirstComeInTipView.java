/*
 * A translucent overlay that shows a one-time tip layout and passes taps on its tip3 view to a
 * listener supplied by the caller. addTipView attaches it to the given FrameLayout only while a
 * stored boolean flag is false, then sets that flag to true, so later calls leave the parent
 * untouched.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

/**
 * @描述 首次进入 提示view
 */
public class FirstComeInTipView extends RelativeLayout {

    private FrameLayout parentView;

    private OnClickListener listener;

    public FirstComeInTipView(Context context, OnClickListener listener) {
        super(context);
        // The listener must be stored before init runs, because init attaches it to tip3 right
        // after inflating the layout.
        this.listener = listener;
        setBackgroundColor(getResources().getColor(R.color.transparent_80));
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_firstcomein_tip, this);
        findViewById(R.id.tip3).setOnClickListener(listener);
    }


    /**
     * 首次添加到parentView上
     * @param parentView
     */
    public void addTipView(FrameLayout parentView) {
        if (!SharePreferenceUtil.getBoolean(getContext(), "SP_NOT_FIRST_COMEIN", "SharePreferenceTool")) {
            this.parentView = parentView;
            this.parentView.addView(this);
            SharePreferenceUtil.setBoolean(getContext(), "SP_NOT_FIRST_COMEIN", true, "SharePreferenceTool");
        }
    }
}
