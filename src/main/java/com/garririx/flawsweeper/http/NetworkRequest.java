/*
 * Builds one form map per server call and hands it to post, or a file path to upload; both wrap it
 * in a CtbRequest and queue it through send. Volley later asks the request for its headers and
 * params. parseNetworkResponse stores any kept cookies before the reply string reaches the
 * handler, which serves as both success and error listener.
 */
package com.garririx.flawsweeper.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.entity.Constant;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.ConfigUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The calls to the server (ctb): each one a form POST on the application's Volley queue, with the
 * stored cookies and the app's User-Agent; the reply goes to the given ResponseHandler. The
 * cookies the server sets at login are kept in the SharedPreferences file "cookies", where
 * MyApplication.getCookieString reads them.
 */
public class NetworkRequest {
    /**
     * These are the only cookie names saveCookies keeps; any other name in Set-Cookie is dropped,
     * and the match is case-sensitive, unlike the check for expires.
     */
    private static final String[] COOKIE_NAMES = {"us", "ui", "al"};

    private static NetworkRequest instance;

    /**
     * Created on the first call and shared afterwards; it holds no per-call state, since each
     * request carries its own params.
     */
    public static NetworkRequest getInstance() {
        if (instance == null) {
            instance = new NetworkRequest();
        }
        return instance;
    }

    // 检查版本
    public void networkRequest_check_version(Context context, String orgid, String versionCode, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("orgid", orgid);
        params.put("versioncode", versionCode);
        // Each call names a script under ctb/, and the map becomes the URL-encoded form body when
        // Volley calls getParams.
        post("checkversion.php", params, handler);
    }

    // 获取验证码
    public void networkRequestCode(Context context, String phone, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        post("sendcode.php", params, handler);
    }

    // 登录
    public void networkRequestLogin(Context context, String phone, String code, String type, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", type);
        post("login.php", params, handler);
    }

    // 全部年级、科目与班级
    public void networkRequest_AllGrade_subject(Context context, ResponseHandler<?> handler) {
        post("allgradesubject.php", new HashMap<String, String>(), handler);
    }

    // 用户有错题的年级与科目
    public void networkRequestGrade_subject(Context context, ResponseHandler<?> handler) {
        post("gradesubject.php", new HashMap<String, String>(), handler);
    }

    // 录入错题用的年级与科目
    public void getGradeAndSubjectInfo(Context context, ResponseHandler<?> handler) {
        post("gradesubjectinfo.php", new HashMap<String, String>(), handler);
    }

    public void networkRequestUserInfo(Context context, ResponseHandler<?> handler) {
        post("getuserinfo.php", new HashMap<String, String>(), handler);
    }

    // 修改个人信息，空值表示不修改
    public void networkRequest_EditorUserInfo(Context context, ResponseHandler<?> handler, HashMap<String, String> args) {
        // The arguments are copied because Volley reads getParams later, when it sends; changing
        // the caller's map after this call leaves the sent form unchanged.
        post("edituserinfo.php", new HashMap<String, String>(args), handler);
    }

    // 以查询串修改个人信息，如 "?avatar=..."
    public void networkRequest_update_userinfo(Context context, String query, ResponseHandler<?> handler) {
        // The query rides on the URL: for example, "?avatar=a.jpg" posts to
        // ctb/edituserinfo.php?avatar=a.jpg with an empty form body.
        post("edituserinfo.php" + query, new HashMap<String, String>(), handler);
    }

    // 校区列表，按与经纬度的距离排序
    public void networkRequestCampus(Context context, String type, String lat, String lng, String page, ResponseHandler<?> handler) {
        // Shares its name with the join overload below; the argument count picks campuslist.php
        // (four strings) or joincampus.php (two).
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("page", page);
        post("campuslist.php", params, handler);
    }

    // 加入校区
    public void networkRequestCampus(Context context, String orgCode, String tel, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("org_code", orgCode);
        params.put("tel", tel);
        post("joincampus.php", params, handler);
    }

    // 发送试卷到邮箱
    public void networkRequest_Send_paper(Context context, String gradeId, String subjectId, String begin, String end, String email, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("grade", gradeId);
        params.put("subject", subjectId);
        params.put("begin", begin);
        params.put("end", end);
        params.put("email", email);
        post("sendpaper.php", params, handler);
    }

    // 错题列表，startid 为翻页游标
    public void networkRequest_Error_List_Info(Context context, String startid, String grade, String subject, String pagesize, String isgetgradelist, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("startid", startid);
        params.put("grade", grade);
        params.put("subject", subject);
        params.put("pagesize", pagesize);
        params.put("isgetgradelist", isgetgradelist);
        post("ctlist.php", params, handler);
    }

    public void deleteCT(Context context, String id, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        post("deletect.php", params, handler);
    }

    // status 为 "right" 或 "wrong"
    public void updateDoCount(Context context, String id, String status, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("status", status);
        post("updatedocount.php", params, handler);
    }

    // 保存错题，id 为 0 时新建；imgurl 可为逗号分隔的多张图
    public void uploadCTV3(Context context, String orgId, int id, int grade, int subject, String imgurl, String correcturl, String source, String wrongReason, int impStatus, int skillStatus, ResponseHandler<?> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("orgid", orgId);
        // Ints become decimal text through + "", so id 0 is sent as "0". correcturl is the only
        // argument turned from null into an empty value here; the others are put as given.
        params.put("id", id + "");
        params.put("grade", grade + "");
        params.put("subject", subject + "");
        params.put("topic_img", imgurl);
        params.put("right_anwser_img", correcturl == null ? "" : correcturl);
        params.put("source_desc", source);
        params.put("user_reason", wrongReason);
        params.put("important_status", impStatus + "");
        params.put("know_status", skillStatus + "");
        post("uploadct.php", params, handler);
    }

    // 上传图片
    public void uploadPic(Context context, String path, ResponseHandler<?> handler) {
        // uploadPic and networkRequest_upload_head send the same multipart request to upload.php;
        // only the method name differs.
        upload("upload.php", path, handler);
    }

    // 上传头像
    public void networkRequest_upload_head(Context context, String path, ResponseHandler<?> handler) {
        upload("upload.php", path, handler);
    }

    private void post(String call, final Map<String, String> params, ResponseHandler<?> handler) {
        // The anonymous subclass captures params, so getParams returns this exact map each time
        // Volley asks.
        send(new CtbRequest(call, handler) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    /**
     * Sends the file as the "file" part of a multipart/form-data POST.
     */
    private void upload(String call, final String path, ResponseHandler<?> handler) {
        // The boundary is fixed once per request, so the Content-Type header and every body built
        // for a retry agree on it; the millisecond time keeps it distinct between uploads.
        final String boundary = "----ctb" + System.currentTimeMillis();
        send(new CtbRequest(call, handler) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    // The part header names the field "file" and uses the last path segment as
                    // filename, so /sdcard/a/b.jpg gives "b.jpg". The type is always image/jpeg,
                    // whatever the file holds.
                    body.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + new File(path).getName() + "\"\r\n"
                            + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(path);
                    byte[] buffer = new byte[8192];
                    // Copies the file in 8192-byte chunks until read returns -1 at the end of the
                    // file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return body.toByteArray();
            }
        });
    }

    private void send(Request<String> request) {
        // Replies are neither read from nor written to Volley's cache, so every call reaches the
        // server; the timeout, retries and backoff come from Constant.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT_MS, Constant.MAX_RETRIES, Constant.BACKOFF_MULTIPLIER));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * A POST to api_base_url + "ctb/" + call that carries the stored cookies and keeps the ones the
     * reply sets.
     */
    private static class CtbRequest extends StringRequest {
        CtbRequest(String call, ResponseHandler<?> handler) {
            // The handler serves as both the success and the error listener, so one
            // ResponseHandler sees either the body string or the VolleyError. The base URL is read
            // from app config when the request is built.
            super(Method.POST, AppConfigUtil.get(AppConfigUtil.KEY_API_BASE_URL) + "ctb/" + call, handler, handler);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A fresh map is built on each call, holding only these two headers. The Cookie value
            // is read at send time, so cookies saved from an earlier reply apply to the next
            // request.
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", MyApplication.getInstance().getCookieString());
            headers.put("User-Agent", MyApplication.getInstance().getUAStr(ConfigUtil.getPropValue(ConfigUtil.KEY_APP_NAME)));
            return headers;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Runs for every reply, before the body is parsed, so any reply that sets one of the
            // kept cookies overwrites the stored ones; a reply without Set-Cookie leaves them
            // alone.
            saveCookies(response.headers.get("Set-Cookie"));
            return super.parseNetworkResponse(response);
        }
    }

    /**
     * Keeps us, ui and al and their expiry from a Set-Cookie header (Volley passes one header per
     * name, so several cookies arrive in one, separated by commas), e.g.
     * "us=1; expires=Wed, 01 Jan 2025 00:00:00 GMT; path=/, ui=2; ...": each under its own name,
     * together as the Cookie header under "cookies", and the expiry under "expires".
     */
    private static void saveCookies(String setCookie) {
        if (setCookie == null) {
            return;
        }
        // One editor gathers all the writes and commits them together at the end.
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        String cookies = "";
        // Splits at ';' and at a ',' that starts a new name=value, not at the one inside expires.
        for (String part : setCookie.split(";|,(?=\\s*[^\\s=;,]+=)")) {
            // Traced on the example above, the split yields "us=1", " expires=...GMT", " path=/"
            // and " ui=2". The comma after the weekday stays inside expires because it is followed
            // by a token and a space, not '='. The limit of 2 keeps any '=' inside a value, and
            // parts without '=', such as a bare flag, are skipped.
            String[] pair = part.trim().split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            // With several cookies in one header, only the last expires seen is kept.
            if (pair[0].equalsIgnoreCase("expires")) {
                editor.putString("expires", pair[1]);
            }
            for (String name : COOKIE_NAMES) {
                if (pair[0].equals(name)) {
                    editor.putString(name, pair[1]);
                    // Names are joined in header order, so the example gives "us=1; ui=2"; a name
                    // repeated in one header appears twice here, while its own key keeps the last
                    // value.
                    cookies += (cookies.isEmpty() ? "" : "; ") + name + "=" + pair[1];
                }
            }
        }
        // Nothing is committed unless a kept name was found, so an expires value seen on its own
        // is not stored either.
        if (!cookies.isEmpty()) {
            editor.putString("cookies", cookies);
            editor.commit();
        }
    }
}
