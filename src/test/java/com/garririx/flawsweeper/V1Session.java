package com.garririx.flawsweeper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * A V1 user logged in on the in-process stub server as LoginFragment does it (SMS code, then
 * login), who records mistakes as the photo screens do; and a bounded wait on the main looper.
 */
public class V1Session {
    public static final String PHONE = "13800000001";
    public final StubServer server;
    private final MyApplication app = MyApplication.getInstance();
    private final NetworkRequest request = NetworkRequest.getInstance();

    public V1Session() throws IOException {
        server = StubServer.start(0);
        System.setProperty("api_base_url", server.url());
        request.networkRequestCode(app, PHONE, new Reply<List<String>>());
        await(() -> server.ctb().smsCode(PHONE) != null);
        Reply<UserInfoData> login = new Reply<UserInfoData>() {
            @Override
            public void onGetDataSuccess(UserInfoData data) {
                // the part of LoginFragment.saveInfo that the More tab's header reads
                SharePreferenceUtil.setParam(app, "avatar", data.getUser().get(0).getAvatar());
            }
        };
        request.networkRequestLogin(app, PHONE, server.ctb().smsCode(PHONE), "1", login);
        await(() -> login.done);
    }

    /**
     * Records one mistake per picture of a grade and subject, each with an answer picture (ids
     * count up from 1).
     */
    public void record(int grade, int subject, int pictures) {
        String urls = "";
        for (int i = 0; i < pictures; i++) {
            urls += (i == 0 ? "" : ",") + server.url() + "files/" + i + ".jpg";
        }
        Reply<ErrorData> saved = new Reply<ErrorData>() {};
        request.uploadCTV3(app, "1", 0, grade, subject, urls, server.url() + "files/answer.jpg", "", "", 3, 0, saved);
        await(() -> saved.done);
    }

    public void stop() {
        System.clearProperty("api_base_url");
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static class Reply<T> extends ResponseHandler<T> {
        boolean done;

        Reply() {
            super(MyApplication.getInstance());
        }

        @Override
        public void onGetDataSuccess(T response) {
        }

        @Override
        public void onGetDataFail(String result) {
        }

        @Override
        public void onLastData() {
        }

        @Override
        public void onFinish() {
            done = true;
        }
    }
}
