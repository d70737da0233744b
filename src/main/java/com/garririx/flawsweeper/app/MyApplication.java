/*
 * Acts as the single application object that the rest of the app reads shared state from. It holds
 * the signed-in user and student, the login and load flags, a Volley request queue, a lazily built
 * database chain and an optional OSS client. onCreate sets up analytics, the session manager,
 * crash reporting, image loading and feedback, then starts a connectivity listener that passes
 * network loss and return to EventBus. The database getters build on each other, so the first
 * getDaoSession call creates the master, which opens the database. Cookies are not stored here;
 * they are passed through to AuthCookie.
 */
package com.garririx.flawsweeper.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.garririx.flawsweeper.config.AccessKeyStore;
import com.garririx.flawsweeper.auth.AuthCookie;
import com.garririx.flawsweeper.event.EventBus;
import com.garririx.flawsweeper.db.DaoMaster;
import com.garririx.flawsweeper.db.DaoSession;
import com.garririx.flawsweeper.db.StudentEntity;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.receiver.NetWorkReceiver;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.KeyboardUtil;
import com.garririx.flawsweeper.util.LogUtil;
import com.garririx.flawsweeper.util.manager.SessionManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyApplication extends com.garririx.flawsweeper.base.MyApplication {
    private RequestQueue helper;
    /**
     * Assigned in onCreate right after super.onCreate, so getInstance returns null until the
     * framework has created the application.
     */
    private static MyApplication instance;
    private UserInfo userInfo;
    private StudentEntity student;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase database;
    private OSSClient ossClient;
    private String channel;
    private boolean loggedIn;
    /**
     * These three flags start false and change only through their setters; UserAuth sets
     * userLoaded when it loads a user and clears it on sign-out.
     */
    private boolean userLoaded = false;
    private boolean authChecked = false;
    private boolean studentLoaded = false;

    /**
     * Only one of these two is set: connectivityManager on API 24 and later, networkReceiver below
     * 24.
     */
    private ConnectivityManager connectivityManager;
    private NetWorkReceiver networkReceiver;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the setup calls below, so any of them that calls getInstance gets this
        // object instead of null.
        instance = this;
        LogUtil.enabled = false;
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        SessionManager.getInstance().setup(this);

        // initHelper checks for null, so calling it again never builds a second queue.
        initHelper();

        Context context = getApplicationContext();
        // 初始化Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash reports are tagged with the channel that KeyboardUtil.getMetaData returns for the
        // UMENG_CHANNEL key.
        strategy.setAppChannel(KeyboardUtil.getMetaData(this, "UMENG_CHANNEL"));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);

        ImageOptions.getInstance().init(getApplicationContext()); //初始化imageloader

        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");

        initNetworkListener();
    }

    /**
     * Below API 24 a broadcast receiver for CONNECTIVITY_ACTION is registered. From 24 on, a
     * ConnectivityManager callback is used instead, and each onLost or onAvailable is passed to
     * EventBus. onTerminate uses the same version split to undo the setup.
     */
    private void initNetworkListener() {
        //监听网络
        if (Build.VERSION.SDK_INT < 24) {
            networkReceiver = new NetWorkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        } else {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // The request builder adds nothing beyond its default capabilities, so no particular
            // transport is singled out.
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtil.log("NetWorkTAG", "===onLost" + network);
                    EventBus.getInstance().onNetworkLost();
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LogUtil.log("NetWorkTAG", "===onAvailable" + network);
                    EventBus.getInstance().onNetworkAvailable();
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Mirrors initNetworkListener: the receiver exists only below API 24, and on newer
        // versions only the manager reference is cleared.
        if(Build.VERSION.SDK_INT < 24) {
            unregisterReceiver(networkReceiver);
        }else {
            connectivityManager = null;
        }

        // The analytics profile is signed off only when a user is still held in memory.
        if(userInfo != null) {
            MobclickAgent.onProfileSignOff();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Both the disk and the memory image caches are emptied on every trim callback, whatever
        // the level passed in.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 初始化OSS客户端
     */
    public void initOssClient() {
        // 明文设置secret的方式建议只在测试时使用
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(AccessKeyStore.accessKeyId, AccessKeyStore.accessKeySecret);

        // Nothing in onCreate calls initOssClient, so getOssClient returns null until some caller
        // runs it; each call builds a new client and replaces the previous one.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog(); //开启OSS日志

        // The endpoint is read from AppConfigUtil under KEY_OSS_ENDPOINT, and the credentials come
        // from the plain-text provider built above.
        ossClient = new OSSClient(getApplicationContext(), AppConfigUtil.get(AppConfigUtil.KEY_OSS_ENDPOINT), credentialProvider, conf);
    }

    private void initHelper() {
        if (helper == null) {
            // Passing null as the HTTP stack makes Volley choose its default stack.
            helper = Volley.newRequestQueue(getApplicationContext(), null);
        }
    }

    public OSSClient getOssClient() {
        return ossClient;
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean logged) {
        loggedIn = logged;
    }

    public RequestQueue getHelper() {
        return helper;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean getUserLoaded() {
        return userLoaded;
    }

    public void setUserLoaded(boolean userLoaded) {
        this.userLoaded = userLoaded;
    }

    public StudentEntity getStudent() {
        return student;
    }

    public void setStudent(StudentEntity student) {
        this.student = student;
    }

    /**
     * Builds the chain database, then DaoMaster, then DaoSession on the first call and caches each
     * one. Only the context given on that first call is used; later calls ignore their argument.
     */
    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = this.getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getDatabase(context));
        }
        return daoMaster;
    }

    public SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            // getWritableDatabase opens or creates the ALL_TABLES_DB file, so the first call may
            // run the helper's create step on the calling thread.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "ALL_TABLES_DB", null);
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public boolean getAuthChecked() {
        return authChecked;
    }

    public void setAuthChecked(boolean authChecked) {
        this.authChecked = authChecked;
    }

    public boolean getStudentLoaded() {
        return studentLoaded;
    }

    public void setStudentLoaded(boolean studentLoaded) {
        this.studentLoaded = studentLoaded;
    }

    /**
     * AuthCookie holds the cookies statically. Setting them to null here makes UserAuth.login
     * store an empty list under token the next time it runs.
     */
    public void clearCookie() {
        AuthCookie.setCookie(null);
    }

    public void setCookie(ArrayList<String> mCookie) {
        AuthCookie.setCookie(mCookie);
    }

}
