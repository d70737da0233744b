package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;

import android.content.Context;

import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.entity.ErrorListEntity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.AppApi;
import server.StubServer;

/**
 * The question screens' tests: the in-process server with a V2 user, and the questions the user
 * has stored there.
 */
class QuestionSession {
    final Context context = RuntimeEnvironment.getApplication();
    final StubServer server;
    final AppApi api;

    QuestionSession() throws IOException {
        server = Stub.start();
        api = AppApi.of(server);
    }

    void stop() {
        Stub.stop(server);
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

    /** The bytes of a picture the camera leaves (photo). */
    static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};

    /** A picture file as the camera leaves it. */
    static String photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PICTURE);
        }
        return file.getPath();
    }
}
