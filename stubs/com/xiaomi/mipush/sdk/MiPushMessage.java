// Stand-in for the Xiaomi push SDK (MiPushMessage), which is not served here;
// written from its callers. A pushed message; the app reads its content (a JSON payload).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
