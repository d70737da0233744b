/*
 * Home-screen panel with two buttons that ignores clicks until setOk(true) is called. Once ready,
 * a click goes to the PaizhaoClickListener if one is set; otherwise it starts
 * TakeMultiPhotoActivity or TakeSinglePhotoActivity for a result.
 */
package com.garririx.flawsweeper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.TakeMultiPhotoActivity;
import com.garririx.flawsweeper.activity.TakeSinglePhotoActivity;

/**
 * 主界面首页 —— 拍照UI
 */
public class HomePaizhaoUI extends RelativeLayout implements View.OnClickListener {

    private PaizhaoClickListener listener;
    private boolean ready = false;

    public HomePaizhaoUI(Context context) {
        super(context);
        initView();
    }

    public HomePaizhaoUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views to this RelativeLayout, so
        // the findViewById calls below find the buttons.
        inflate(getContext(), R.layout.layout_home_paizhao_ui, this);
        setBackgroundResource(R.drawable.bg_home);
        findViewById(R.id.tv_piliang).setOnClickListener(this);
        findViewById(R.id.tv_danzhang).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!ready) return;
        // A set listener takes over: it gets the view id, and the built-in navigation below is
        // skipped.
        if (listener != null) {
            listener.onIdClick(v.getId());
            return;
        }
        switch (v.getId()) {
            // The cast needs this view to sit in an Activity. Results return to that Activity's
            // onActivityResult with request code 1000 for both buttons.
            case R.id.tv_piliang:
                ((Activity)getContext()).startActivityForResult(new Intent(getContext(), TakeMultiPhotoActivity.class), 1000);
                break;
            case R.id.tv_danzhang:
                ((Activity)getContext()).startActivityForResult(new Intent(getContext(), TakeSinglePhotoActivity.class), 1000);
                break;
        }
    }

    public void setOk(boolean ok) {
        ready = ok;
    }

    public void setListener(PaizhaoClickListener listener) {
        this.listener = listener;
    }

    public interface PaizhaoClickListener {
        void onIdClick(int id);
    }
}
