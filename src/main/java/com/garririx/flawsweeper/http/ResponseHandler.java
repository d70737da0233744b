/*
 * Handles Volley responses for a JSON reply that carries either a "result" or a "code" status. A
 * successful "data" field is turned into the subclass's type argument and passed to
 * onGetDataSuccess. A failure description goes to onGetDataFail, and the empty-list replies go to
 * onLastData. Network errors become a localized message that onFailure logs and shows as a toast.
 * onFinish closes each path, so subclasses override only the callbacks they need.
 */
package com.garririx.flawsweeper.http;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.DebugUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class ResponseHandler<T> implements Response.Listener<String>, Response.ErrorListener {

    private Context mContext;

    public ResponseHandler(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onResponse(String content) {
        // This literal match runs on the raw text before any parsing, and parsing still continues
        // afterwards, so the success path below can also run for the same reply.
        if (content.contains("\"result\":\"E_SUCCESS\",\"desc\":\"\",\"data\":{\"data\":[]}")) {
            onLastData();
        }
        DebugUtil.error(content);

        try {
            // Keeps the text from the first '{' to the last '}', so a wrapper such as cb({...});
            // becomes {...}. With no brace, substring throws, the generic catch prints it, and
            // onFinish still runs.
            JSONObject json = new JSONObject(content.substring(content.indexOf("{"), content.lastIndexOf("}") + 1));
            if (
                    (json.has("result") && json.getString("result").equals("E_SUCCESS")) ||
                    (json.has("code") && json.getString("code").equals("E0000000"))
            ) {
                Gson gson = new Gson();
                Type type = getType();
                // Success without a data key reports null and returns early, so onFinish is called
                // once here instead of at the end.
                if (!json.has("data")) {
                    onGetDataSuccess(null);
                    onFinish();
                    return;
                }

                String data = json.getString("data");
                // For String or Object, or when no type argument is found, the raw data text is
                // passed, or the whole reply if data is empty. Any other T is parsed by Gson, with
                // empty data giving null. For example, data {"user":[...]} with T = UserInfoData
                // becomes a UserInfoData.
                Object object = (type != String.class && type != Object.class) ? data.equals("") ? null : gson.fromJson(data, type) : (data != null && !data.equals("") ? data : content);
                // Both lists empty means there is nothing more to show, so onLastData replaces the
                // success callback.
                if (data.contains("\"gradesubjectlist\":[]") && data.contains("\"ctlist\":[]")) {
                    onLastData();
                } else {
                    onGetDataSuccess((T) object);
                }
            } else if (json.has("result") && json.getString("result").equals("E_FAIL")) {
                // Replies with any other result value get no success or failure callback, only
                // onFinish.
                onGetDataFail(json.getString("desc"));
            }

            // Replies that carry only a "code" also get the raw text through onFinish(content),
            // before the onFinish() below.
            if (!json.has("result")) {
                onFinish(content);
            }

        } catch (JsonSyntaxException e) {
            // 解析失败时忽略
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFinish();
    }

    /**
     * Delegates with null, so subclasses override only the one-argument form.
     */
    public void onFinish() {
        onFinish(null);
    }
    /**
     * 最终调用
     * @param content 原始数据
     */
    public void onFinish(String content) {}

    /**
     * 失败回调
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A timeout reaches onFailure with its own message, every other Volley error with the
            // message of no connection; onFailure then calls onFinish.
            if (error.toString().equals("com.android.volley.TimeoutError")) {
                onFailure(0, null, mContext.getResources().getString(R.string.network_timeout), null);
            } else {
                onFailure(0, null, mContext.getResources().getString(R.string.network_not_connected), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (mContext != null && responseString != null) {
            DebugUtil.error(responseString);
            if (mContext != null && !responseString.trim().equals("")) {
				Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
			}
		}
		onFinish();
	}

	public abstract void onGetDataSuccess(T response);
	public abstract void onGetDataFail(String result);
	public abstract void onLastData(); // 对于一些返回数据为空的情况进行处理

	/**
	 * Reads T from the direct generic superclass. An anonymous new
	 * ResponseHandler<UserInfoData>(ctx){} yields UserInfoData; a raw or deeper subclass falls
	 * back to String.
	 */
	private Type getType() {
		Type type = String.class;
		Type mySuperClass = getClass().getGenericSuperclass();
		if (mySuperClass instanceof ParameterizedType) {
			type = ((ParameterizedType) mySuperClass).getActualTypeArguments()[0];
		}
		return type;
	}

}
