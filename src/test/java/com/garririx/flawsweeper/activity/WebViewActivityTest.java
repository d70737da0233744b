/*
 * Drives the JavaScript bridge that WebViewActivity registers as "android" on its WebView, calling
 * it the way a page's script would, with a stub server answering requests. Before each test,
 * openThePage logs in and opens the activity on PAGE. The bridge helper first reports a page start
 * for the given URL to the WebViewClient, and only then fetches the interface, so each call is
 * made as if from that page. Answers are read from the last URL the shadow WebView loaded, because
 * the bridge replies by loading a javascript: URL.
 */
package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garririx.flawsweeper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.AppApi;

/** J28: the page's bridge "android" of WebViewActivity, driven as the page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends ServerScreen {
    private static final String PAGE = "https://www.service.example/task.html";

    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void openThePage() {
        loginAs(AppApi.STUDENT_PHONE);
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(context, WebViewActivity.class).putExtra("WEB_URL", PAGE)).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
    }

    private WebViewActivity.JavascriptBridge bridge(String pageUrl) {
        ShadowWebView page = shadowOf(webView);
        // Reporting the page start is what sets the calling page, and anotherSitesPageGetsNoAnswer
        // relies on this to call from other URLs.
        page.getWebViewClient().onPageStarted(webView, pageUrl, null);
        return (WebViewActivity.JavascriptBridge) page.getJavascriptInterface("android");
    }

    private static String request(String url) {
        // Builds the JSON a page script passes: a POST to url, an empty param object, and onAnswer
        // as the name of the script function that gets the reply.
        return "{\"url\":\"" + url + "\",\"requestMethod\":\"POST\",\"callbackMethodName\":\"onAnswer\",\"param\":{}}";
    }

    @Test
    public void sendRequestAnswersTheServicePageWithTheServersAnswer() {
        // The al cookie left by loginAs is visible for PAGE's URL, so the service page shares the
        // app's session.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("al="));
        bridge(PAGE).sendRequest(request(server.url() + "app/getUserInfo"));
        // The reply arrives asynchronously, so await polls until the bridge has loaded its
        // javascript:onAnswer( callback.
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onAnswer("));
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer.contains(AppApi.STUDENT_PHONE));
        assertTrue(answer, answer.startsWith("javascript:onAnswer(JSON.parse(\"{") && answer.endsWith("}\"))")); // parsed from a string
    }

    /** Another site's page, or the service's own page over plain http, gets no answer. */
    @Test
    public void anotherSitesPageGetsNoAnswer() throws Exception {
        bridge("http://other.example/").sendRequest(request(server.url() + "app/getUserInfo"));
        bridge("http://www.service.example/task.html").sendRequest(request(server.url() + "app/getUserInfo"));
        // No callback is expected, so nothing can be awaited. The loop idles the main looper 50
        // times with 10 ms sleeps, about half a second, to give any late reply time to arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The last loaded URL is still the page itself, which shows that neither call produced a
        // javascript: reply.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void getVideoInfoReturnsTheVideoToTheCaller() {
        // Only the second argument, v42, is checked, and it must come back under videoId in the
        // result intent.
        bridge(PAGE).getVideoInfo("函数", "v42");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("v42", shadowOf(activity).getResultIntent().getStringExtra("videoId"));
    }
}
