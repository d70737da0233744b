package com.garririx.flawsweeper.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.view.QGProgressDialog;

/**
 * 基础Fragment: subclasses build their view in initView() and fill it in initData(); the view's
 * @Bind fields are bound in between.
 */
public class BaseFragment extends Fragment {
    /**
     * The host activity, set in onAttach.
     */
    protected FragmentActivity activity;

    private QGProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView();
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * initData runs once the view is in its container, so it can also find views through the
     * activity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public View initView() {
        return null;
    }

    public void initData() {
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
    public void showProgressDialog(String message) {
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
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new QGProgressDialog(activity, R.style.CustomProgressDialog);
            }
            String message = (msg.what == 1) ? msg.obj.toString() : getString(R.string.loadContent);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    };

    public void toastShortOnUIThread(String pText) {
        toastOnUIThread(pText, Toast.LENGTH_SHORT);
    }

    public void toastLongOnUIThread(String pText) {
        toastOnUIThread(pText, Toast.LENGTH_LONG);
    }

    /**
     * Shown directly on the main thread, from any other thread through runOnUiThread.
     */
    private void toastOnUIThread(final String pText, final int pDuration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastUtil.show(activity, pText, pDuration);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, pText, pDuration);
                }
            });
        }
    }

    /**
     * Whether both groups have a checked button. With no grade and subject list (its request
     * failed) nothing is checked, and the user is told.
     */
    public boolean gradeAndSubjectChecked(RadioGroup grade, RadioGroup subject) {
        if (grade.getCheckedRadioButtonId() == -1 || subject.getCheckedRadioButtonId() == -1) {
            toastShortOnUIThread(getString(R.string.code_fail));
            return false;
        }
        return true;
    }

    public int dip2px(float dipValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
