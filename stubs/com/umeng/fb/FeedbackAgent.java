// Stand-in for the Umeng feedback SDK (FeedbackAgent), which is not served here;
// written from its callers. It stores the user info and hands out the one default
// conversation of this application.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setUserInfo(UserInfo info) {
        String contact = info.getContact() == null ? "{}" : new JSONObject(info.getContact()).toString();
        context.getSharedPreferences("umeng_fb_user", Context.MODE_PRIVATE).edit()
                .putString("contact", contact)
                .putInt("age_group", info.getAgeGroup())
                .putString("gender", info.getGender())
                .apply();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context, "default");
    }
}
