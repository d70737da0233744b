package com.garririx.flawsweeper.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer of one ApiClient call. ApiClient calls onSuccess with the envelope's data as T, or
 * onFailure with the server's code and message, and then onFinish either way. Each default body
 * passes on to the older name of the same hook: onSuccess to onData, onFailure to onFailed and
 * then to onFailure(msg), which shows the message and calls onError; onFinish to onFinished.
 */
public abstract class ApiCallback<T> {
    private Context mContext;

    public ApiCallback(Context context) {
        this.mContext = context;
    }

    public void onSuccess(T data) {
        onData(data);
    }

    public void onData(T data) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailed(statusCode, headers, responseString, throwable);
    }

    public void onFailed(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(responseString);
    }

    public void onFailure(String errmsg) {
        if (mContext != null && !TextUtils.isEmpty(errmsg)) {
            Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
        }
        onError();
    }

    public void onError() {
    }

    public void onFinish() {
        onFinished();
    }

    public void onFinished() {
    }

    /**
     * T of the anonymous subclass, e.g. new ApiCallback<UploadInfo>(ctx){...} gives UploadInfo;
     * null for a raw ApiCallback.
     */
    Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return null;
    }
}
