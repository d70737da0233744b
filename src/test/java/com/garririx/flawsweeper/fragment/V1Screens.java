package com.garririx.flawsweeper.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import server.StubServer;

/** What the V1 screen tests share: a session on the stub server, the hosts, waiting for Volley. */
final class V1Screens {
    static final String PHONE = "13800000001";

    private V1Screens() {
    }

    /** Logs the phone in with the code the server sent and keeps the avatar and name, as LoginFragment does. */
    static void logIn(StubServer server) {
        final MyApplication app = MyApplication.getInstance();
        NetworkRequest.getInstance().networkRequestCode(app, PHONE, quiet());
        settle();
        NetworkRequest.getInstance().networkRequestLogin(app, PHONE, server.ctb().smsCode(PHONE), "1", new ResponseHandler<UserInfoData>(app) {
            @Override
            public void onGetDataSuccess(UserInfoData data) {
                SharePreferenceUtil.setParam(app, "avatar", data.getUser().get(0).getAvatar());
                SharePreferenceUtil.setParam(app, "nickname", data.getUser().get(0).getNickname());
            }

            @Override
            public void onGetDataFail(String result) {
            }

            @Override
            public void onLastData() {
            }
        });
        settle();
    }

    static <T> ResponseHandler<T> quiet() {
        return new ResponseHandler<T>(MyApplication.getInstance()) {
            @Override
            public void onGetDataSuccess(T response) {
            }

            @Override
            public void onGetDataFail(String result) {
            }

            @Override
            public void onLastData() {
            }
        };
    }

    /** A tab of MainActivity: a fragment resumed in a FragmentActivity. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Starts the screen as Android would start the intent, and waits for its first requests. */
    static CommonFragmentActivity open(Intent intent) {
        assertNotNull("nothing started", intent);
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Clicks the view and lets the click handlers' frame end (ButterKnife drops a second click in one frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the last toast: ToastUtil's own view, or a plain one. */
    static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Runs the main looper (and its clock) until Volley has no request in flight, 10 s at most. */
    static void settle() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(MyApplication.getInstance().getRequestQueue());
            long end = System.currentTimeMillis() + 10000;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(10);
            } while (!requests.isEmpty() && System.currentTimeMillis() < end);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
