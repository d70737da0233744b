/*
 * Stand-in for the app's V1 server (the calls of http.NetworkRequest, under /ctb/): users by
 * phone with SMS codes and login cookies, the grade/class/subject catalogue, campuses, mistakes,
 * uploads (served back under /files/), the version record and an outbox of test papers, all in
 * memory. Each reply is HTTP 200 with {"result":"E_SUCCESS"|"E_FAIL","desc":...,"data":...}.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Serves each /ctb/ request from in-memory state: the path after "/ctb/" chooses the call, and the
 * "al" cookie chooses the user through the sessions map, which only login fills. Version checks,
 * SMS codes, login and the catalogue answer without a session; every other call fails with "请先登录"
 * until a login has sent back an "al" cookie. So a client must first call sendcode.php and then
 * login.php with that code, which removes the code so it works once. Mistakes are never removed,
 * only marked deleted; lists hold the user's undeleted ones, newest first. Pictures uploaded
 * through upload.php go into the files map under a running number and come back from the /files/
 * handler as image/jpeg. That handler shares this object's lock with handle, so requests run one
 * at a time.
 */
public class CtbApi implements HttpHandler {
    private static final Gson GSON = new Gson();

    static final List<Item> GRADES = Arrays.asList(
            new Item(1, "初一", "1,2,3,6,7,8,9"), new Item(2, "初二", "1,2,3,4,6,7,8,9"),
            new Item(3, "初三", "1,2,3,4,5,7,8,9"), new Item(4, "高一", "1,2,3,4,5,6,7,8,9"),
            new Item(5, "高二", "1,2,3,4,5,6,7,8,9"), new Item(6, "高三", "1,2,3,4,5,6,7,8,9"));
    static final List<Item> SUBJECTS = Arrays.asList(
            new Item(1, "语文", null), new Item(2, "数学", null), new Item(3, "英语", null),
            new Item(4, "物理", null), new Item(5, "化学", null), new Item(6, "生物", null),
            new Item(7, "政治", null), new Item(8, "历史", null), new Item(9, "地理", null));
    static final List<Item> CLASSES = Arrays.asList(
            new Item(1, "1班", null), new Item(2, "2班", null), new Item(3, "3班", null),
            new Item(4, "4班", null), new Item(5, "5班", null), new Item(6, "6班", null));
    static final List<Campus> CAMPUSES = Arrays.asList(
            new Campus("1", "1001", "海淀校区", "北京市海淀区中关村大街1号", "010-62000001", 39.9836, 116.3164),
            new Campus("2", "1002", "朝阳校区", "北京市朝阳区建国路88号", "010-65000002", 39.9087, 116.4605),
            new Campus("3", "1003", "东城校区", "北京市东城区王府井大街10号", "010-65000003", 39.9139, 116.4103),
            new Campus("4", "1004", "丰台校区", "北京市丰台区丰台北路5号", "010-63000004", 39.8637, 116.2866),
            new Campus("5", "1005", "通州校区", "北京市通州区新华大街20号", "010-69000005", 39.9097, 116.6566));

    private final StubServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Mistake> mistakes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Paper> outbox = new ArrayList<>();
    private Version version;

    CtbApi(StubServer server) {
        this.server = server;
        server.http().createContext("/ctb/", this);
        server.http().createContext("/files/", this::file);
        // The picture a new user starts with, a plain grey square: the app loads the stored avatar
        // URL as it is, and an empty one throws.
        files.put("avatar.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAADklEQVR4nGPYCwUMlDEApaIvQbBuJwAAAAAASUVORK5CYII="));
    }

    /** The last SMS code sent to the phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a version: a client with a lower version code is offered it. */
    public synchronized void publishVersion(String version, String appSn, String forced, String content, String url) {
        this.version = new Version(version, forced, content, url, appSn);
    }

    /** The test papers "mailed" so far. */
    public synchronized List<Paper> outbox() {
        return new ArrayList<>(outbox);
    }

    /** For tests: a mistake's fields as the client reads them (deleted ones too), or null. */
    public synchronized Map<String, Object> mistake(String id) {
        for (Mistake m : mistakes) {
            if (m.id.equals(id)) {
                return GSON.fromJson(GSON.toJson(m), Map.class);
            }
        }
        return null;
    }

    /** For tests: moves a mistake to another day ("yyyy-MM-dd"), keeping its time of day. */
    public synchronized void redate(String id, String day) {
        for (Mistake m : mistakes) {
            if (m.id.equals(id)) {
                m.add_time = day + m.add_time.substring(10);
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/ctb/".length());
        Map<String, String> p = StubServer.params(exchange);
        User user = sessions.get(StubServer.cookie(exchange, "al"));
        String reply = switch (call) {
            case "checkversion.php" -> checkVersion(p);
            case "sendcode.php" -> sendCode(p.get("phone"));
            case "login.php" -> login(exchange, p.get("phone"), p.get("code"));
            case "allgradesubject.php", "gradesubjectinfo.php" -> ok(new Catalogue(GRADES, SUBJECTS, CLASSES));
            default -> user == null ? fail("请先登录") : switch (call) {
                case "getuserinfo.php" -> ok(new Users(user));
                case "edituserinfo.php" -> editUser(user, p);
                case "campuslist.php" -> campuses(p.get("lat"), p.get("lng"));
                case "joincampus.php" -> joinCampus(user, p.get("org_code"));
                case "gradesubject.php" -> gradesOfMistakes(user);
                case "ctlist.php" -> mistakeList(user, p);
                case "deletect.php" -> deleteMistake(user, p.get("id"));
                case "updatedocount.php" -> doCount(user, p.get("id"), p.get("status"));
                case "uploadct.php" -> saveMistake(user, p);
                case "sendpaper.php" -> sendPaper(user, p);
                case "upload.php" -> upload(exchange);
                default -> fail("未知接口: " + call);
            };
        };
        StubServer.sendJson(exchange, reply);
    }

    private synchronized void file(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StubServer.send(exchange, "image/jpeg", bytes);
    }

    private String checkVersion(Map<String, String> p) {
        if (version == null || number(version.app_sn) <= number(p.get("versioncode"))) {
            return ok(Map.of("data", List.of()));
        }
        return ok(Map.of("data", version));
    }

    private String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": 您的验证码是 " + code);
        return ok(List.of());
    }

    /**
     * Checks the code, creates the user if new and sets the cookies us, ui and al in one
     * Set-Cookie header (the app's Volley keeps one header per name).
     */
    private String login(HttpExchange exchange, String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        User user = users.computeIfAbsent(phone, User::new);
        user.uid = user.uid.isEmpty() ? String.valueOf(10000 + users.size()) : user.uid;
        user.avatar = user.avatar.isEmpty() ? server.url() + "files/avatar.png" : user.avatar;
        String al = token();
        sessions.put(al, user);
        String expires = "; expires=" + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(30)) + "; path=/";
        exchange.getResponseHeaders().add("Set-Cookie", "us=" + token() + expires + ", ui=" + user.uid + expires + ", al=" + al + expires);
        return ok(new Users(user));
    }

    /** Every key is optional and "" leaves a value as it is; grade and class are ids. */
    private String editUser(User user, Map<String, String> p) {
        user.avatar = given(p.get("avatar"), user.avatar);
        user.nickname = given(p.get("nickname"), user.nickname);
        user.gender = given(p.get("gender"), user.gender);
        user.area = given(p.get("area"), user.area);
        user.school = given(p.get("school"), user.school);
        user.email = given(p.get("email"), user.email);
        user.clazz = given(p.get("class"), user.clazz);
        Item grade = find(GRADES, given(p.get("grade"), ""));
        if (grade != null) {
            user.grade = String.valueOf(grade.id);
            user.gradename = grade.name;
        }
        return ok(new Users(user));
    }

    /** Campuses nearest first when lat and lng are given, with the distance as text. */
    private String campuses(String lat, String lng) {
        List<Campus> list = new ArrayList<>();
        boolean located = lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty();
        for (Campus campus : CAMPUSES) {
            double metres = located ? haversine(Double.parseDouble(lat), Double.parseDouble(lng), campus.lat, campus.lng) : 0;
            list.add(campus.at(metres, located ? (metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000)) : ""));
        }
        list.sort(Comparator.comparingDouble(campus -> campus.metres));
        return ok(Map.of("campusList", list));
    }

    private String joinCampus(User user, String orgCode) {
        for (Campus campus : CAMPUSES) {
            if (campus.org_code.equals(orgCode)) {
                user.orgid = campus.org_id;
                user.orgcode = campus.org_code;
                user.orginfo = new OrgInfo(campus.tel, campus.org_code);
                return ok(new Users(user));
            }
        }
        return fail("校区不存在");
    }

    /** The grades the user has mistakes in, each with the subjects of those mistakes. */
    private String gradesOfMistakes(User user) {
        Map<Integer, TreeSet<Integer>> subjectsByGrade = new TreeMap<>();
        for (Mistake m : mistakesOf(user)) {
            subjectsByGrade.computeIfAbsent(Integer.parseInt(m.grade), g -> new TreeSet<>()).add(Integer.parseInt(m.subject));
        }
        List<Item> grades = new ArrayList<>();
        TreeSet<Integer> subjectIds = new TreeSet<>();
        for (Map.Entry<Integer, TreeSet<Integer>> entry : subjectsByGrade.entrySet()) {
            String relate = entry.getValue().toString().replaceAll("[\\[\\] ]", "");
            grades.add(new Item(entry.getKey(), find(GRADES, entry.getKey() + "").name, relate));
            subjectIds.addAll(entry.getValue());
        }
        List<Item> subjects = new ArrayList<>();
        for (int id : subjectIds) {
            subjects.add(find(SUBJECTS, id + ""));
        }
        return ok(new Catalogue(grades, subjects, null));
    }

    /**
     * One page of the user's mistakes of a grade and subject (the first of gradesubjectlist when
     * empty), newest first, with ids below startid unless it is "0".
     */
    private String mistakeList(User user, Map<String, String> p) {
        List<GradeSubject> gradeSubjects = gradeSubjects(user);
        String grade = p.getOrDefault("grade", "");
        String subject = p.getOrDefault("subject", "");
        if ((grade.isEmpty() || subject.isEmpty()) && !gradeSubjects.isEmpty()) {
            grade = gradeSubjects.get(0).grade + "";
            subject = gradeSubjects.get(0).subject;
        }
        int startid = (int) number(p.get("startid"));
        long pagesize = number(p.get("pagesize"));
        List<Mistake> page = new ArrayList<>();
        for (Mistake m : mistakesOf(user)) {
            if (m.grade.equals(grade) && m.subject.equals(subject) && (startid <= 0 || Integer.parseInt(m.id) < startid) && page.size() < pagesize) {
                page.add(m);
            }
        }
        return ok(new ErrorData(page, "1".equals(p.get("isgetgradelist")) ? gradeSubjects : List.of(), (int) number(grade), subject));
    }

    private String deleteMistake(User user, String id) {
        Mistake m = mistake(user, id);
        if (m == null) {
            return fail("错题不存在");
        }
        m.is_delete = "1";
        m.last_update_time = now();
        return ok("");
    }

    private String doCount(User user, String id, String status) {
        Mistake m = mistake(user, id);
        if (m == null) {
            return fail("错题不存在");
        }
        if ("right".equals(status)) {
            m.do_count = Integer.parseInt(m.do_count) + 1 + "";
        } else {
            m.error_count = Integer.parseInt(m.error_count) + 1 + "";
        }
        m.do_status = "1";
        m.review_num = Integer.parseInt(m.review_num) + 1 + "";
        m.last_review_time = now();
        return ok(m);
    }

    /** Id "0" records one mistake per picture of topic_img; another id edits that mistake. */
    private String saveMistake(User user, Map<String, String> p) {
        if (find(GRADES, p.get("grade")) == null || find(SUBJECTS, p.get("subject")) == null) {
            return fail("请选择年级和科目");
        }
        List<Mistake> saved = new ArrayList<>();
        if ("0".equals(p.get("id"))) {
            for (String url : p.getOrDefault("topic_img", "").split(",")) {
                if (!url.isEmpty()) {
                    Mistake m = new Mistake(String.valueOf(mistakes.size() + 1), user.uid);
                    m.topic_img = url;
                    mistakes.add(m);
                    saved.add(0, m);
                }
            }
            if (saved.isEmpty()) {
                return fail("请上传错题图片");
            }
        } else {
            Mistake m = mistake(user, p.get("id"));
            if (m == null) {
                return fail("错题不存在");
            }
            m.topic_img = given(p.get("topic_img"), m.topic_img);
            saved.add(m);
        }
        for (Mistake m : saved) {
            m.grade = p.get("grade");
            m.subject = p.get("subject");
            m.topic_img_thumb = m.topic_img;
            m.right_anwser_img = p.getOrDefault("right_anwser_img", "");
            m.source_desc = p.getOrDefault("source_desc", "");
            m.user_reason = p.getOrDefault("user_reason", "");
            m.important_status = p.getOrDefault("important_status", "0");
            m.know_status = p.getOrDefault("know_status", "0");
            m.last_update_time = now();
        }
        return ok(new ErrorData(saved, List.of(), (int) number(p.get("grade")), p.get("subject")));
    }

    /** "Mails" the mistakes of a grade and subject added between begin and end (either may be ""). */
    private String sendPaper(User user, Map<String, String> p) {
        String begin = p.getOrDefault("begin", "");
        String end = p.getOrDefault("end", "");
        List<String> pictures = new ArrayList<>();
        for (Mistake m : mistakesOf(user)) {
            String day = m.add_time.substring(0, 10);
            if (m.grade.equals(p.get("grade")) && m.subject.equals(p.get("subject"))
                    && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                pictures.add(m.topic_img);
            }
        }
        if (pictures.isEmpty()) {
            return fail("所选范围内没有错题");
        }
        outbox.add(new Paper(p.get("email"), p.get("grade"), p.get("subject"), begin, end, pictures));
        System.out.println("Mail to " + p.get("email") + ": test paper of " + pictures.size() + " mistakes");
        return ok(List.of());
    }

    /** Keeps the "file" part of a multipart/form-data body and answers where it is served. */
    private String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.body(exchange);
        if (type == null || !type.contains("boundary=")) {
            return fail("上传失败");
        }
        // ISO-8859-1 maps each byte to one char, so the indexes of the text are those of the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        int header = text.indexOf("filename=");
        int start = header < 0 ? -1 : text.indexOf("\r\n\r\n", header);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
        if (end < 0 || end == start + 4) {
            return fail("上传失败");
        }
        String name = (files.size() + 1) + ".jpg";
        files.put(name, Arrays.copyOfRange(body, start + 4, end));
        return ok(Map.of("url", server.url() + "files/" + name));
    }

    private List<Mistake> mistakesOf(User user) {
        List<Mistake> list = new ArrayList<>();
        for (int i = mistakes.size() - 1; i >= 0; i--) {
            Mistake m = mistakes.get(i);
            if (m.uid.equals(user.uid) && m.is_delete.equals("0")) {
                list.add(m);
            }
        }
        return list;
    }

    private Mistake mistake(User user, String id) {
        for (Mistake m : mistakesOf(user)) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** The grade-subject pairs of the user's mistakes, by grade and subject id. */
    private List<GradeSubject> gradeSubjects(User user) {
        TreeSet<String> pairs = new TreeSet<>(Comparator.comparingInt((String s) -> Integer.parseInt(s.split(",")[0])).thenComparingInt(s -> Integer.parseInt(s.split(",")[1])));
        for (Mistake m : mistakesOf(user)) {
            pairs.add(m.grade + "," + m.subject);
        }
        List<GradeSubject> list = new ArrayList<>();
        for (String pair : pairs) {
            String[] ids = pair.split(",");
            list.add(new GradeSubject(Integer.parseInt(ids[0]), ids[1], find(GRADES, ids[0]).name + find(SUBJECTS, ids[1]).name));
        }
        return list;
    }

    static Item find(List<Item> items, String id) {
        for (Item item : items) {
            if ((item.id + "").equals(id)) {
                return item;
            }
        }
        return null;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String given(String value, String old) {
        return value == null || value.isEmpty() ? old : value;
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String ok(Object data) {
        return GSON.toJson(new Envelope("E_SUCCESS", "", data));
    }

    private static String fail(String desc) {
        return GSON.toJson(new Envelope("E_FAIL", desc, ""));
    }

    private record Envelope(String result, String desc, Object data) {
    }

    /** A grade (with the ids of its subjects), a subject or a class. */
    record Item(int id, String name, String relate_subject) {
    }

    private record Catalogue(List<Item> grade, List<Item> subject, List<Item> clazz) {
    }

    private record Users(List<User> user) {
        Users(User user) {
            this(List.of(user));
        }
    }

    private record Version(String version, String forced, String content, String url, String app_sn) {
    }

    private record GradeSubject(int grade, String subject, String name) {
    }

    private record ErrorData(List<Mistake> ctlist, List<GradeSubject> gradesubjectlist, int currentgrade, String currentsubject) {
    }

    /** A test paper as it was "mailed". */
    public record Paper(String email, String grade, String subject, String begin, String end, List<String> pictures) {
    }

    private record OrgInfo(String tel, String org_code) {
    }

    private static class User {
        String uid = "";
        String phone;
        String avatar = "";
        String nickname = "";
        String gender = "";
        String area = "";
        String school = "";
        String grade = "";
        String gradename = "";
        String is_teacher = "0";
        String clazz = "";
        String email = "";
        String orgid = "";
        String beans = "0";
        String orgcode = "";
        OrgInfo orginfo = new OrgInfo("", "");

        User(String phone) {
            this.phone = phone;
        }
    }

    static class Campus {
        final String id;
        final String org_id;
        final String org_code;
        final String name;
        final String address;
        final String tel;
        final String contact_phone;
        String distance = "";
        final transient double lat;
        final transient double lng;
        transient double metres;

        Campus(String id, String orgCode, String name, String address, String tel, double lat, double lng) {
            this.id = id;
            this.org_id = id;
            this.org_code = orgCode;
            this.name = name;
            this.address = address;
            this.tel = tel;
            this.contact_phone = tel;
            this.lat = lat;
            this.lng = lng;
        }

        Campus at(double metres, String distance) {
            Campus campus = new Campus(id, org_code, name, address, tel, lat, lng);
            campus.metres = metres;
            campus.distance = distance;
            return campus;
        }
    }

    private static class Mistake {
        final String id;
        final String uid;
        String grade = "";
        String subject = "";
        String topic_img = "";
        String topic_img_thumb = "";
        String right_anwser_img = "";
        String user_reason = "";
        String last_update_time = "";
        String do_status = "0";
        String do_count = "0";
        String not_do_count = "0";
        String review_num = "0";
        String is_delete = "0";
        String add_time = now();
        String last_review_time = "";
        final long create_time = System.currentTimeMillis() / 1000;
        String source_desc = "";
        String important_status = "0";
        String know_status = "0";
        String error_count = "0";

        Mistake(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }
}
