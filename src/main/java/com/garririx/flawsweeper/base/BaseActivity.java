package com.garririx.flawsweeper.base;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.view.TitleBar;

/**
 * 基础类: BaseAppCompatActivity's activity list, page tracking and progress dialog, under the names
 * the older screens call; toasts, dp conversion, the layout's TitleBar and view binding.
 */
public class BaseActivity extends BaseAppCompatActivity {
    /**
     * The layout's TitleBar (id title_bar), or null when the layout has none.
     */
    @Nullable
    @Bind(R.id.title_bar)
    public TitleBar titleBar;

    protected TextView titleView, leftView, rightView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    /**
     * Binds the subclass's @Bind fields and titleBar, then hands the TitleBar to getTitle.
     */
    private void bindViews() {
        ButterKnife.bind(this);
        getTitle(titleBar);
    }

    /**
     * Called after setContentView with the layout's TitleBar (null when there is none).
     */
    public void getTitle(TitleBar titleBar) {
    }

    /**
     * 显示加载框
     */
    public void showProgressDialog() {
        showLoading();
    }

    /**
     * 显示加载框消息
     */
    protected void showProgressDialog(String message) {
        showLoadingMessage(message);
    }

    /**
     * 隐藏加载框
     */
    public void closeProgressDialog() {
        dismissProgress();
    }

    public void toastShortOnUIThread(final String pText) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // UI线程
            ToastUtil.show(BaseActivity.this, pText, Toast.LENGTH_SHORT);
        } else {
            // 非UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(BaseActivity.this, pText, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
