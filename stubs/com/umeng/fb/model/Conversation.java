// Stand-in for the Umeng feedback SDK (model.Conversation), which is not served here;
// written from its callers. The replies are kept in SharedPreferences as a JSON array,
// with the count of replies already synced; sync() reports the rest as sent.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final SharedPreferences prefs;
    private final String id;

    public Conversation(Context context, String id) {
        this.prefs = context.getApplicationContext()
                .getSharedPreferences("umeng_fb_conversations", Context.MODE_PRIVATE);
        this.id = id;
    }

    public synchronized void addUserReply(String content) {
        JSONArray replies = load();
        try {
            JSONObject reply = new JSONObject();
            reply.put("content", content);
            reply.put("type", Reply.TYPE_USER_REPLY);
            reply.put("created_at", System.currentTimeMillis());
            replies.put(reply);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(id + ".replies", replies.toString()).apply();
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        synchronized (this) {
            JSONArray replies = load();
            int synced = prefs.getInt(id + ".synced", 0);
            for (int i = synced; i < replies.length(); i++) {
                JSONObject o = replies.optJSONObject(i);
                sent.add(new Reply(o.optString("content"), o.optString("type"), o.optLong("created_at")));
            }
            prefs.edit().putInt(id + ".synced", replies.length()).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                // Developer replies always come back empty here; Umeng fetches them from its
                // feedback server during sync.
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(id + ".replies", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
