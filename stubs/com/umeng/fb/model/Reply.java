// Stand-in for the Umeng feedback SDK (model.Reply), which is not served here;
// written from its callers. One message of a conversation.
package com.umeng.fb.model;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public final String content;
    public final String type;
    public final long createdAt;

    public Reply(String content, String type, long createdAt) {
        this.content = content;
        this.type = type;
        this.createdAt = createdAt;
    }
}
