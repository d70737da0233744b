package com.garririx.flawsweeper.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.ActivityCollector;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.view.QGProgressDialog;
import com.garririx.flawsweeper.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础类: progress dialog, toasts, dp conversion, the layout's TitleBar and view binding.
 */
public class BaseActivity extends AppCompatActivity {
    protected QGProgressDialog progressDialog;

    /**
     * The layout's TitleBar (id title_bar), or null when the layout has none.
     */
    @Nullable
    @Bind(R.id.title_bar)
    public TitleBar titleBar;

    protected TextView titleView, leftView, rightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityCollector.remove(this);
    }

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
        messageHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * 显示加载框消息
     */
    protected void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            messageHandler.obtainMessage(0).sendToTarget();
        } else {
            messageHandler.obtainMessage(1, message).sendToTarget();
        }
    }

    /**
     * 隐藏加载框
     */
    public void closeProgressDialog() {
        messageHandler.removeCallbacksAndMessages(null); // a show still queued must not come after the close
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new QGProgressDialog(BaseActivity.this, R.style.CustomProgressDialog);
            }
            String message = (msg.what == 1) ? msg.obj.toString() : getString(R.string.loadContent);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    };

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
