/*
 * Base activity that registers each instance with ActivityCollector for its lifetime and reports
 * page start, page end, resume and pause to the analytics agent. showLoading and
 * showLoadingMessage post messages to a handler that builds a shared progress dialog on first use
 * and shows it. dismissProgress drops any show messages still queued before closing the dialog,
 * and finish calls it so the dialog does not outlive the activity.
 */
package com.garririx.flawsweeper.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.ActivityCollector;
import com.garririx.flawsweeper.view.QGProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础类
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    protected QGProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with remove in onDestroy, this lets UserAuth.invalidateUserIdentity close every
        // open screen through ActivityCollector.finishAll.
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
        dismissProgress();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * 显示加载框
     */
    public void showLoading() {
        // Safe to call from any thread, because the dialog work runs on the handler's thread; what
        // 0 selects the default loadContent text.
        messageHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * 显示加载框消息
     *
     * @param message
     */
    protected void showLoadingMessage(String message) {
        // Null or empty text falls back to the same what-0 message as showLoading; otherwise what
        // 1 carries the text in obj.
        if (TextUtils.isEmpty(message)) {
            messageHandler.obtainMessage(0).sendToTarget();
        } else {
            messageHandler.obtainMessage(1, message).sendToTarget();
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissProgress() {
        messageHandler.removeCallbacksAndMessages(null); // a show still queued must not come after the close
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that
     * constructed the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, queued show requests are dropped so no dialog is
            // attached to a closing window.
            if (BaseAppCompatActivity.this == null || BaseAppCompatActivity.this.isFinishing())
                return;
            // The dialog is created once and reused by every later show request.
            if (progressDialog == null) {
                progressDialog = new QGProgressDialog(BaseAppCompatActivity.this, R.style.CustomProgressDialog);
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
