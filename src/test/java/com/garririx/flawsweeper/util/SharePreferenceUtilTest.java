/*
 * Stores one value of each supported type with setParam and reads each back with getParam, where
 * the type of the default passed in matches the stored type. Keys that were never written give
 * their default. It also reads the session cookie through the same call.
 */
package com.garririx.flawsweeper.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garririx.flawsweeper.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

    @Test
    public void getParamReturnsTheStoredTypeOrTheDefaultAndSeesTheSessionCookie() {
        Context app = MyApplication.getInstance();
        SharePreferenceUtil.setParam(app, "gradeid0", 7);
        SharePreferenceUtil.setParam(app, "nickname", "Li Lei");
        SharePreferenceUtil.setParam(app, "flag", true);
        SharePreferenceUtil.setParam(app, "ratio", 1.5f);
        SharePreferenceUtil.setParam(app, "time", 9L);
        assertEquals(7, SharePreferenceUtil.getParam(app, "gradeid0", 0));
        assertEquals("Li Lei", SharePreferenceUtil.getParam(app, "nickname", ""));
        assertEquals(true, SharePreferenceUtil.getParam(app, "flag", false));
        // 1.5 is exact in binary, so comparing the boxed Float by equals is exact.
        assertEquals(1.5f, SharePreferenceUtil.getParam(app, "ratio", 0f));
        assertEquals(9L, SharePreferenceUtil.getParam(app, "time", 0L));
        // Neither key was written, so each read falls back to its default.
        assertEquals(0, SharePreferenceUtil.getParam(app, "classsize", 0));
        assertEquals("", SharePreferenceUtil.getParam(app, "tel", ""));

        // the session cookie kept in the file "cookies" is what SplashActivity reads as "cookies"
        app.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit().putString("cookies", "al=1").apply();
        assertEquals("al=1", SharePreferenceUtil.getParam(app, "cookies", "") + "");
    }
}
