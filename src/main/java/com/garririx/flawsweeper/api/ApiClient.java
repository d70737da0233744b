/*
 * Turns each app call into a Volley POST and routes the answer back into an ApiCallback. Public
 * methods only pick the call name, the form, the type the data is parsed into, and whether to
 * store cookies. All of them go through post to send, which queues an ApiRequest on the
 * application's request queue. The response reaches deliver, which stores cookies if asked and
 * reads the envelope. From there it either parses data with parse and calls onSuccess and then
 * onFinish, or goes to fail, which calls onFailure and then onFinish.
 */
package com.garririx.flawsweeper.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.auth.AuthCookie;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.db.StudentEntity;
import com.garririx.flawsweeper.entity.AccessKeyIdEntity;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.CampusData;
import com.garririx.flawsweeper.entity.Constant;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.entity.MyArea;
import com.garririx.flawsweeper.entity.Uid;
import com.garririx.flawsweeper.entity.UpdateUserinfo;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client of the app API (V2): each call POSTs its form to api_base_url + "app/" + name with
 * the session cookies (AuthCookie) and answers the callback from the envelope
 * {"code":"E0000000","msg":"","data":...}; any other code is an error with its message.
 * data becomes the callback's T, or the call's own type when the callback names none (a raw
 * ApiCallback or ApiCallback<Object>); a String or Object type gets the data's text.
 * Login and register answers set the session cookies.
 */
public class ApiClient {
    /**
     * The envelope code of a successful answer; any other code, including a missing one, is
     * treated as a failure.
     */
    private static final String SUCCESS = "E0000000";
    /**
     * Created by getInstance on first use and shared by every caller, so its single Gson is reused
     * for all calls.
     */
    private static ApiClient instance;
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void login(Context context, String phone, String password, ApiCallback<?> callback) {
        // keepCookies is true here, so the Set-Cookie headers of the answer go to
        // AuthCookie.setCookie, whose list every later request sends back.
        post(context, "login", params("phone", phone, "password", password), Uid.class, true, callback);
    }

    public void loginByCode(Context context, String phone, String verifyCode, ApiCallback<?> callback) {
        post(context, "loginByCode", params("phone", phone, "code", verifyCode), Uid.class, true, callback);
    }

    /** loginMode "smslogin" or "newreg"; sign as RegisterGetPasswordActivity.buildSign makes it. */
    public void sendVerifyCode(Context context, String loginMode, String phone, String timestamp, String sign,
                               String imageCode, ApiCallback<?> callback) {
        // The call type is Object, so a raw callback receives the data as its text.
        post(context, "sendVerifyCode", params("mode", loginMode, "phone", phone, "timestamp", timestamp,
                "sign", sign, "imgcode", imageCode), Object.class, false, callback);
    }

    public void sendRegisterSms(Context context, String phone, String timestamp, String sign, ApiCallback<?> callback) {
        // The data is parsed as an array of strings unless the callback names its own type.
        post(context, "sendRegisterSms", params("phone", phone, "timestamp", timestamp, "sign", sign),
                String[].class, false, callback);
    }

    public void sendResetSms(Context context, String phone, String timestamp, String sign, ApiCallback<?> callback) {
        post(context, "sendResetSms", params("phone", phone, "timestamp", timestamp, "sign", sign),
                String[].class, false, callback);
    }

    /** A new account without password (registerType "newreg"); resetPassword then sets one. */
    public void register(Context context, String phone, String registerType, String verifyCode, ApiCallback<?> callback) {
        // Keeps the answer's cookies like login does; the data is parsed as String.
        post(context, "register", params("phone", phone, "registertype", registerType, "code", verifyCode),
                String.class, true, callback);
    }

    public void register(Context context, String phone, String password, String repeatPassword, String verifyCode,
                         ApiCallback<?> callback) {
        post(context, "register", params("phone", phone, "password", password, "repassword", repeatPassword,
                "code", verifyCode), Uid.class, true, callback);
    }

    public void resetPassword(Context context, String phone, String password, String verifyCode, ApiCallback<?> callback) {
        // Unlike register, this stores no cookies, so the saved session is left as it was.
        post(context, "resetPassword", params("phone", phone, "password", password, "code", verifyCode),
                Uid.class, false, callback);
    }

    public void resetPassword(Context context, String phone, String password, String repeatPassword, String verifyCode,
                              ApiCallback<?> callback) {
        post(context, "resetPassword", params("phone", phone, "password", password, "repassword", repeatPassword,
                "code", verifyCode), String.class, false, callback);
    }

    public void modifyPassword(Context context, String oldPassword, String newPassword, String repeatPassword,
                               ApiCallback<?> callback) {
        post(context, "modifyPassword", params("oldpassword", oldPassword, "password", newPassword,
                "repassword", repeatPassword), Object.class, false, callback);
    }

    public void getUserInfo(Context context, ApiCallback<?> callback) {
        // No form fields: an empty map is posted, and the request still carries the stored
        // cookies.
        post(context, "getUserInfo", params(), AppGetUserInfoModel.class, false, callback);
    }

    /** Changes only the keys given (avatar, nickname, gender, area, areacode, school, grade, class). */
    public void updateUserInfo(Context context, HashMap<String, String> params, ApiCallback<?> callback) {
        // The caller's map is sent as is; null values are not blanked here the way params blanks
        // them.
        post(context, "updateUserInfo", params, Object.class, false, callback);
    }

    /** "1" when the user may change campus. */
    public void checkCampusModifiable(Context context, ApiCallback<?> callback) {
        post(context, "checkCampusModifiable", params(), String.class, false, callback);
    }

    /** The areas under pcode; null or "0" gives the provinces. */
    public void getAreas(Context context, String pcode, ApiCallback<?> callback) {
        // An anonymous TypeToken subclass keeps the generic List<MyArea> at run time, which a
        // class literal cannot express; Gson uses it to build the list.
        post(context, "getAreas", params("pcode", pcode), new TypeToken<List<MyArea>>() {
        }.getType(), false, callback);
    }

    public void getCampusList(Context context, String key, String lat, String lng, String page, ApiCallback<?> callback) {
        // lat and lng travel as strings, and a null value becomes "" through params.
        post(context, "getCampusList", params("key", key, "lat", lat, "lng", lng, "page", page),
                CampusData.class, false, callback);
    }

    public void searchCampus(Context context, String keyword, String lat, String lng, ApiCallback<?> callback) {
        post(context, "searchCampus", params("keyword", keyword, "lat", lat, "lng", lng), CampusData.class, false, callback);
    }

    public void joinCampus(Context context, String orgCode, ApiCallback<?> callback) {
        post(context, "joinCampus", params("org_code", orgCode), UpdateUserinfo.class, false, callback);
    }

    public void getAccessKey(Context context, ApiCallback<?> callback) {
        post(context, "getAccessKey", params(), AccessKeyIdEntity.class, false, callback);
    }

    public void getAccessKeyId(Context context, ApiCallback<?> callback) {
        // Makes the same call as getAccessKey with the same callback.
        getAccessKey(context, callback);
    }

    /** Posts the file as multipart/form-data, part "file". */
    public void uploadImage(Context context, File file, ApiCallback<?> callback) {
        // The boundary separates the part inside the body. It is built from the current
        // milliseconds, so it differs between uploads.
        String boundary = "----ApiClient" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Writes the part header: the opening boundary, a disposition naming the field "file"
            // and the file name, then a content type chosen by extension, then the blank line
            // before the bytes. Lowercasing first means "A.PNG" counts as PNG; every other name is
            // sent as image/jpeg.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: "
                    + (file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg")
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The whole file is copied into memory before sending, 8192 bytes per read. read
            // returns -1 at the end of the file, which stops the loop.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                // Closed in finally, so the stream is released even when a read throws.
                in.close();
            }
            // The closing boundary carries the trailing "--" that ends the multipart body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A read failure never reaches the network. The callback gets status 0, no headers and
            // the exception's message, then onFinish.
            fail(context, callback, 0, null, e.getMessage(), e);
            return;
        }
        // params is null here, so ApiRequest sends this raw body with the multipart content type
        // instead of a form.
        send(context, "uploadImage", null, body.toByteArray(), "multipart/form-data; boundary=" + boundary,
                UploadInfo.class, false, callback);
    }

    public void uploadQuestion(Context context, String token, String type, String gradeId, String subjectId,
                               String errorPicUrl, String successPicUrl, String source, String wrongReason,
                               String importantScore, String skillScore, String studentUid, ApiCallback<?> callback) {
        // The form keys are sent exactly as written, for example right_anwser_img; changing one
        // changes the field the server receives.
        post(context, "uploadQuestion", params("token", token, "type", type, "grade", gradeId, "subject", subjectId,
                "topic_img", errorPicUrl, "right_anwser_img", successPicUrl, "source_desc", source,
                "user_reason", wrongReason, "important_status", importantScore, "know_status", skillScore,
                "studentuid", studentUid), ErrorListEntity.class, false, callback);
    }

    /** One question per URL of the comma-separated pictureUrls. */
    public void submitErrorList(Context context, String channel, String taskid, String grade, String subject,
                                String pictureUrls, String orgid, String tpid, String tcid, String cid,
                                String logisticsnum, String studentUid, ApiCallback<?> callback) {
        // pictureUrls goes out as a single topic_img value, for example "u1,u2" for two questions.
        post(context, "submitErrorList", params("channel", channel, "taskid", taskid, "grade", grade,
                "subject", subject, "topic_img", pictureUrls, "orgid", orgid, "tpid", tpid, "tcid", tcid,
                "cid", cid, "logisticsnum", logisticsnum, "studentuid", studentUid), ErrorListEntity.class,
                false, callback);
    }

    /** rightAnswerImg "empty" removes the answer picture. */
    public void updateTopic(Context context, String token, String id, String grade, String subject, String topicImg,
                            String rightAnswerImg, String sourceDesc, String userReason, String importantStatus,
                            String knowStatus, String type, ApiCallback<?> callback) {
        // Uses the same keys as uploadQuestion, plus the id of the question to change and its
        // type.
        post(context, "updateTopic", params("token", token, "id", id, "grade", grade, "subject", subject,
                "topic_img", topicImg, "right_anwser_img", rightAnswerImg, "source_desc", sourceDesc,
                "user_reason", userReason, "important_status", importantStatus, "know_status", knowStatus,
                "type", type), ErrorListEntity.class, false, callback);
    }

    /** The questions of a grade and subject ("" for all), fav "1" the favourites only, studentUid "0" the user. */
    public void getErrorList(Context context, String grade, String subject, String fav, String studentUid,
                             ApiCallback<?> callback) {
        post(context, "getErrorList", params("grade", grade, "subject", subject, "fav", fav,
                "studentuid", studentUid), ErrorListEntity.class, false, callback);
    }

    /** answer "right" or "wrong". */
    public void submitErrorAnswer(Context context, String ctId, String answer, ApiCallback<?> callback) {
        // The answer's data is parsed as a single Ctinfo.
        post(context, "submitErrorAnswer", params("id", ctId, "answer", answer), ErrorListEntity.Ctinfo.class,
                false, callback);
    }

    public void addFavorite(Context context, String ctId, ApiCallback<?> callback) {
        post(context, "addFavorite", params("id", ctId), Object.class, false, callback);
    }

    public void removeFavorite(Context context, String ctId, ApiCallback<?> callback) {
        post(context, "removeFavorite", params("id", ctId), Object.class, false, callback);
    }

    public void deleteTopic(Context context, int type, String id, ApiCallback<?> callback) {
        // type is sent as its decimal text, so 2 becomes "2".
        post(context, "deleteTopic", params("type", String.valueOf(type), "id", id), Object.class, false, callback);
    }

    public void deleteQuestion(Context context, int questionType, String topicId, ApiCallback<?> callback) {
        // Posts the same form as deleteTopic under a different call name.
        post(context, "deleteQuestion", params("type", String.valueOf(questionType), "id", topicId), Object.class,
                false, callback);
    }

    /** The teacher's students. */
    public void getStudentList(Context context, ApiCallback<?> callback) {
        // Like getAreas, a TypeToken carries the List<StudentEntity> type to Gson.
        post(context, "getStudentList", params(), new TypeToken<List<StudentEntity>>() {
        }.getType(), false, callback);
    }

    /** A web page's request made with the user's session: the data's text answers it. */
    public void sendRequest(Context context, String method, String url, HashMap<String, String> params,
                            ApiCallback<?> callback) {
        // The page's own form is nested: the map becomes one JSON string in the "params" field,
        // for example {"a":"1"}. A null map gives "null".
        post(context, "sendRequest", params("method", method, "url", url, "params", gson.toJson(params)),
                String.class, false, callback);
    }

    /** A form of name/value pairs; a null value is sent empty. */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Arguments are read two at a time, so they must come as name, value with an even count.
        // An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            // A repeated name keeps its last value.
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return params;
    }

    private void post(Context context, String call, Map<String, String> params, Type type, boolean keepCookies,
                      ApiCallback<?> callback) {
        // Form calls have no raw body or body type, so ApiRequest encodes the map as the request
        // body.
        send(context, call, params, null, null, type, keepCookies, callback);
    }

    private void send(final Context context, String call, Map<String, String> params, byte[] body, String bodyType,
                      final Type type, final boolean keepCookies, final ApiCallback<?> callback) {
        // The configured base must end in a slash: a base "base/" gives "base/app/login".
        String url = AppConfigUtil.get(AppConfigUtil.KEY_API_BASE_URL) + "app/" + call;
        ApiRequest request = new ApiRequest(url, params, body, bodyType, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                deliver(context, response, type, keepCookies, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a timeout gets its own message. Every other Volley error, including a
                // server error that has a response, is reported as not connected.
                String message = context.getString(error instanceof TimeoutError
                        ? R.string.network_timeout : R.string.network_not_connected);
                // With no response the status is 0 and the headers are null; otherwise the HTTP
                // status and its headers go along with the message.
                fail(context, callback, response == null ? 0 : response.statusCode,
                        response == null ? null : headers(response), message, error);
            }
        });
        // The shared queue sends the request, so this method returns at once and the callback runs
        // later.
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Context context, NetworkResponse response, Type type, boolean keepCookies,
                         ApiCallback<?> callback) {
        Header[] headers = headers(response);
        if (keepCookies) {
            ArrayList<String> cookies = new ArrayList<String>();
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                    cookies.add(header.getValue());
                }
            }
            // Only a non-empty list is stored, so an answer without Set-Cookie leaves the saved
            // cookies untouched.
            if (!cookies.isEmpty()) {
                AuthCookie.setCookie(cookies);
            }
        }
        // The body is decoded as UTF-8, whatever charset the response declares.
        String body = new String(response.data, StandardCharsets.UTF_8);
        String code;
        String msg;
        Object data = null;
        try {
            // Throws on a body that is not JSON or not a JSON object, such as an HTML error page;
            // the catch below turns that into a failure.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A missing code reads as "", which never equals SUCCESS; a missing or null msg reads
            // as "".
            code = json.has("code") ? json.get("code").getAsString() : "";
            msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            if (SUCCESS.equals(code)) {
                // data is parsed only on success; the data of an error answer is ignored.
                data = parse(json.get("data"), callback.getType(), type);
            }
        } catch (RuntimeException e) {
            // On a parse failure the callback gets the HTTP status and the raw body as its
            // message, and onSuccess is never called.
            fail(context, callback, response.statusCode, headers, body, e);
            return;
        }
        if (SUCCESS.equals(code)) {
            ((ApiCallback<Object>) callback).onSuccess(data);
            callback.onFinish();
        } else {
            int errorCode;
            // A numeric code becomes the failure code, so "1001" gives 1001. A code like
            // "E0000001" is not a number, so the HTTP status, such as 200, is passed instead.
            try {
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = response.statusCode;
            }
            // A server-side error carries no throwable; the envelope's msg becomes the message.
            fail(context, callback, errorCode, headers, msg, null);
        }
    }

    private void fail(Context context, ApiCallback<?> callback, int code, Header[] headers, String msg,
                      Throwable throwable) {
        // The four-argument onFailure runs first, and onFinish always follows it.
        callback.onFailure(code, headers, msg, throwable);
        callback.onFinish();
    }

    /** The callback's T wins; without one (raw, or Object) the call's own type is used. */
    private Object parse(JsonElement data, Type callbackType, Type callType) {
        // With ApiCallback<UploadInfo> the data is parsed as UploadInfo, whatever the call passes.
        // A raw callback (getType null), ApiCallback<Object>, or a callback whose T is still a
        // type variable falls back to the call's type, for example Uid for login.
        Type type = callbackType == null || callbackType == Object.class || callbackType instanceof TypeVariable
                ? callType : callbackType;
        // Missing or JSON-null data gives null for any type, so onSuccess can receive null.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == Object.class || type == String.class) {
            // For text types a primitive gives its text, so 1 becomes "1". Anything else gives its
            // JSON, so {"a":1} becomes the string {"a":1}.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        // Gson throws JsonSyntaxException on mismatched data. It is a RuntimeException, so the
        // catch in deliver reports it as a failure.
        return gson.fromJson(data, type);
    }

    private static Header[] headers(NetworkResponse response) {
        List<Header> headers = new ArrayList<Header>();
        // Entries with a null key are skipped, and a null header map gives an empty array, so the
        // loop in deliver never sees null.
        if (response.headers != null) {
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if (entry.getKey() != null) {
                    headers.add(new BasicHeader(entry.getKey(), entry.getValue()));
                }
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }

    /** A POST of a form, or of the given body, with the session cookies. */
    private static class ApiRequest extends Request<NetworkResponse> {
        private final Map<String, String> params;
        private final byte[] body;
        private final String bodyType;
        private final Response.Listener<NetworkResponse> listener;

        ApiRequest(String url, Map<String, String> params, byte[] body, String bodyType,
                   Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.body = body;
            this.bodyType = bodyType;
            this.listener = listener;
            // Each call goes to the network; Volley never answers it from its cache.
            setShouldCache(false);
            // no retries: a repeated POST would store a question twice
            setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT_MS, 0, Constant.BACKOFF_MULTIPLIER));
        }

        /** The name=value part of each "name=value; expires=..." of AuthCookie. */
        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<String, String>();
            ArrayList<String> cookies = AuthCookie.getCookie();
            // With no stored cookies, no Cookie header is sent at all.
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                for (String c : cookies) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    // Only the part before the first ";" is kept, so "sid=1; path=/" gives
                    // "sid=1". Two cookies join as "sid=1; lang=en".
                    cookie.append(c.split(";", 2)[0].trim());
                }
                headers.put("Cookie", cookie.toString());
            }
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            // Null for uploads; getBody below does not read it when a raw body is present.
            return params;
        }

        @Override
        public String getBodyContentType() {
            // A raw body uses its own type; otherwise Volley's default form content type is used.
            return body != null ? bodyType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws com.android.volley.AuthFailureError {
            // Without a raw body, Volley encodes getParams as a URL-encoded form.
            return body != null ? body : super.getBody();
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // The raw response is passed on unparsed and with no cache entry; deliver reads it.
            return Response.success(response, null);
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            // Runs on Volley's delivery thread, the main thread by default, so the callbacks can
            // update views.
            listener.onResponse(response);
        }
    }
}
