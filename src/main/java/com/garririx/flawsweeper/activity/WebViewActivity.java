/*
 * Shows the page given by the "WEB_URL" intent extra in a WebView. When the user is logged in, the
 * app's auth cookies are copied into the CookieManager first; otherwise all cookies are cleared.
 * Page loads drive a progress dialog: onPageStarted shows it, and onPageFinished posts message 3,
 * which hides the empty view, sets the title and closes the dialog 200 ms later. A JavaScript
 * bridge named "android" lets the page close the screen, return video details, or, only while the
 * current page is an https page on the cookie domain, have ApiClient run a request and pass the
 * answer to a named page function. The progress dialog is shown through a handler and is skipped
 * once the activity is finishing.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.AuthCookie;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.view.QGProgressDialog;
import com.garririx.flawsweeper.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    /**
     * When flag equals FLAG_BANNER, pages load from cache when possible, and Back closes the
     * screen instead of walking the page history.
     */
    public static final int FLAG_BANNER = 10;
    public int flag = 0;

    /**
     * The leading dot scopes the cookies to the domain and its subdomains; isServicePage strips it
     * to match the bare host as well.
     */
    private static final String COOKIE_DOMAIN = ".service.example";

    /**
     * Volatile because the WebViewClient callbacks write it while the bridge's sendRequest reads
     * it, and JavascriptInterface methods run on a WebView background thread.
     */
    private volatile String currentPageUrl;

    private WebView mWebView;
    private TextView titleText;
    private View returnView;

    private String webUrl;
    private boolean isOnPause;
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        titleText = (TextView) findViewById(R.id.title_textview);
        returnView = findViewById(R.id.returnhome_imageview);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.empty_view);
        mWebView = (WebView) findViewById(R.id.webview);
        webUrl = getIntent().getStringExtra("WEB_URL");


        initData();

    }

    public void initData() {

        hardwareAccelerate();

        // Cookies are set before loadUrl so that the first request already carries them.
        setCookies(webUrl);
        initWebViewSettings(mWebView);
        mWebView.loadUrl(webUrl);
    }

    private void hardwareAccelerate() {
        int version = getPhoneSDKInt();
        // ICE_CREAM_SANDWICH is API level 14; when getPhoneSDKInt returns 0, the flag is not set.
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }


    /**
     * 设置上传的cookie
     *
     * @param url
     */
    public void setCookies(String url) {
        // Each cookie is written as its toString() followed by "; Domain=.service.example; ". Any
        // exception is printed and ends the loop, so later cookies are skipped.
        if (MyApplication.getInstance().getLoggedIn()) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            try {
                if (AuthCookie.getCookie() != null) {
                    for (int i = 0; i < AuthCookie.getCookie().size(); i++) {
                        StringBuilder cookieString = new StringBuilder().append(AuthCookie.getCookie().get(i).toString())
                                .append("; Domain=").append(COOKIE_DOMAIN).append("; ");
                        cookieManager.setCookie(url, cookieString.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * WebView初始化
     *
     * @param mWebView
     */
    private void initWebViewSettings(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //**非常重要** 这个属性允许JS调用window.open方法打开新窗口
        // 设置缓存模式
        if (flag == FLAG_BANNER) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // File access, app cache, web databases and saved form data are all turned off.
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setSaveFormData(false);

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Page scripts reach the JavascriptBridge methods as window.android.<method>(...).
        mWebView.addJavascriptInterface(new JavascriptBridge(), "android");
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        });
        // 设置webview监听
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs ending in ".pdf" go to an external viewer through ACTION_VIEW; all others
                // load in this WebView. Returning true stops the WebView from also loading the URL
                // itself.
                if (url.endsWith(".pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated at both start and finish, so a redirect leaves the final URL for
                // isServicePage to check.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                super.onPageFinished(view, url);
                // Message 3 runs the delayed tidy-up in handler.
                handler.sendEmptyMessage(3);
            }

        });
    }

    private boolean isServicePage() {
        String url = currentPageUrl;
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Locale.US keeps the lower-casing independent of the device's language setting.
        host = host.toLowerCase(Locale.US);
        return host.equals(COOKIE_DOMAIN.substring(1)) || host.endsWith(COOKIE_DOMAIN);
    }


    public class JavascriptBridge {
        @JavascriptInterface
        public void finishPage() {
            finish();
        }

        @JavascriptInterface
        public void getVideoInfo(String videoTitle, String videoId) {
            Intent data = new Intent();
            data.putExtra("videoTitle", videoTitle);
            data.putExtra("videoId", videoId);
            setResult(RESULT_OK, data);
            finish();
        }

        @JavascriptInterface
        public void sendRequest(String json) {
            // Requests from any page other than an https page on the service domain are dropped
            // without a reply.
            if (!isServicePage()) {
                return;
            }
            try {
                // Expects {"url","requestMethod","callbackMethodName","param":{...}}. A missing
                // key throws JSONException, which is printed, and the request is dropped. Each
                // param value is read with getString, so numbers reach the map as text.
                JSONObject root = new JSONObject(json);
                final String url = root.getString("url");
                final String requestMethod = root.getString("requestMethod");
                final String callbackMethodName = root.getString("callbackMethodName");
                JSONObject paramObj = root.getJSONObject("param");
                Iterator<String> keys = paramObj.keys();
                HashMap<String, String> paramMap = new HashMap<String, String>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = paramObj.getString(key);
                    paramMap.put(key, value);
                }
                // Only the success path is overridden here, so on failure the page's callback is
                // not called.
                ApiClient.getInstance().sendRequest(
                        WebViewActivity.this,
                        requestMethod,
                        url,
                        paramMap,
                        new ApiCallback<String>(WebViewActivity.this) {
                            @Override
                            public void onSuccess(String s) {
                                // A plain function name only, given the answer parsed from a string literal (its
                                // '%' kept from the %-decoding a javascript: URL gets), never run as script.
                                if (callbackMethodName.matches("[A-Za-z_$][A-Za-z0-9_$]*") && mWebView != null) {
                                    mWebView.loadUrl("javascript:" + callbackMethodName + "(JSON.parse("
                                            + JSONObject.quote(s).replace("%", "%25") + "))");
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // Calls WebView.onPause by reflection. isOnPause records that it ran, so onResume
                // only resumes a WebView that was actually paused.
                Method onPauseMethod = mWebView.getClass().getMethod("onPause");
                onPauseMethod.invoke(mWebView, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (mWebView != null) {
                    Method onResumeMethod = mWebView.getClass().getMethod("onResume");
                    onResumeMethod.invoke(mWebView, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Hides the view and turns on built-in zoom, then clears the mWebView reference only
            // after the zoom-controls timeout has passed.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView = null;
                }
            }, timeout);
        }
        isOnPause = false;
    }

    /**
     * 获取当前设备的SDK版本
     */
    public int getPhoneSDKInt() {
        // Parses the Build.VERSION.SDK string and returns 0 if it is not a number.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Message codes: 1 closes the dialog, 2 closes it and shows the send_fail toast, and 3 waits
     * 200 ms before hiding the empty view, taking the page title and closing the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    closeProgressDialog();
                    break;
                }
                case 2: {
                    closeProgressDialog();
                    ToastUtil.show(WebViewActivity.this, WebViewActivity.this.getString(R.string.send_fail));
                    break;
                }
                case 3: {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setVisibility(View.GONE);
                            titleText.setText(mWebView.getTitle());
                            closeProgressDialog();
                        }
                    }, 200);

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With no history, or for banner pages, Back stops loading and closes the screen
            // instead of going back.
            if (mWebView.canGoBack() && flag != FLAG_BANNER) {
                mWebView.goBack();
                return false;
            } else {
                mWebView.stopLoading();
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the dialog on first use. A message with what 1 shows its obj as the text; any other
     * message shows the loadContent string.
     */
    private Handler showProgressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new QGProgressDialog(WebViewActivity.this, R.style.CustomProgressDialog);
            }
            String message = (msg.what == 1) ? msg.obj.toString() : getString(R.string.loadContent);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    };

    @Override
    public void showProgressDialog() {
        showProgressDialogHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    protected void showProgressDialog(String message) {
        // Null or empty text falls back to the default loading message.
        if (TextUtils.isEmpty(message)) {
            showProgressDialogHandler.obtainMessage(0).sendToTarget();
        } else {
            showProgressDialogHandler.obtainMessage(1, message).sendToTarget();
        }
    }

    @Override
    public void closeProgressDialog() {
        // Runs directly rather than through the handler, so it only dismisses a dialog that the
        // handler has already shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
