/*
 * Exercises NetworkRequest against a stub server that is started fresh for each test, with
 * Stub.Reply as the ResponseHandler. A Reply records data, the failure text, a last flag and a
 * finished flag. Each test sends a request and then blocks in await until the reply is finished,
 * while Stub.await runs the main looper. The tests cover SMS login and its cookie, campus search
 * and joining, an upload round trip, saving and paging mistakes, the version check and a server
 * error.
 */
package com.garririx.flawsweeper.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.Stub.Reply;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.CampusData;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.entity.JoinCampusData;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.entity.VersionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import server.StubServer;

/**
 * NetworkRequest against the stub server, through the app's own ResponseHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private final MyApplication app = MyApplication.getInstance();
    private final NetworkRequest request = NetworkRequest.getInstance();

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void theCodeLogsInAndTheStoredCookieIdentifiesTheUserLater() {
        // The code is requested first so that the server has an SMS code for PHONE for smsCode to
        // read.
        await(request::networkRequestCode, PHONE, new Reply<List<String>>() {});
        Reply<UserInfoData> login = new Reply<UserInfoData>() {};
        request.networkRequestLogin(app, PHONE, server.ctb().smsCode(PHONE), "1", login);
        // A user who has just logged in belongs to no campus yet, so the org code is empty.
        assertEquals("", await(login).data.getUser().get(0).getOrgcode());
        // The stored cookie must hold exactly three pairs joined by "; ", with ui numeric.
        assertTrue(app.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", "").matches("us=\\w+; ui=\\d+; al=\\w+"));

        Reply<CampusData> campuses = new Reply<CampusData>() {};
        request.networkRequestCampus(app, "1", "39.91", "116.41", "1", campuses);
        CampusData.CampusListModel nearest = await(campuses).data.getCampusList().get(0);
        assertEquals("东城校区", nearest.getName());
        Reply<JoinCampusData> join = new Reply<JoinCampusData>() {};
        // This overload takes the chosen campus's org code and phone, and it joins that campus
        // instead of searching.
        request.networkRequestCampus(app, nearest.getOrg_code(), nearest.getTel(), join);
        await(join);

        Reply<UserInfoData> info = new Reply<UserInfoData>() {};
        request.networkRequestUserInfo(app, info);
        UserInfoData.User user = await(info).data.getUser().get(0);
        assertEquals(PHONE, user.getPhone());
        // The phone of the user's campus equals the joined campus's, which shows that the join was
        // kept for the user the cookie names.
        assertEquals(nearest.getTel(), user.getOrginfo().getTel());
    }

    @Test
    public void aWrongCodeFailsWithTheServersReason() {
        await(request::networkRequestCode, PHONE, new Reply<List<String>>() {});
        Reply<UserInfoData> login = new Reply<UserInfoData>() {};
        // The "x" prefix makes the code wrong for sure; fail carries the server's own message, and
        // data stays null.
        request.networkRequestLogin(app, PHONE, "x" + server.ctb().smsCode(PHONE), "1", login);
        assertEquals("验证码错误", await(login).fail);
        assertNull(login.data);
    }

    @Test
    public void mistakesComeNewestFirstPageByPageUntilTheLastData() throws Exception {
        Stub.loginV1(server, PHONE);
        File picture = new File(app.getCacheDir(), "ct_temp.jpg");
        // JPEG start bytes followed by CR, LF and two dashes, which look like the start of a
        // multipart boundary line, so a byte-exact round trip shows the body was not altered.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, '\r', '\n', '-', '-', 1, 2};
        Files.write(picture.toPath(), bytes);
        String url = await(request::uploadPic, picture.getPath(), new Reply<UploadInfo>() {}).data.getUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        Reply<ErrorData> saved = new Reply<ErrorData>() {};
        // One upload with three comma-joined picture URLs, for grade 2 and subject 3, yields three
        // mistakes in the returned list.
        request.uploadCTV3(app, "1", 0, 2, 3, url + "," + url + "," + url, null, "", "", 3, 0, saved);
        assertEquals(3, await(saved).data.getCtlist().size());

        // Page size "2" from the start, with the grade list requested: the two newest, ids 3 and
        // 2, plus the grade-subject entry built from grade 2 and subject 3.
        ErrorData first = list("0", "1");
        assertEquals("初二英语", first.getGradesubjectlist().get(0).getName());
        // as a bundle holds it (a Ctlist takes its ErrorData along)
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(first);
        assertEquals("3", first.getCtlist().get(0).getId());
        assertEquals("2", first.getCtlist().get(1).getId());
        // Continuing after id 2 without the grade list leaves only id 1.
        ErrorData second = list("2", "0");
        assertEquals(1, second.getCtlist().size());
        assertEquals("1", second.getCtlist().get(0).getId());
        Reply<ErrorData> end = new Reply<ErrorData>() {};
        request.networkRequest_Error_List_Info(app, "1", "2", "3", "2", "0", end);
        // Starting after id 1, the oldest, with the same two ids as the upload, nothing remains;
        // the reply is flagged last and carries no data.
        assertTrue(await(end).last);
        assertNull(end.data);
    }

    @Test
    public void onlyANewerVersionIsOffered() {
        Reply<VersionData> none = new Reply<VersionData>() {};
        request.networkRequest_check_version(app, "1", "302", none);
        // With no version published, code 302 gets no offer: the reply is flagged last and has no
        // data.
        assertTrue(await(none).last);
        assertNull(none.data);

        // Version code 310 is higher than the 302 sent below, so it is offered, with its forced
        // flag of "1".
        server.ctb().publishVersion("3.1.0", "310", "1", "新版本", server.url() + "files/app.apk");
        Reply<VersionData> newer = new Reply<VersionData>() {};
        request.networkRequest_check_version(app, "1", "302", newer);
        assertEquals("3.1.0", await(newer).data.getData().getVersion());
        assertEquals("1", newer.data.getData().getForced());
    }

    /** A server error, not only a timeout, ends the request through onFailure. */
    @Test
    public void aServerErrorEndsTheRequest() {
        server.http().createContext("/ctb/checkversion.php", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        Reply<VersionData> reply = new Reply<VersionData>() {};
        request.networkRequest_check_version(app, "1", "302", reply);
        // await returning at all proves finished was set; data stays null on the failure path.
        assertNull(await(reply).data);
    }

    private ErrorData list(String startid, String isgetgradelist) {
        Reply<ErrorData> reply = new Reply<ErrorData>() {};
        // Empty filters with page size "2", as the first pages above use.
        request.networkRequest_Error_List_Info(app, startid, "", "", "2", isgetgradelist, reply);
        return await(reply).data;
    }

    /**
     * Matches the NetworkRequest methods that take a context, one string and a handler, so they
     * can be passed as method references to await.
     */
    private interface Call {
        void send(Context context, String argument, ResponseHandler<?> handler);
    }

    private <R extends Reply<?>> R await(Call call, String argument, R reply) {
        call.send(app, argument, reply);
        return await(reply);
    }

    /** Runs the main looper until the reply is finished. */
    private static <R extends Reply<?>> R await(R reply) {
        // Stub.await keeps running the main looper until the condition holds, so Volley's
        // callbacks on that looper can set finished.
        Stub.await(() -> reply.finished);
        return reply;
    }
}
