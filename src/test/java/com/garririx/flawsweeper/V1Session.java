package com.garririx.flawsweeper;

import static com.garririx.flawsweeper.Stub.await;

import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.http.NetworkRequest;

import java.io.IOException;

import server.StubServer;

/**
 * A V1 user logged in on the in-process stub server as LoginFragment does it (SMS code, then
 * login), who records mistakes as the photo screens do.
 */
public class V1Session {
    public static final String PHONE = "13800000001";
    public final StubServer server;

    public V1Session() throws IOException {
        server = Stub.start();
        Stub.loginV1(server, PHONE);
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
        Stub.Reply<ErrorData> saved = new Stub.Reply<ErrorData>() {};
        NetworkRequest.getInstance().uploadCTV3(MyApplication.getInstance(), "1", 0, grade, subject, urls,
                server.url() + "files/answer.jpg", "", "", 3, 0, saved);
        await(() -> saved.finished);
    }

    public void stop() {
        Stub.stop(server);
    }
}
