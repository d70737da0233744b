package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import server.AppApi;
import server.StubServer;

/**
 * The question screens' tests: the in-process server, a V2 login as LoginActivity makes it, and
 * waiting for Volley and OSS by idling the main looper.
 */
class QuestionSession {
    final Context context = RuntimeEnvironment.getApplication();
    final StubServer server;
    final AppApi api;

    QuestionSession() throws IOException {
        server = StubServer.start(0);
        api = AppApi.of(server);
        System.setProperty("api_base_url", server.url());
        System.setProperty("oss_endpoint", server.url() + "oss");
    }

    void stop() {
        System.clearProperty("api_base_url");
        System.clearProperty("oss_endpoint");
        server.stop();
    }

    /** ApiClient.login, then getUserInfo, UserAuth.saveUserinfo and UserAuth.login. */
    void login(String phone) {
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().login(context, phone, AppApi.PASSWORD, new ApiCallback<Object>(context) {
            @Override
            public void onSuccess(Object uid) {
                ApiClient.getInstance().getUserInfo(context, new ApiCallback<AppGetUserInfoModel>(context) {
                    @Override
                    public void onSuccess(AppGetUserInfoModel model) {
                        UserAuth.getInstance().saveUserinfo(context, model.getUserinfo());
                        UserAuth.getInstance().login(context);
                        done[0] = true;
                    }
                });
            }
        });
        await(() -> done[0]);
    }

    /** The grade and subject lists the photo screens offer (SharePreferenceTool "grade", "subject"). */
    void cacheGradesAndSubjects() {
        SharePreferenceUtil.putString(context, "grade", "[{\"id\":7,\"name\":\"初一\",\"relate_subject\":\"1,2\"},"
                + "{\"id\":8,\"name\":\"初二\",\"relate_subject\":\"2\"}]", "SharePreferenceTool");
        SharePreferenceUtil.putString(context, "subject", "[{\"id\":1,\"name\":\"语文\"},{\"id\":2,\"name\":\"数学\"}]",
                "SharePreferenceTool");
    }

    /** The user's questions as the server lists them (getErrorList), newest first. */
    ErrorListEntity errorList(String grade, String subject) {
        final ErrorListEntity[] list = new ErrorListEntity[1];
        ApiClient.getInstance().getErrorList(context, grade, subject, "0", "0", new ApiCallback<ErrorListEntity>(context) {
            @Override
            public void onSuccess(ErrorListEntity entity) {
                list[0] = entity;
            }
        });
        await(() -> list[0] != null);
        return list[0];
    }

    /** A question stored through uploadQuestion, with an answer picture when answer is true. */
    void addQuestion(String grade, String subject, boolean answer) {
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().uploadQuestion(context, "t", "0", grade, subject, "http://pic.example/q.jpg",
                answer ? "http://pic.example/a.jpg" : "", "book", "", "3.0", "2.0", "0", new ApiCallback<Object>(context) {
                    @Override
                    public void onSuccess(Object entity) {
                        done[0] = true;
                    }
                });
        await(() -> done[0]);
    }

    /** A picture file as the camera leaves it. */
    static String photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        }
        return file.getPath();
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
