// Stand-in for the Xiaomi push SDK (MiPushCommandMessage), which is not served here;
// written from its callers. The result of a push command such as registration.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {

    private String command;
    private long resultCode;
    private String content;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
