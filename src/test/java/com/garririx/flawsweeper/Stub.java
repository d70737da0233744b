package com.garririx.flawsweeper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.auth.AuthCookie;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppApi;
import server.StubServer;

/**
 * What the tests against the in-process stub server share: the server with the app's settings
 * pointed at it, a bounded wait on the main looper, and a login as the V1 and the V2 screens make it.
 */
public final class Stub {

    /** The settings the uploaded pictures are fetched from: the stub's bucket. */
    private static final String[] PICTURE_URLS = {"pic_url", "pic_photos_url", "pic_images_url"};

    private Stub() {
    }

    /** Starts the stub server on a free port, points the API and OSS settings at it, with no V2 session. */
    public static StubServer start() throws IOException {
        StubServer server = StubServer.start(0);
        System.setProperty("api_base_url", server.url());
        System.setProperty("oss_endpoint", server.url() + "oss");
        for (String picture : PICTURE_URLS) {
            System.setProperty(picture, server.url() + "flawsweeper/");
        }
        AuthCookie.setCookie(null);
        return server;
    }

    public static void stop(StubServer server) {
        System.clearProperty("api_base_url");
        System.clearProperty("oss_endpoint");
        for (String picture : PICTURE_URLS) {
            System.clearProperty(picture);
        }
        server.stop();
    }

    /**
     * Runs the main looper (its clock 10 ms on each round) at least once, then until the condition
     * holds, for at most 15 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A V1 login as LoginFragment makes it: the SMS code the server sends, then the login with it,
     * keeping the avatar and the nickname as LoginFragment.saveInfo does.
     */
    public static void loginV1(StubServer server, String phone) {
        final MyApplication app = MyApplication.getInstance();
        Reply<List<String>> code = new Reply<List<String>>() {};
        NetworkRequest.getInstance().networkRequestCode(app, phone, code);
        await(() -> code.finished && server.ctb().smsCode(phone) != null);
        Reply<UserInfoData> login = new Reply<UserInfoData>() {
            @Override
            public void onGetDataSuccess(UserInfoData data) {
                super.onGetDataSuccess(data);
                SharePreferenceUtil.setParam(app, "avatar", data.getUser().get(0).getAvatar());
                SharePreferenceUtil.setParam(app, "nickname", data.getUser().get(0).getNickname());
            }
        };
        NetworkRequest.getInstance().networkRequestLogin(app, phone, server.ctb().smsCode(phone), "1", login);
        await(() -> login.finished);
    }

    /** ApiClient.login with the stub's password: the V2 session alone, as the login screens start it. */
    public static void apiLogin(String phone) {
        final Context app = RuntimeEnvironment.getApplication();
        final Object[] uid = {null};
        ApiClient.getInstance().login(app, phone, AppApi.PASSWORD, new ApiCallback<Object>(app) {
            @Override
            public void onSuccess(Object answer) {
                uid[0] = answer;
            }
        });
        await(() -> uid[0] != null);
    }

    /**
     * A V2 login as LoginActivity makes it: ApiClient.login, UserAuth.login (which keeps the grade,
     * class and subject lists), then getUserInfo kept by UserAuth.saveUserinfo.
     */
    public static void loginV2(String phone) {
        final Context app = RuntimeEnvironment.getApplication();
        apiLogin(phone);
        UserAuth.getInstance().login(app);
        final boolean[] saved = {false};
        ApiClient.getInstance().getUserInfo(app, new ApiCallback<AppGetUserInfoModel>(app) {
            @Override
            public void onSuccess(AppGetUserInfoModel model) {
                UserAuth.getInstance().saveUserinfo(app, model.getUserinfo());
                saved[0] = true;
            }
        });
        await(() -> saved[0] && !SharePreferenceUtil.getString(app, "subject", "SharePreferenceTool").isEmpty());
    }

    /** Keeps what a V1 ResponseHandler is told; subclass it with the type ({}), as the app does. */
    public abstract static class Reply<T> extends ResponseHandler<T> {
        public T data;
        public String fail;
        public boolean last;
        public boolean finished;

        public Reply() {
            super(MyApplication.getInstance());
        }

        @Override
        public void onGetDataSuccess(T response) {
            data = response;
        }

        @Override
        public void onGetDataFail(String result) {
            fail = result;
        }

        @Override
        public void onLastData() {
            last = true;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }
}
