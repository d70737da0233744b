package com.garririx.flawsweeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.fragment.LoginFragment;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Drives the V1 screens under Robolectric against the in-process stub server. */
public final class Screens {

    /** Starts the intent's activity as Android would, up to resumed. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app starts. */
    public static Intent nextStarted() {
        Stub.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String pref(String key) {
        return SharePreferenceUtil.getParam(RuntimeEnvironment.getApplication(), key, "").toString();
    }

    public static String latestToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The login screen, as the splash screen opens it, once the server has texted the phone a code. */
    public static CommonFragmentActivity askForCode(StubServer server, String phone) throws Exception {
        CommonFragmentActivity login = start(CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), R.string.login, LoginFragment.class, null, ""));
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        Stub.await(() -> server.ctb().smsCode(phone) != null);
        return login;
    }

    /** Logs the phone in on the login screen with the code the server sent; see nextStarted. */
    public static CommonFragmentActivity logIn(StubServer server, String phone) throws Exception {
        CommonFragmentActivity login = askForCode(server, phone);
        ((EditText) login.findViewById(R.id.edit_auth_code)).setText(server.ctb().smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
