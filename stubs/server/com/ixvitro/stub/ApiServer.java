/*
 * Stand-in for the app's REST API server (UserApi, TaskApi, PubApi.uploadPushToken, PayApi.createOrder)
 * and for the H5 package service (PubApi.getH5CacheVersion and the zip it points at): test-side code,
 * JDK HttpServer + Gson, all state in memory. It sends no SMS: verification codes go to its log.
 */
package com.ixvitro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer implements HttpHandler {
    /** Length of the weight programme: the reference curve runs from day 0 (100%) to this day (0%). */
    public static final int PROGRAM_DAYS = 84;
    /**
     * Every token pair is good for a fixed two hours from issue (2 * 3600 * 1000 ms); nothing in a
     * request changes that.
     */
    private static final long AUTH_MILLIS = 2 * 3600 * 1000L;

    /** Users by mobile number. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    /** Paths of the requests, in the order they came. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Version of the H5 package that /php/ver/index.php announces. */
    public volatile String h5Version = "1";
    /** syncId of the last steps upload. */
    public volatile int lastSyncId;
    /** The auth that the head of the last call for a user carried. */
    public volatile String lastAuth;

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> authOwners = new HashMap<>();
    private final Map<String, String> auth2Owners = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int lastStepsId;
    private int lastOrder;
    private String baseUrl;

    public static class User {
        public String name;
        /** Seconds. */
        public long registerTime;
        /** Initial weight, grams. */
        public double weight;
        public double bmiValue;
        /** Kilograms; 0 lets the app derive it. */
        public float goalWeight;
        public int needSetUserInfo;
        public transient String mobile;
        public transient String password;
        public transient String auth;
        public transient String auth2;
        public transient long authExpiresAt;
        public transient String pushToken;
        /** Unread count by category (3 group, 4 my). */
        public final transient Map<Integer, Integer> redPoints = new TreeMap<>();
        /** Records by day (yyyy-MM-dd). */
        public final transient TreeMap<String, Weight> weights = new TreeMap<>();
        public final transient TreeMap<String, Dietary> dietary = new TreeMap<>();
        public final transient TreeMap<String, Steps> steps = new TreeMap<>();
    }

    public static class Weight {
        public String handInTime;
        /** Grams. */
        public double weight;
    }

    public static class Dietary {
        public String date;
        public List<Meal> datas = new ArrayList<>();
    }

    public static class Meal {
        public int amount;
        public int score;
    }

    public static class Steps {
        public int id;
        public String handInTime;
        public int steps;
    }

    public static class Order {
        public String orderNo;
        public String mobile;
        public long amount;
        public int category;
        public int paymentMethod;
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Listens on a free loopback port; its address becomes the base URL. */
    public ApiServer start() throws IOException {
        return startOnPort(0);
    }

    /** Listens (also) on the given loopback port, e.g. 80 for the H5 version service's host. */
    public synchronized ApiServer startOnPort(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        servers.add(server);
        if (baseUrl == null) {
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    // ---- test hooks ----

    public synchronized User seedUser(String mobile, String password, int registeredDaysAgo) {
        User user = new User();
        user.mobile = mobile;
        user.password = password;
        user.name = mobile;
        user.registerTime = System.currentTimeMillis() / 1000 - registeredDaysAgo * 86400L;
        users.put(mobile, user);
        return user;
    }

    /** Issues the user a token pair, as a login does. */
    public synchronized User signIn(User user) {
        issueTokens(user, new HashMap<String, Object>());
        return user;
    }

    public synchronized void addWeight(User user, int daysAgo, double grams) {
        Weight weight = new Weight();
        weight.handInTime = day(daysAgo);
        weight.weight = grams;
        user.weights.put(weight.handInTime, weight);
    }

    public synchronized void addMeal(User user, int daysAgo, int amount, int score) {
        Meal meal = new Meal();
        meal.amount = amount;
        meal.score = score;
        dietaryOf(user, day(daysAgo)).datas.add(meal);
    }

    public synchronized void addSteps(User user, int daysAgo, int steps) {
        addSteps(user, day(daysAgo), steps);
    }

    public synchronized String lastCode(String mobile, int actionType) {
        return codes.get(mobile + "/" + actionType);
    }

    /** The user's auth is refused with code 9 from now on, until a silent login renews it. */
    public synchronized void expireAuth(String mobile) {
        users.get(mobile).authExpiresAt = 0;
    }

    /** The next request to the path answers this HTTP status. */
    public synchronized void failOnce(String path, int httpStatus) {
        failures.put(path, httpStatus);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            calls.add(path);
            // The failOnce status is removed as it is used, so it hits one request only, and that
            // request gets "{}" whatever the path.
            Integer failure = failures.remove(path);
            Object answer = null;
            if (failure != null) {
                status = failure;
                out = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/h5/")) {
                type = "application/zip";
                out = h5Package();
            } else {
                answer = answer(path, parse(exchange.getRequestBody()));
                if (answer == null) {
                    status = 404;
                }
                out = gson.toJson(answer == null ? Collections.emptyMap() : answer).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[ApiServer] " + exchange.getRequestMethod() + " " + path + " -> " + status
                    + (answer == null ? "" : " " + new String(out, StandardCharsets.UTF_8)));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    /** The answer to an API call, null for an unknown path. Errors travel in responseStatus. */
    private Object answer(String path, JsonObject body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            switch (path) {
                case "/php/ver/index.php":
                    answer.put("version", h5Version);
                    answer.put("url", baseUrl + "h5/" + h5Version + ".zip");
                    return answer;
                case "/api/user/silencelogin": {
                    String mobile = auth2Owners.get(string(object(body, "head"), "auth2"));
                    if (mobile == null || !users.containsKey(mobile)) {
                        throw new Refusal(10, "登录已失效，请重新登录");
                    }
                    issueTokens(users.get(mobile), answer);
                    break;
                }
                case "/api/user/loginuser": {
                    User user = users.get(string(body, "mobile"));
                    if (user == null) {
                        throw new Refusal(422, "该手机号未注册");
                    }
                    if (!user.password.equals(string(body, "password"))) {
                        throw new Refusal(422, "密码错误");
                    }
                    issueTokens(user, answer);
                    answer.put("userInfo", user);
                    break;
                }
                case "/api/user/sendverifycode": {
                    String mobile = string(body, "mobile");
                    int actionType = number(body, "actionType").intValue();
                    checkAccount(mobile, actionType);
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(mobile + "/" + actionType, code);
                    System.out.println("[ApiServer] 短信验证码 " + mobile + " (actionType " + actionType + "): " + code);
                    break;
                }
                case "/api/user/registeruser": {
                    String mobile = string(body, "mobile");
                    int actionType = number(body, "actionType").intValue();
                    String code = codes.get(mobile + "/" + actionType);
                    if (code == null || !code.equals(string(body, "verifyCode"))) {
                        throw new Refusal(422, "验证码错误");
                    }
                    checkAccount(mobile, actionType);
                    codes.remove(mobile + "/" + actionType);
                    User user = actionType == 1 ? seedUser(mobile, null, 0) : users.get(mobile);
                    user.password = string(body, "passwordNew");
                    if (actionType == 1) {
                        user.needSetUserInfo = 1;
                    }
                    issueTokens(user, answer);
                    break;
                }
                case "/api/user/setuserinfo":
                    // Only the name from basicInfo is kept; every other field sent is dropped.
                    user(body).name = string(object(body, "basicInfo"), "name");
                    break;
                case "/api/user/changetargets":
                    // Checks the auth only; the targets sent are not stored.
                    user(body);
                    break;
                case "/api/user/getuserinfo":
                    answer.put("basicInfo", user(body));
                    break;
                case "/api/user/getredpoints": {
                    List<Map<String, Integer>> items = new ArrayList<>();
                    for (Map.Entry<Integer, Integer> point : user(body).redPoints.entrySet()) {
                        if (point.getValue() > 0) {
                            Map<String, Integer> item = new LinkedHashMap<>();
                            item.put("category", point.getKey());
                            item.put("count", point.getValue());
                            items.add(item);
                        }
                    }
                    answer.put("items", items);
                    break;
                }
                case "/api/user/removeredpoints": {
                    JsonObject item = object(body, "item");
                    user(body).redPoints.put(number(item, "category").intValue(), number(item, "count").intValue());
                    break;
                }
                case "/api/task/getweighthistory": {
                    answer.put("items", history(user(body).weights, body));
                    List<Double> percentages = new ArrayList<>();
                    for (int i = 0; i <= PROGRAM_DAYS; i++) {
                        percentages.add(100.0 * (PROGRAM_DAYS - i) / PROGRAM_DAYS);
                    }
                    answer.put("referenceData", Collections.singletonMap("data", percentages));
                    break;
                }
                case "/api/task/getdietaryhistory":
                    answer.put("items", history(user(body).dietary, body));
                    break;
                case "/api/task/getstepshistory":
                    answer.put("items", history(user(body).steps, body));
                    break;
                case "/api/task/uploadweight": {
                    User user = user(body);
                    // Keyed by today's date, so a second upload on one day replaces the first: one
                    // weight per day is kept.
                    addWeight(user, 0, number(body, "weight").doubleValue());
                    break;
                }
                case "/api/task/uploaddietary": {
                    Dietary today = dietaryOf(user(body), day(0));
                    for (JsonElement meal : body.has("datas") ? body.getAsJsonArray("datas") : new JsonArray()) {
                        today.datas.add(gson.fromJson(meal, Meal.class));
                    }
                    break;
                }
                case "/api/task/uploadsteps": {
                    User user = user(body);
                    lastSyncId = number(body, "syncId").intValue();
                    if (body.has("items")) {
                        for (JsonElement element : body.getAsJsonArray("items")) {
                            JsonObject item = element.getAsJsonObject();
                            // A day already held keeps its first count and later uploads for it
                            // are ignored; the syncId is only remembered in lastSyncId.
                            if (!user.steps.containsKey(string(item, "handInTime"))) {
                                addSteps(user, string(item, "handInTime"), number(item, "steps").intValue());
                            }
                        }
                    }
                    break;
                }
                case "/api/pub/uploadpushtoken":
                    user(body).pushToken = string(body, "pushToken");
                    break;
                case "/api/order/createorder": {
                    Order order = new Order();
                    order.mobile = user(body).mobile;
                    // No payment takes place; the order is only listed in orders, its number a
                    // timestamp plus a four-digit counter, e.g. the third order gives ...0003.
                    order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++lastOrder);
                    order.amount = number(body, "amount").longValue();
                    order.category = number(body, "category").intValue();
                    order.paymentMethod = number(body, "paymentMethod").intValue();
                    orders.add(order);
                    answer.put("orderNo", order.orderNo);
                    break;
                }
                default:
                    return null;
            }
            answer.put("responseStatus", status(0, 0, ""));
        } catch (Refusal refusal) {
            answer.clear();
            answer.put("responseStatus", status(1, refusal.code, refusal.getMessage()));
        }
        return answer;
    }

    /** Sign-up (1) needs a new number, password reset (2) a known one. */
    private void checkAccount(String mobile, int actionType) {
        if (actionType == 1 && users.containsKey(mobile)) {
            throw new Refusal(422, "该手机号已注册");
        }
        if (actionType == 2 && !users.containsKey(mobile)) {
            throw new Refusal(422, "该手机号未注册");
        }
    }

    /**
     * The user whose auth the request's head carries: 9 when it is unknown or expired, 10 when the user is gone.
     * A silent login renews the expiry and keeps the earlier auths valid, so calls sent beside it still pass.
     */
    private User user(JsonObject body) {
        String auth = string(object(body, "head"), "auth");
        lastAuth = auth;
        String mobile = authOwners.get(auth);
        User user = mobile == null ? null : users.get(mobile);
        if (mobile != null && user == null) {
            throw new Refusal(10, "用户不存在，请重新登录");
        }
        if (user == null || user.authExpiresAt < System.currentTimeMillis()) {
            throw new Refusal(9, "登录已过期");
        }
        return user;
    }

    private void issueTokens(User user, Map<String, Object> answer) {
        user.auth = UUID.randomUUID().toString();
        user.auth2 = UUID.randomUUID().toString();
        user.authExpiresAt = System.currentTimeMillis() + AUTH_MILLIS;
        authOwners.put(user.auth, user.mobile);
        auth2Owners.put(user.auth2, user.mobile);
        answer.put("auth", user.auth);
        answer.put("auth2", user.auth2);
    }

    /** Records from the filter's startTime (seconds) on, one page of them when the filter says so. */
    private List<Object> history(TreeMap<String, ?> records, JsonObject body) {
        JsonObject filter = object(body, "filter");
        long startTime = number(filter, "startTime").longValue();
        List<Object> items = new ArrayList<Object>(records.tailMap(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(startTime * 1000))).values());
        int pageSize = number(filter, "pageSize").intValue();
        if (pageSize > 0) {
            // pageIdx counts from 0, so pageIdx 1 with pageSize 10 gives records 10 to 19; a page
            // past the end gives an empty list.
            int from = Math.min(items.size(), number(filter, "pageIdx").intValue() * pageSize);
            items = items.subList(from, Math.min(items.size(), from + pageSize));
        }
        return items;
    }

    private Dietary dietaryOf(User user, String day) {
        if (!user.dietary.containsKey(day)) {
            Dietary dietary = new Dietary();
            dietary.date = day;
            user.dietary.put(day, dietary);
        }
        return user.dietary.get(day);
    }

    private void addSteps(User user, String day, int count) {
        Steps steps = new Steps();
        steps.id = ++lastStepsId;
        steps.handInTime = day;
        steps.steps = count;
        user.steps.put(day, steps);
    }

    /** The zipped H5 pages: chengshi/index.html, a minimal page naming the current version. */
    private byte[] h5Package() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("chengshi/index.html"));
        zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h5Version
                + "</title></head><body><div id=\"app\"></div></body></html>").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static Map<String, Object> status(int ack, int errorcode, String errormessage) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("ack", ack);
        status.put("errorcode", errorcode);
        status.put("errormessage", errormessage);
        return status;
    }

    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static JsonObject parse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        JsonElement json = text.trim().isEmpty() ? null : JsonParser.parseString(text);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject object(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonObject() ? json.getAsJsonObject(name) : new JsonObject();
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static Number number(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsNumber() : 0;
    }
}
