package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garririx.flawsweeper.R;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.auth.AuthCookie;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppApi;
import server.StubServer;

/**
 * The V2 screens' tests: the in-process stub server, a user logged in as LoginActivity does it,
 * and a bounded wait for Volley and OSS answers.
 */
class V2Session {

    static StubServer start() throws IOException {
        StubServer server = StubServer.start(0);
        System.setProperty("api_base_url", server.url());
        System.setProperty("oss_endpoint", server.url() + "oss");
        AuthCookie.setCookie(null);
        return server;
    }

    static void stop(StubServer server) {
        System.clearProperty("api_base_url");
        System.clearProperty("oss_endpoint");
        server.stop();
    }

    /** ApiClient.login and UserAuth.login, then the user of getUserInfo saved by UserAuth. */
    static void login(String phone) {
        final Context app = RuntimeEnvironment.getApplication();
        final List<Object> answers = new ArrayList<>();
        ApiClient.getInstance().login(app, phone, AppApi.PASSWORD, new ApiCallback<Object>(app) {
            @Override
            public void onSuccess(Object uid) {
                answers.add(uid);
            }
        });
        await(() -> answers.size() == 1);
        UserAuth.getInstance().login(app);
        ApiClient.getInstance().getUserInfo(app, new ApiCallback<AppGetUserInfoModel>(app) {
            @Override
            public void onSuccess(AppGetUserInfoModel model) {
                UserAuth.getInstance().saveUserinfo(app, model.getUserinfo());
                answers.add(model);
            }
        });
        await(() -> answers.size() == 2);
    }

    /**
     * Runs the AreaSchoolActivity that the host started and taps the rows at the positions, each
     * in the list that the tap before it brought.
     */
    static AreaSchoolActivity pick(Activity host, int... positions) {
        AreaSchoolActivity picker = Robolectric.buildActivity(AreaSchoolActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        for (int position : positions) {
            await(() -> adapter.getCount() > position);
            Object first = adapter.getItem(0);
            list.performItemClick(null, position, position);
            await(() -> picker.isFinishing() || adapter.getItem(0) != first);
        }
        return picker;
    }

    /** Runs the main looper until done, for 15 s at most. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
