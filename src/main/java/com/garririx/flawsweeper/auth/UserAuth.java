/*
 * Restores, saves and discards the signed-in user's identity, keeping the auth_info preferences
 * and MyApplication's in-memory state in step. At startup authUser reads the stored uid, user JSON
 * and cookie JSON. Only a stored al or vpsal cookie that has not yet expired makes the user and
 * cookies load into MyApplication and starts SelectStudentService. saveUserinfo and updateUserInfo
 * write the user back, login stores the current AuthCookie list under token, and
 * invalidateUserIdentity removes all of it and finishes every tracked activity.
 */
package com.garririx.flawsweeper.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garririx.flawsweeper.app.ActivityCollector;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.fragment.LoginFragment;
import com.garririx.flawsweeper.service.SelectStudentService;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.manager.SessionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户身份验证工具类，采用单例模式
 */
public class UserAuth {

    /**
     * Used by the JSON reads and writes below; login and getUserInfo create their own Gson
     * instead.
     */
    Gson gson = new Gson();
    private static UserAuth userAuth;

    private UserAuth() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UserAuth getInstance() {
        if (userAuth == null) {
            synchronized (UserAuth.class) {
                if (userAuth == null) {
                    userAuth = new UserAuth();
                }
            }
        }
        return userAuth;
    }

    /**
     * App启动时验证用户身份
     *
     * @param context
     * @return true(有效身份)  false(无效身份)
     */
    public boolean authUser(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("auth_info", Context.MODE_PRIVATE);
        // Without a stored uid the method returns false and never reads the user or token.
        String uid = sharedPreferences.getString("uid", null);

        if (uid != null) {
            String userinfo = sharedPreferences.getString("userinfo", null);
            // Gson returns null for a null string, so user may be null and is passed on unchanged.
            UserInfo user = gson.fromJson(userinfo, UserInfo.class);

            String tokens = sharedPreferences.getString("token", null);
            // Acceptance, loading into MyApplication and starting the service all happen inside
            // checkAuthTokenValid.
            if (checkAuthTokenValid(context, user, tokens)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts SelectStudentService, marks the app logged in, calls LoginFragment.getGrade_subject,
     * then stores the cookies as JSON under token. A null cookie list is stored as [], which
     * parses to an empty list, so the next authUser call fails the token check.
     */
    public void login(Context mContext) {
        Intent intent = new Intent(mContext, SelectStudentService.class);
        mContext.startService(intent);
        MyApplication.getInstance().setLoggedIn(true);
        LoginFragment.getGrade_subject(mContext);

        SharePreferenceUtil.put(mContext, "token", new Gson().toJson(AuthCookie.getCookie() == null ? new ArrayList<String>() : AuthCookie.getCookie()), "auth_info");
    }

    /**
     * 存储/更新用户身份信息
     *
     * @param context
     * @param userInfo
     */
    public void saveUserinfo(Context context, UserInfo userInfo) {
        // A null user is ignored, so both the preferences and memory stay as they were.
        if (userInfo == null)
            return;
        // 学生端传入的资料完整状态为0时，沿用当前已加载的状态
        if(MyApplication.getInstance().getUserInfo() != null &&
                MyApplication.getInstance().getUserInfo().getIsteacher() == 0 &&
                userInfo.getProfileiscomplete() == 0) {
                    // Reached only when the loaded user is a student (isteacher 0) and the
                    // incoming status is 0. For example, held 1 and incoming 0 means the incoming
                    // object is set to 1 before saving; held 0 means nothing changes.
                    if (MyApplication.getInstance().getUserInfo().getProfileiscomplete() !=
                            userInfo.getProfileiscomplete()) {
                        userInfo.setProfileiscomplete(MyApplication.getInstance().getUserInfo().getProfileiscomplete());
                    }
                }
        SharedPreferences.Editor editor = SharePreferenceUtil.getEditor(context, "auth_info");
        editor.putString("uid", userInfo.getUid());
        editor.putString("userinfo", gson.toJson(userInfo));
        // apply writes in the background. loadUserInfo is then called without cookies, so loggedIn
        // keeps its current value.
        editor.apply();
        loadUserInfo(userInfo, null);
    }

    public void invalidateUserIdentity(Context context) {
        //删除本地存储的登录数据
        SharedPreferences.Editor editor = SharePreferenceUtil.getEditor(context, "auth_info");
        // These are the three keys authUser reads, so the next startup check stops at the uid test
        // and returns false.
        editor.remove("uid");
        editor.remove("token");
        editor.remove("userinfo");
        editor.apply();

        //删除本地存储SharePreferenceTool
        editor = SharePreferenceUtil.getEditor(context, "SharePreferenceTool");
        // The whole SharePreferenceTool file is cleared, not only its login entries.
        editor.clear();
        editor.apply();


        MyApplication.getInstance().clearCookie();

        // Runs the same SessionManager setup that MyApplication.onCreate runs, using the
        // application context.
        SessionManager.getInstance().setup(context.getApplicationContext());

        MyApplication.getInstance().setUserLoaded(false);
        MyApplication.getInstance().setLoggedIn(false);
        MyApplication.getInstance().setUserInfo((UserInfo) null);
        MyApplication.getInstance().setChannel((String) null);

        // Finishes every activity ActivityCollector holds; the base activities add themselves in
        // onCreate and remove themselves in onDestroy.
        ActivityCollector.finishAll();
    }

    /**
     * 检查保存的cookie是否有效，检查al或vpsal.
     *
     * @param cookieStr
     * @return
     */
    private boolean checkAuthTokenValid(Context context, UserInfo userInfo, String cookieStr) {

        // An anonymous TypeToken subclass keeps the generic ArrayList<String> type so Gson can
        // build a list of strings. A null token string parses to null and fails the check below.
        Type collectionType = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> cookies = gson.fromJson(cookieStr, collectionType);

        if (cookies != null) {
            List<MyCookie> cookieList = cookieString2Cookie(cookies);
            if (cookieList != null && cookieList.size() > 0) {
                for (MyCookie cookie : cookieList) {
                    // Only cookies named al or vpsal count, and the first of them that expires
                    // after now is accepted. A matching cookie with no expires attribute is
                    // skipped.
                    if ("al".equals(cookie.getName())
                                    || "vpsal".equals(cookie.getName())) {
                        Date now = new Date();
                        if (cookie.getExpires() != null && cookie.getExpires().after(now)) {
                            // 验证通过，加载保存的用户数据和认证Cookie
                            loadUserInfo(userInfo, cookies);
                            //认证通过后启动SelectStudentService
                            Intent intent = new Intent(context, SelectStudentService.class);
                            context.startService(intent);
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * 将string对象转换成cookie对象列表
     *
     * @param cookieAsString
     * @return
     */
    private List<MyCookie> cookieString2Cookie(ArrayList<String> cookieAsString) {

        List<MyCookie> cookieList = new ArrayList<>();
        for (String cookieSet : cookieAsString) {
            MyCookie tmpCookie = new MyCookie();
            // For "al=v1; path=/; expires=<date>", the first segment gives name al and value v1,
            // and the expires segment sets the expiry. Only the text between the first and second
            // "=" of a segment is kept.
            String[] params = cookieSet.split(";");
            for (int i = 0; i < params.length; i++) {
                String pair[] = params[i].trim().split("=");
                // Only the first segment supplies the name and value. If it has no "=", both stay
                // unset, but the cookie is still added to the list.
                if (i == 0) {
                    if (pair.length > 1) {
                        tmpCookie.setName(pair[0].trim());
                        tmpCookie.setValue(pair[1].trim());
                    }
                }
                // The attribute name must be exactly lowercase expires. new Date(String) throws
                // IllegalArgumentException on text it cannot parse, and nothing here catches it,
                // so the exception leaves authUser.
                if (pair.length > 1) {
                    if (pair[0].trim().equals("expires"))
                        tmpCookie.setExpires(new Date(pair[1].trim()));
                }
            }
            cookieList.add(tmpCookie);
        }
        return cookieList;
    }

    /**
     * 将身份信息写入App Global State
     *
     * @param userInfo
     * @param cookie
     */
    private void loadUserInfo(UserInfo userInfo, ArrayList<String> cookie) {
        // Always sets the user, even when it is null, and sets userLoaded. Cookies and loggedIn
        // change only when a list is given, which checkAuthTokenValid does and saveUserinfo does
        // not.
        MyApplication.getInstance().setUserInfo(userInfo);
        MyApplication.getInstance().setUserLoaded(true);
        if (cookie != null) {
            MyApplication.getInstance().setCookie(cookie);
            MyApplication.getInstance().setLoggedIn(true);
        }
    }

    /**
     * 重启App
     *
     * @param context
     */
    private void restartApplication(Context context) {
        // Relaunches the package's launch activity with CLEAR_TOP; a null context does nothing.
        if (context != null) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    /**
     * 获取用户身份
     *
     * @param context
     * @return
     */
    public UserInfo getUserInfo(Context context) {
        // Reads the JSON stored in auth_info, not the user object held by MyApplication.
        String userinfo = SharePreferenceUtil.getString(context, "userinfo", "auth_info");
        return new Gson().fromJson(userinfo, UserInfo.class);
    }

    /**
     * update userinfo data
     *
     * @param context
     */
    public void updateUserInfo(Context context) {
        // Writes MyApplication's current user back to auth_info, so a user must be loaded first
        // because getUid is called on it.
        SharedPreferences.Editor editor = context.getSharedPreferences("auth_info", Context.MODE_PRIVATE).edit();
        editor.putString("userinfo", gson.toJson(MyApplication.getInstance().getUserInfo()));
        editor.putString("uid", MyApplication.getInstance().getUserInfo().getUid());
        editor.apply();
    }
}
