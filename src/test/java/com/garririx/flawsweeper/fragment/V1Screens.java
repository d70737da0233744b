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
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.http.ResponseHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

/** What the V1 screen tests share: the hosts, clicks and texts, waiting for Volley. */
final class V1Screens {

    private V1Screens() {
    }

    /** A ResponseHandler that only keeps the answer. */
    static <T> ResponseHandler<T> quiet() {
        return new Stub.Reply<T>() {};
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

    /** Runs the main looper until Volley has no request in flight. */
    static void settle() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(MyApplication.getInstance().getRequestQueue());
            Stub.await(requests::isEmpty);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
