// Stand-in for the Xiaomi push SDK (PushMessageReceiver), which is not served here;
// written from its callers. A BroadcastReceiver base that dispatches to the callbacks.
//
// Intent contract (the action is not checked; the manifest entry chooses it):
//   extra "message_type" (String), one of
//     "pass_through" -> onReceivePassThroughMessage(Context, MiPushMessage)
//     "arrived"      -> onNotificationMessageArrived(Context, MiPushMessage)
//     "clicked"      -> onNotificationMessageClicked(Context, MiPushMessage)
//     "message"      -> onReceiveMessage(Context, MiPushMessage)
//     "command"      -> onCommandResult(Context, MiPushCommandMessage)
//     "register"     -> onReceiveRegisterResult(Context, MiPushCommandMessage)
//   extra "content" (String): the message content, or the command's content (e.g. a reg id);
//   extra "command" (String) and "result_code" (long, 0 = success): for "command"/"register".
// Any other or missing type is logged and ignored.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_RESULT_CODE = "result_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if ("command".equals(type) || "register".equals(type)) {
            MiPushCommandMessage command = new MiPushCommandMessage();
            command.setCommand(intent.getStringExtra(EXTRA_COMMAND));
            command.setResultCode(intent.getLongExtra(EXTRA_RESULT_CODE, 0));
            command.setContent(content);
            if ("command".equals(type)) {
                onCommandResult(context, command);
            } else {
                onReceiveRegisterResult(context, command);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        if ("pass_through".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if ("message".equals(type)) {
            onReceiveMessage(context, message);
        } else {
            Log.w("PushMessageReceiver", "ignored push intent with message_type " + type);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
