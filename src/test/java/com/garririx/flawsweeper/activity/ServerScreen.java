package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.http.JsonResponseHandler;
import com.garririx.flawsweeper.http.LoginService;
import com.garririx.flawsweeper.view.MyPasswordEditTextView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppApi;
import server.StubServer;

/**
 * The screens' tests against the in-process stub server: the app's settings point at it.
 */
abstract class ServerScreen {
    protected StubServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    /** Into a text field, or into the field inside a MyPasswordEditTextView. */
    protected static void type(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof MyPasswordEditTextView) {
            view = view.findViewById(R.id.password_edittext);
        }
        ((TextView) view).setText(text);
    }

    /** A click as the user makes it, with the looper run after it (the binders drop a click until then). */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast, ToastUtil's own or a plain one. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tv_message) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A session as the old login makes it (LoginService). */
    protected void loginAs(String phone) {
        final boolean[] done = {false};
        LoginService.getInstance().login(context, phone, AppApi.PASSWORD, new JsonResponseHandler(context) {
            @Override
            public void onSuccess(Object obj) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    protected SharedPreferences authInfo() {
        return context.getSharedPreferences("auth_info", Context.MODE_PRIVATE);
    }

    /** The first cookie of the session kept in auth_info "token". */
    protected String sessionCookie() {
        return new Gson().fromJson(authInfo().getString("token", null), String[].class)[0];
    }
}
