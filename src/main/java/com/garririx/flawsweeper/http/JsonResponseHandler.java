package com.garririx.flawsweeper.http;

import android.content.Context;
import android.text.TextUtils;

import com.garririx.flawsweeper.util.ToastUtil;

import org.apache.http.Header;

/**
 * The answer of a LoginService call: onSuccess with the parsed data, or onFailure with the
 * server's code and message, which it shows.
 */
public abstract class JsonResponseHandler {
    private Context mContext;

    public JsonResponseHandler(Context context) {
        this.mContext = context;
    }

    public abstract void onSuccess(Object obj);

    public void onFailure(int failureReason, Header[] headers, String msg, Throwable error) {
        if (mContext != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(mContext, msg);
        }
    }
}
