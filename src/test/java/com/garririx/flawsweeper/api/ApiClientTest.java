/*
 * Exercises ApiClient's password login, user info, verification-code and code-login calls against
 * a stub server that is started and stopped around each test. Each ApiCallback records what it
 * receives into events. await runs the main looper until something has been recorded, so the
 * assertions only look at events after a callback has fired. The tests cover a session surviving
 * from login into a later call, a wrong password reaching onFailure with the server's code and
 * message, and the image code the server demands after three SMS requests for one phone.
 */
package com.garririx.flawsweeper.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.auth.AuthCookie;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.Uid;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppApi;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the callbacks and the assertions, and cleared before each checked call so the
     * lists can be compared exactly.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void passwordLoginKeepsTheSessionForGetUserInfo() {
        ApiClient.getInstance().login(context, AppApi.STUDENT_PHONE, AppApi.PASSWORD, new ApiCallback(context) {
            @Override
            public void onSuccess(Object o) {
                events.add(o);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        // await returns at the first recorded event, and only events.get(0) is checked here.
        await();
        assertTrue(events.get(0) instanceof Uid);
        // The stored cookie line is the al cookie with an expiry, kept from the login response.
        assertTrue(AuthCookie.getCookie().get(0).matches("al=\\w+; expires=.*"));

        events.clear();
        ApiClient.getInstance().getUserInfo(context, new ApiCallback<AppGetUserInfoModel>(context) {
            @Override
            public void onSuccess(AppGetUserInfoModel model) {
                events.add(model.getUserinfo().getPhone());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        await();
        // The phone comes from the user info that the kept session unlocked, and onSuccess records
        // it before onFinish runs.
        assertEquals(Arrays.asList(AppApi.STUDENT_PHONE, "finish"), events);
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessageThenOnFinish() {
        ApiClient.getInstance().login(context, AppApi.STUDENT_PHONE, "wrong", new ApiCallback(context) {
            @Override
            public void onFailure(int code, Header[] headers, String msg, Throwable throwable) {
                events.add(code);
                events.add(msg);
                // Calling the parent keeps its default handling, which is what shows the toast
                // checked below.
                super.onFailure(code, headers, msg, throwable);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        await();
        // onFailure gets the server's error code and message, and onFinish runs after it.
        assertEquals(Arrays.asList(301003, "手机号或密码错误", "finish"), events);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login leaves no cookie stored.
        assertNull(AuthCookie.getCookie());
    }

    @Test
    public void afterThreeCodesTheImageCodeIsAskedForAndThenLetsTheCodeLoginThrough() throws Exception {
        String phone = AppApi.STUDENT_PHONE;
        // The first three requests for the phone go through without an image code.
        for (int i = 0; i < 3; i++) {
            sendVerifyCode(phone, "");
            assertEquals(Arrays.asList("sent", "finish"), events);
        }
        sendVerifyCode(phone, "");
        // The fourth request is refused with 301023. The callback's onFailure records only the
        // code, and onFinish still follows.
        assertEquals(Arrays.asList(301023, "finish"), events);

        byte[] png;
        // Fetches the image for this phone straight from the stub server, as the app would show it
        // to the user.
        try (InputStream in = new URL(server.url() + "app/getimgvcode?phonenumber=" + phone).openStream()) {
            png = in.readAllBytes();
        }
        // The first four bytes match the start of the PNG signature, so the answer is an image.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // AppApi reads back the code the server drew, so the fifth request can carry it the way a
        // user would type it.
        sendVerifyCode(phone, AppApi.of(server).imageCode(phone));
        assertEquals(Arrays.asList("sent", "finish"), events);

        ApiClient.getInstance().loginByCode(context, phone, AppApi.of(server).smsCode(phone), new ApiCallback(context) {
            @Override
            public void onSuccess(Object o) {
                events.add(o);
            }
        });
        // Cleared before await, so events.get(0) is this call's result and not the "sent" left
        // over from the last sendVerifyCode.
        events.clear();
        await();
        assertTrue(events.get(0) instanceof Uid);
        assertNotNull(AuthCookie.getCookie());
    }

    /** As CodeLoginFragment.requestVerifyCode makes the call. */
    private void sendVerifyCode(String phone, String imageCode) throws Exception {
        // Each call starts from an empty list, so the assertions after it see only its own events.
        events.clear();
        // Seconds since the epoch; the same value is sent as the timestamp and feeds the
        // signature.
        long timestamp = System.currentTimeMillis() / 1000;
        // Doubles the timestamp, reverses its digits, then replaces 6 with q and 8 with g. For
        // example, 1234 doubles to 2468, reverses to 8642, becomes 8q42 and then gq42.
        String text = new StringBuilder(String.valueOf(2 * timestamp)).reverse().toString().replaceAll("6", "q").replaceAll("8", "g");
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // Each byte becomes two lowercase hex digits, and b & 0xff stops negative bytes from
            // sign-extending, so the 16-byte MD5 always gives 32 characters.
            sign.append(String.format("%02x", b & 0xff));
        }
        ApiClient.getInstance().sendVerifyCode(context, "smslogin", phone, String.valueOf(timestamp), sign.toString(), imageCode,
                new ApiCallback<Object>(context) {
                    @Override
                    public void onSuccess(Object feed) {
                        events.add("sent");
                    }

                    @Override
                    public void onFailure(int errCode, Header[] headers, String msg, Throwable throwable) {
                        events.add(errCode);
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        await();
    }

    /** Runs the main looper until a callback has come. */
    private void await() {
        Stub.await(() -> !events.isEmpty());
    }
}
