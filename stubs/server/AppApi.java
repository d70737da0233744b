/*
 * The V2 side of the stub server: the app API that api.ApiClient calls (POST /app/<call>, answers
 * {"code":"E0000000","msg":"","data":...} or {"code":"<number>","msg":"..."}), the image codes, the
 * uploaded pictures, and an OSS-style object store (PUT/GET /<bucket>/<key>, path style, which is
 * how the OSS Android SDK addresses an IP endpoint). State is in memory; each code it "sends" is
 * printed. Seeded: a student and a teacher with three students (AppApi.PASSWORD), campuses with
 * coordinates, a small area tree.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AppApi {
    public static final String STUDENT_PHONE = "13800000001";
    public static final String TEACHER_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    static final int ERR_PARAM = 300001;
    static final int ERR_SIGN = 301001;
    static final int ERR_REGISTERED = 301002;
    static final int ERR_PASSWORD = 301003;
    static final int ERR_CODE = 301004;
    static final int ERR_REPEAT = 301005;
    static final int ERR_LOGIN = 301010;
    static final int ERR_NOT_REGISTERED = 301020;
    static final int ERR_IMAGE_CODE = 301023;
    static final int ERR_NOT_FOUND = 302001;
    /** Code requests a phone may make before it must give an image code. */
    static final int FREE_CODE_REQUESTS = 3;
    static final long SIGN_SKEW_SECONDS = 600;

    private static final Map<StubServer, AppApi> APIS = Collections.synchronizedMap(new IdentityHashMap<>());
    /** The one catalogue of grades and subjects, which the V1 side serves (allgradesubject.php). */
    private static final List<CtbApi.Item> GRADES = CtbApi.GRADES;
    private static final List<CtbApi.Item> SUBJECTS = CtbApi.SUBJECTS;

    private final StubServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, Integer> codeRequests = new HashMap<>();
    private final List<Campus> campuses = new ArrayList<>();
    private final List<String[]> areas = new ArrayList<>();
    private final Map<String, Map<String, Object>> questions = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private int nextId = 1;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private AppApi(StubServer server) {
        this.server = server;
        seed();
    }

    /** Registers /app/ and the object store on the server. */
    static void install(StubServer server) {
        AppApi api = new AppApi(server);
        APIS.put(server, api);
        server.http().createContext("/app/", api::handle);
        server.http().createContext("/", api::handleObject);
    }

    /** The V2 side of a running server. */
    public static AppApi of(StubServer server) {
        return APIS.get(server);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The image code last served for the phone, or null. */
    public synchronized String imageCode(String phone) {
        return imageCodes.get(phone);
    }

    /** The questions stored for the user of the phone (deleted ones too), as sent to the app. */
    public synchronized List<Map<String, Object>> questionsOf(String phone) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> question : questions.values()) {
            if (question.get("uid").equals(users.get(phone).uid)) {
                list.add(question);
            }
        }
        return list;
    }

    // ---- the seeded data

    private void seed() {
        String[][] areaRows = {
                {"110000", "北京市", "p", "0"}, {"440000", "广东省", "p", "0"},
                {"110100", "北京市", "c", "110000"}, {"440100", "广州市", "c", "440000"}, {"440300", "深圳市", "c", "440000"},
                {"110108", "海淀区", "a", "110100"}, {"110105", "朝阳区", "a", "110100"},
                {"440106", "天河区", "a", "440100"}, {"440305", "南山区", "a", "440300"},
                {"110108001", "海淀实验中学", "s", "110108"}, {"110108002", "中关村第一小学", "s", "110108"},
                {"110105001", "朝阳外国语学校", "s", "110105"}, {"440106001", "天河中学", "s", "440106"},
                {"440305001", "南山实验学校", "s", "440305"}};
        areas.addAll(Arrays.asList(areaRows));
        campuses.add(new Campus("1", "中关村校区", "北京市海淀区中关村大街1号", "1001", "1", "010-62000001", "13911110001", 39.9834, 116.3160));
        campuses.add(new Campus("2", "望京校区", "北京市朝阳区望京街10号", "1002", "2", "010-64000002", "13911110002", 39.9965, 116.4700));
        campuses.add(new Campus("3", "金融街校区", "北京市西城区金融大街3号", "1003", "3", "010-66000003", "13911110003", 39.9150, 116.3580));
        campuses.add(new Campus("4", "天河校区", "广州市天河区天河路4号", "2001", "4", "020-38000004", "13922220004", 23.1375, 113.3240));

        User student = addUser(STUDENT_PHONE, PASSWORD, "小明");
        completeProfile(student, 1, "3");
        User teacher = addUser(TEACHER_PHONE, PASSWORD, "王老师");
        teacher.isteacher = 1;
        completeProfile(teacher, 1, "3");
        String[][] students = {{"13900000011", "李雷"}, {"13900000012", "韩梅梅"}, {"13900000013", "张伟"}};
        for (String[] s : students) {
            User u = addUser(s[0], PASSWORD, s[1]);
            completeProfile(u, 1, "3");
            teacher.students.add(u);
        }
    }

    private User addUser(String phone, String password, String nickname) {
        User user = new User();
        user.uid = String.valueOf(10000 + users.size() + 1);
        user.phone = phone;
        user.password = password;
        user.nickname = nickname;
        users.put(phone, user);
        return user;
    }

    private void completeProfile(User user, int grade, String myClass) {
        user.area = "北京市 北京市 海淀区";
        user.areacode = "110108";
        user.school = "海淀实验中学";
        user.grade = grade;
        user.myClass = myClass;
        user.org = campuses.get(0);
    }

    // ---- /app/

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/app/".length());
        if (call.equals("getimgvcode")) {
            Map<String, String> params = StubServer.params(exchange);
            StubServer.send(exchange, "image/png", drawImageCode(params.get("phonenumber")));
        } else if (call.startsWith("files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(call.substring("files/".length()));
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                StubServer.send(exchange, call.endsWith(".png") ? "image/png" : "image/jpeg", file);
            }
        } else {
            Map<String, String> params;
            byte[] upload = null;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                params = new HashMap<>();
                upload = filePart(type, StubServer.body(exchange));
            } else {
                params = StubServer.params(exchange);
            }
            String json;
            synchronized (this) {
                json = answer(call, params, upload, sessions.get(String.valueOf(StubServer.cookie(exchange, "al"))),
                        exchange);
            }
            StubServer.sendJson(exchange, json);
        }
    }

    /** The envelope for one call; exchange is null for a call made through sendRequest. */
    private String answer(String call, Map<String, String> p, byte[] upload, User user, HttpExchange exchange) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data = call(call, p, upload, user, exchange);
            envelope.put("code", "E0000000");
            envelope.put("msg", "");
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("code", String.valueOf(e.code));
            envelope.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            envelope.put("code", String.valueOf(ERR_PARAM));
            envelope.put("msg", "参数错误: " + e);
        }
        return gson.toJson(envelope);
    }

    private Object call(String call, Map<String, String> p, byte[] upload, User user, HttpExchange exchange) {
        switch (call) {
            case "login": {
                User u = registered(p.get("phone"));
                if (u.password == null || !u.password.equals(p.get("password"))) {
                    throw new ApiError(ERR_PASSWORD, "手机号或密码错误");
                }
                return session(u, exchange);
            }
            case "loginByCode": {
                User u = registered(p.get("phone"));
                checkSmsCode(u.phone, p.get("code"));
                return session(u, exchange);
            }
            case "sendVerifyCode": {
                String phone = phone(p.get("phone"));
                checkSign(p.get("timestamp"), p.get("sign"));
                if ("newreg".equals(p.get("mode"))) {
                    unregistered(phone);
                } else {
                    registered(phone);
                }
                int count = codeRequests.getOrDefault(phone, 0);
                if (count >= FREE_CODE_REQUESTS) {
                    String imgcode = p.get("imgcode");
                    if (imgcode == null || imgcode.isEmpty() || !imgcode.equalsIgnoreCase(imageCodes.get(phone))) {
                        throw new ApiError(ERR_IMAGE_CODE, "请输入图片验证码");
                    }
                    imageCodes.remove(phone);
                    count = 0;
                }
                codeRequests.put(phone, count + 1);
                return sendSms(phone);
            }
            case "sendRegisterSms":
                checkSign(p.get("timestamp"), p.get("sign"));
                return sendSms(unregistered(phone(p.get("phone"))));
            case "sendResetSms":
                checkSign(p.get("timestamp"), p.get("sign"));
                return sendSms(registered(p.get("phone")).phone);
            case "register": {
                String phone = unregistered(phone(p.get("phone")));
                String password = p.get("password");
                if (password != null) {
                    checkPassword(password, p.get("repassword"));
                }
                checkSmsCode(phone, p.get("code"));
                User u = addUser(phone, password, "用户" + phone.substring(phone.length() - 4));
                u.remedynickname = 1;
                Map<String, Object> uid = session(u, exchange);
                return password == null ? u.uid : uid;
            }
            case "resetPassword": {
                User u = registered(p.get("phone"));
                checkPassword(p.get("password"), p.containsKey("repassword") ? p.get("repassword") : p.get("password"));
                checkSmsCode(u.phone, p.get("code"));
                u.password = p.get("password");
                return uidOf(u);
            }
            case "getAreas": {
                String pcode = p.get("pcode") == null || p.get("pcode").isEmpty() ? "0" : p.get("pcode");
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] area : areas) {
                    if (area[3].equals(pcode)) {
                        list.add(map("code", area[0], "name", area[1], "type", area[2]));
                    }
                }
                return list;
            }
            default:
                break;
        }
        if (user == null) {
            throw new ApiError(ERR_LOGIN, "请先登录");
        }
        switch (call) {
            case "modifyPassword":
                if (user.password == null || !user.password.equals(p.get("oldpassword"))) {
                    throw new ApiError(ERR_PASSWORD, "原密码错误");
                }
                checkPassword(p.get("password"), p.get("repassword"));
                user.password = p.get("password");
                return null;
            case "getUserInfo":
                return map("userinfo", userJson(user));
            case "updateUserInfo":
                // every key may come, "" for the ones left unchanged (AreaSchoolActivity)
                for (Map.Entry<String, String> entry : p.entrySet()) {
                    if (!entry.getValue().isEmpty()) {
                        user.update(entry.getKey(), entry.getValue());
                    }
                }
                return map("userinfo", userJson(user));
            case "checkCampusModifiable":
                return user.isteacher == 1 ? "0" : "1";
            case "getCampusList":
                return map("campusList", campusList(null, p.get("lat"), p.get("lng")));
            case "searchCampus":
                return map("campusList", campusList(p.get("keyword"), p.get("lat"), p.get("lng")));
            case "joinCampus":
                for (Campus campus : campuses) {
                    if (campus.org_code.equals(p.get("org_code"))) {
                        user.org = campus;
                        return map("user", Collections.singletonList(userJson(user)));
                    }
                }
                throw new ApiError(ERR_NOT_FOUND, "校区不存在");
            case "getAccessKey":
                return map("newid", "stub-access-key-id", "newkey", "stub-access-key-secret");
            case "uploadImage": {
                if (upload == null) {
                    throw new ApiError(ERR_PARAM, "没有图片");
                }
                String name = (nextId++) + (upload.length > 1 && upload[1] == 'P' ? ".png" : ".jpg");
                files.put(name, upload);
                return map("url", server.url() + "app/files/" + name);
            }
            case "uploadQuestion": {
                Map<String, Object> question = addQuestion(owner(user, p.get("studentuid")), p, p.get("topic_img"));
                return errorList(Collections.singletonList(question));
            }
            case "submitErrorList": {
                User owner = owner(user, p.get("studentuid"));
                List<Map<String, Object>> created = new ArrayList<>();
                for (String url : p.get("topic_img").split(",")) {
                    if (!url.isEmpty()) {
                        created.add(addQuestion(owner, p, url));
                    }
                }
                return errorList(created);
            }
            case "updateTopic": {
                Map<String, Object> question = question(user, p.get("id"));
                for (String key : new String[]{"grade", "subject", "topic_img", "right_anwser_img", "source_desc",
                        "user_reason", "important_status", "know_status"}) {
                    if (p.containsKey(key)) {
                        question.put(key, value(key, p.get(key)));
                    }
                }
                question.put("topic_img_thumb", question.get("topic_img"));
                question.put("subjectid", question.get("subject"));
                question.put("subjectname", name(SUBJECTS, question.get("subject")));
                question.put("topicsource", question.get("source_desc"));
                question.put("last_update_time", now());
                return errorList(Collections.singletonList(question));
            }
            case "submitErrorAnswer": {
                Map<String, Object> question = question(user, p.get("id"));
                String counter = "right".equals(p.get("answer")) ? "do_count" : "error_count";
                question.put(counter, String.valueOf(Integer.parseInt((String) question.get(counter)) + 1));
                question.put("review_num", String.valueOf(Integer.parseInt((String) question.get("review_num")) + 1));
                question.put("do_status", "right".equals(p.get("answer")) ? "1" : "2");
                question.put("last_review_time", now());
                return question;
            }
            case "addFavorite":
            case "removeFavorite":
                question(user, p.get("id")).put("isfav", call.equals("addFavorite") ? 1 : 0);
                return null;
            case "deleteTopic":
            case "deleteQuestion":
                question(user, p.get("id")).put("is_delete", "1");
                return null;
            case "getErrorList": {
                // WrongListView's list; gradesubjectlist names every grade-subject the owner has questions in
                User owner = owner(user, p.get("studentuid"));
                List<Map<String, Object>> list = new ArrayList<>();
                List<Map<String, Object>> all = new ArrayList<>();
                int favs = 0;
                for (Map<String, Object> question : questions.values()) {
                    if (question.get("uid").equals(owner.uid) && "0".equals(question.get("is_delete"))) {
                        all.add(0, question);
                        favs += (Integer) question.get("isfav");
                        if (matches(p.get("grade"), question.get("grade")) && matches(p.get("subject"), question.get("subject"))
                                && (!"1".equals(p.get("fav")) || question.get("isfav").equals(1))) {
                            list.add(0, question);
                        }
                    }
                }
                Map<String, Object> entity = errorList(list);
                entity.put("gradesubjectlist", errorList(all).get("gradesubjectlist"));
                entity.put("favshowlist", favs);
                return entity;
            }
            case "getStudentList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (User s : user.students) {
                    list.add(map("uid", s.uid, "nickname", s.nickname, "phone", s.phone));
                }
                return list;
            }
            case "sendRequest": {
                String path = URI.create(p.get("url")).getPath();
                Map<String, String> params = gson.fromJson(p.get("params"), new TypeToken<Map<String, String>>() {
                }.getType());
                if (path != null && path.startsWith("/app/") && !path.equals("/app/sendRequest")) {
                    return JsonParser.parseString(answer(path.substring("/app/".length()), params, null, user, null));
                }
                return map("method", p.get("method"), "url", p.get("url"), "params", params);
            }
            default:
                throw new ApiError(ERR_NOT_FOUND, "没有这个接口: " + call);
        }
    }

    // ---- accounts and codes

    private String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(ERR_PARAM, "手机号格式不正确");
        }
        return phone;
    }

    private User registered(String phone) {
        User user = users.get(phone(phone));
        if (user == null) {
            throw new ApiError(ERR_NOT_REGISTERED, "该手机号尚未注册");
        }
        return user;
    }

    private String unregistered(String phone) {
        if (users.containsKey(phone)) {
            throw new ApiError(ERR_REGISTERED, "该手机号已注册");
        }
        return phone;
    }

    private void checkPassword(String password, String repeat) {
        if (password == null || password.isEmpty()) {
            throw new ApiError(ERR_PARAM, "请输入密码");
        }
        if (!password.equals(repeat)) {
            throw new ApiError(ERR_REPEAT, "两次密码输入不一致");
        }
    }

    private void checkSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new ApiError(ERR_CODE, "验证码错误");
        }
    }

    /** sign = md5(reverse(str(2 * timestamp)) with 6 -> q and 8 -> g), lower-case hex. */
    private void checkSign(String timestamp, String sign) {
        long ts;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(ERR_SIGN, "签名错误");
        }
        String text = new StringBuilder(String.valueOf(2 * ts)).reverse().toString().replace('6', 'q').replace('8', 'g');
        if (Math.abs(System.currentTimeMillis() / 1000 - ts) > SIGN_SKEW_SECONDS || !md5(text).equals(sign)) {
            throw new ApiError(ERR_SIGN, "签名错误");
        }
    }

    private List<Object> sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("stub server: SMS code for " + phone + ": " + code);
        return Collections.emptyList();
    }

    /** A new image code for the phone, drawn as a PNG. */
    private byte[] drawImageCode(String phone) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (this) {
            imageCodes.put(phone, code);
        }
        System.out.println("stub server: image code for " + phone + ": " + code);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1F3A93));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
        g.drawString(code, 14, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A new session: the cookie al, valid 30 days. */
    private Map<String, Object> session(User user, HttpExchange exchange) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        if (exchange != null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String expires = format.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            exchange.getResponseHeaders().add("Set-Cookie", "al=" + token + "; expires=" + expires + "; path=/");
        }
        return uidOf(user);
    }

    private Map<String, Object> uidOf(User user) {
        return map("uid", user.uid);
    }

    private Map<String, Object> userJson(User u) {
        Campus org = u.org;
        Map<String, Object> json = map("uid", u.uid, "nickname", u.nickname, "phone", u.phone, "avatar", u.avatar,
                "gender", u.gender, "area", u.area, "areacode", u.areacode, "school", u.school, "grade", u.grade,
                "gradename", name(GRADES, String.valueOf(u.grade)), "class", u.myClass, "isteacher", u.isteacher,
                "remedynickname", u.remedynickname);
        json.put("profileiscomplete", !u.nickname.isEmpty() && !u.area.isEmpty() && !u.school.isEmpty()
                && u.grade > 0 && !u.myClass.isEmpty() ? 1 : 0);
        json.put("orginfo", map("name", org == null ? "" : org.name, "contact_phone", org == null ? "" : org.contact_phone,
                "tel", org == null ? "" : org.tel, "org_code", org == null ? "" : org.org_code));
        return json;
    }

    // ---- campuses

    private List<Map<String, Object>> campusList(String keyword, String lat, String lng) {
        Double latitude = number(lat);
        Double longitude = number(lng);
        List<Campus> list = new ArrayList<>();
        for (Campus campus : campuses) {
            if (keyword == null || (!keyword.isEmpty() && campus.contact_phone.contains(keyword))) {
                list.add(campus);
            }
        }
        if (latitude != null && longitude != null) {
            list.sort(Comparator.comparingDouble(c -> c.distance(latitude, longitude)));
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Campus c : list.subList(0, Math.min(10, list.size()))) {
            String distance = "";
            if (latitude != null && longitude != null) {
                double meters = c.distance(latitude, longitude);
                distance = meters < 1000 ? Math.round(meters) + "m" : String.format(Locale.US, "%.1fkm", meters / 1000);
            }
            result.add(map("id", c.id, "name", c.name, "distance", distance, "address", c.address,
                    "org_code", c.org_code, "org_id", c.org_id, "tel", c.tel, "contact_phone", c.contact_phone));
        }
        return result;
    }

    private static Double number(String text) {
        try {
            return text == null || text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- questions

    /** The user, or for a teacher with studentuid one of the teacher's students. */
    private User owner(User user, String studentUid) {
        if (studentUid == null || studentUid.isEmpty() || studentUid.equals("0")) {
            return user;
        }
        for (User s : user.students) {
            if (s.uid.equals(studentUid)) {
                return s;
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "没有这个学生");
    }

    private Map<String, Object> addQuestion(User owner, Map<String, String> p, String topicImg) {
        String id = String.valueOf(nextId++);
        String now = now();
        Map<String, Object> q = new LinkedHashMap<>();
        String subject = value("subject", p.get("subject"));
        q.put("id", id);
        q.put("kejianid", "");
        q.put("uid", owner.uid);
        q.put("grade", value("grade", p.get("grade")));
        q.put("subject", subject);
        q.put("topic_img", topicImg == null ? "" : topicImg);
        q.put("topic_img_thumb", topicImg == null ? "" : topicImg);
        q.put("right_anwser_img", value("right_anwser_img", p.get("right_anwser_img")));
        q.put("user_reason", value("user_reason", p.get("user_reason")));
        q.put("last_update_time", now);
        q.put("do_status", "0");
        q.put("do_count", "0");
        q.put("not_do_count", "0");
        q.put("review_num", "0");
        q.put("is_delete", "0");
        q.put("add_time", now);
        q.put("last_review_time", "");
        q.put("create_time", System.currentTimeMillis() / 1000);
        q.put("source_desc", value("source_desc", p.get("source_desc")));
        q.put("important_status", value("important_status", p.get("important_status")));
        q.put("know_status", value("know_status", p.get("know_status")));
        q.put("error_count", "0");
        q.put("isfav", 0);
        q.put("subjectid", subject);
        q.put("subjectname", name(SUBJECTS, subject));
        q.put("addtime", now);
        q.put("topicsource", q.get("source_desc"));
        q.put("ctdatafrom", "1");
        q.put("content", "");
        q.put("options", Collections.emptyList());
        questions.put(id, q);
        return q;
    }

    /** A value as stored: ratings as whole numbers ("3.0" -> "3"), "empty" clears the answer image. */
    private static String value(String key, String value) {
        if (key.equals("important_status") || key.equals("know_status")) {
            Double number = number(value);
            return number == null ? "0" : String.valueOf(Math.round(number));
        }
        if (value == null || (key.equals("right_anwser_img") && value.equals("empty"))) {
            return "";
        }
        return value;
    }

    /** A question of the user or of one of the teacher's students. */
    private Map<String, Object> question(User user, String id) {
        Map<String, Object> question = questions.get(id);
        if (question != null) {
            if (question.get("uid").equals(user.uid)) {
                return question;
            }
            for (User s : user.students) {
                if (question.get("uid").equals(s.uid)) {
                    return question;
                }
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "错题不存在");
    }

    private Map<String, Object> errorList(List<Map<String, Object>> list) {
        Map<String, Object> entity = new LinkedHashMap<>();
        Map<String, Object> first = list.isEmpty() ? null : list.get(0);
        entity.put("currentgrade", first == null ? 0 : intOf(first.get("grade")));
        entity.put("currentsubject", first == null ? "" : first.get("subject"));
        List<Map<String, Object>> gradeSubjects = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> q : list) {
            String key = q.get("grade") + "/" + q.get("subject");
            if (!seen.contains(key)) {
                seen.add(key);
                gradeSubjects.add(map("grade", intOf(q.get("grade")), "subject", q.get("subject"),
                        "name", name(GRADES, q.get("grade")) + name(SUBJECTS, q.get("subject"))));
            }
        }
        entity.put("gradesubjectlist", gradeSubjects);
        entity.put("ctlist", list);
        entity.put("favshowlist", 0);
        return entity;
    }

    private static boolean matches(String filter, Object value) {
        return filter == null || filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    private static int intOf(Object value) {
        Double number = number(String.valueOf(value));
        return number == null ? 0 : (int) (double) number;
    }

    private static String name(List<CtbApi.Item> items, Object id) {
        CtbApi.Item item = CtbApi.find(items, String.valueOf(intOf(id)));
        return item == null ? "" : item.name();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- uploads and the object store

    /** The content of the first file part of a multipart/form-data body, or null. */
    public static byte[] filePart(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(b + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int content = indexOf(body, headerEnd, start);
            if (content < 0) {
                return null;
            }
            String headers = new String(body, start, content - start, StandardCharsets.UTF_8);
            int end = indexOf(body, delimiter, content + headerEnd.length);
            if (end < 0) {
                return null;
            }
            if (headers.contains("filename=")) {
                return Arrays.copyOfRange(body, content + headerEnd.length, end);
            }
            start = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** OSS-style objects: PUT /bucket/key stores, GET serves it back. */
    private void handleObject(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any PUT is stored and answered 200 without looking at the Authorization header, whereas
        // OSS rejects an unsigned or wrongly signed write to a private bucket with 403.
        if (exchange.getRequestMethod().equals("PUT")) {
            byte[] body = StubServer.body(exchange);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                objects.put(path, body);
                objectTypes.put(path, type == null ? "application/octet-stream" : type);
            }
            System.out.println("stub server: stored object " + path + " (" + body.length + " bytes)");
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase(Locale.US) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] object;
        String type;
        synchronized (this) {
            object = objects.get(path);
            type = objectTypes.get(path);
        }
        // HEAD and DELETE on an existing object fall through to this 404, unlike OSS, which
        // answers HEAD with the object's headers and removes the object on DELETE. A missing key
        // also gets an empty 404 here, where OSS sends an XML error body with the code NoSuchKey.
        if (object == null || !exchange.getRequestMethod().equals("GET")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("ETag", "\"" + md5(object).toUpperCase(Locale.US) + "\"");
        StubServer.send(exchange, type, object);
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class User {
        String uid;
        String phone;
        String password;
        String nickname = "";
        String avatar = "";
        String gender = "1";
        String area = "";
        String areacode = "";
        String school = "";
        int grade;
        String myClass = "";
        int isteacher;
        int remedynickname;
        Campus org;
        final List<User> students = new ArrayList<>();

        /** One key of updateUserInfo; others are ignored. */
        void update(String key, String value) {
            switch (key) {
                case "avatar": avatar = value; break;
                case "nickname": nickname = value; remedynickname = 0; break;
                case "gender": gender = value; break;
                case "area": area = value; break;
                case "areacode": areacode = value; break;
                case "school": school = value; break;
                case "grade":
                    try {
                        grade = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        throw new ApiError(ERR_PARAM, "年级不正确");
                    }
                    break;
                case "class": myClass = value; break;
                default: break;
            }
        }
    }

    private static class Campus {
        final String id, name, address, org_code, org_id, tel, contact_phone;
        final double lat, lng;

        Campus(String id, String name, String address, String orgCode, String orgId, String tel, String contactPhone,
               double lat, double lng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.org_code = orgCode;
            this.org_id = orgId;
            this.tel = tel;
            this.contact_phone = contactPhone;
            this.lat = lat;
            this.lng = lng;
        }

        /** Metres from the point (haversine). */
        double distance(double latitude, double longitude) {
            double dLat = Math.toRadians(lat - latitude);
            double dLng = Math.toRadians(lng - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }
}
