/*
 * Base fragment activity with the same lifecycle handling as BaseAppCompatActivity: it is
 * registered with ActivityCollector between onCreate and onDestroy and calls the analytics agent
 * in onResume and onPause. It also shows a progress dialog driven by a handler. It adds toast
 * helpers that work from any thread. Its showLoading and dismissProgress are protected, and its
 * finish does not close the dialog.
 */
package com.garririx.flawsweeper.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.ActivityCollector;
import com.garririx.flawsweeper.view.QGProgressDialog;
import com.garririx.flawsweeper.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础类
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected QGProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with remove in onDestroy, so ActivityCollector.finishAll can reach this screen
        // during sign-out.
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

    /**
     * 用于启动Activity
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    public void showToast(String content) {
        // Uses the short duration; call showToastWithDuration for any other length.
        showToastWithDuration(content, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(final String content, final int duration) {
        // Compares the main looper's thread with the current one. On the main thread the toast
        // shows at once; otherwise it is posted with runOnUiThread. content and duration are final
        // so the Runnable can capture them.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastUtil.show(this, content, duration);
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(BaseFragmentActivity.this, content, duration);
                }
            });
        }
    }

    /**
     * 显示加载框
     */
    protected void showLoading() {
        // There is no text variant here, so the dialog always shows the loadContent string.
        messageHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * 隐藏加载框
     */
    protected void dismissProgress() {
        messageHandler.removeCallbacksAndMessages(null); // a show still queued must not come after the close
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles messages on the thread that built the activity, ignores them once the activity is
     * finishing, and creates the dialog on the first show request and reuses it afterwards.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (BaseFragmentActivity.this == null || BaseFragmentActivity.this.isFinishing())
                return;
            if (progressDialog == null) {
                progressDialog = new QGProgressDialog(BaseFragmentActivity.this, R.style.CustomProgressDialog);
            }
            String message = null;
            if (msg.what == 1) {
                message = msg.obj.toString();
            } else {
                message = getString(R.string.loadContent);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    };

}
