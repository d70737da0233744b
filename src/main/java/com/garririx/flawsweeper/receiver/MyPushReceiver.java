/*
 * Handles Xiaomi push callbacks. Every callback first runs the superclass handler and then logs
 * the message, turned into JSON with Gson, under the callback's name. Only a notification click
 * goes further: its content is parsed as a PushMsgEntity, and SplashActivity is started in a new
 * task when the action is ACTION_OPEN_APP and KeyboardUtil.getAppStatus returns 3 for this
 * package.
 */
package com.garririx.flawsweeper.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garririx.flawsweeper.activity.SplashActivity;
import com.garririx.flawsweeper.entity.PushMsgEntity;
import com.garririx.flawsweeper.util.KeyboardUtil;
import com.garririx.flawsweeper.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米PUSH
 */

public class MyPushReceiver extends PushMessageReceiver {

    /**
     * 命令执行结果回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        // A fresh Gson instance is built on each call to turn the whole message into JSON for the
        // log line.
        LogUtil.log("onCommandResult", "=======" + new Gson().toJson(message));
    }

    /**
     * 接收透传的消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        // Pass-through messages are only logged; nothing is shown or started from them.
        LogUtil.log("onReceivePassThroughMessage", "=======" + new Gson().toJson(message));
    }

    /**
     * 推送通知消息抵达
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        LogUtil.log("onNotificationMessageArrived", "=======" + new Gson().toJson(message));
    }

    /**
     * 推送消息点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        LogUtil.log("onNotificationMessageClicked", "=======" + new Gson().toJson(message));
        String content = message.getContent();
        // Empty or null content ends the click handling here, before Gson is asked to parse it and
        // before any activity can start.
        if (TextUtils.isEmpty(content)) return;
        // The content is parsed as JSON into PushMsgEntity. The splash screen opens only when the
        // action equals ACTION_OPEN_APP and getAppStatus reports 3 for this package. Any other
        // combination does nothing.
        PushMsgEntity entity = new Gson().fromJson(content, PushMsgEntity.class);
        if (entity.getAction().equals(PushMsgEntity.ACTION_OPEN_APP)
                && KeyboardUtil.getAppStatus(context, "com.garririx.flawsweeper") == 3) {
            //动作一：启动软件
            Intent intent = new Intent(context, SplashActivity.class);
            // A receiver's Context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK; without the flag, Android rejects the call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 接收消息
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        LogUtil.log("onReceiveMessage", "=======" + new Gson().toJson(message));
    }

    /**
     * 注册结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        LogUtil.log("onReceiveRegisterResult", "=======" + new Gson().toJson(message));
    }
}
