// Stand-in for the SDK's web API (sdkapi.example / api.example): a small in-memory server on
// 127.0.0.1 for runs and tests; not the real service.
//
// Every answer is computed from the request and the in-memory state below. All state is guarded
// by this object's monitor (synchronized methods / synchronized (this)); the request path log is
// a separate synchronized list.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class ApiStandIn {
    /** Answered for any API endpoint when the request's {@code token} header is held by no account. */
    public static final int TOKEN_INVALID = 4001;

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final List<String> NOTICE_IDS = List.of("1", "2");

    private static final class Account {
        final String username;
        String password, mobile, email, token, cpToken;
        final String gameUserid;
        boolean realNameOk;
        long onlineSeconds;
        final Set<String> readNotices = new HashSet<>();

        Account(String username, String password, String mobile, String email, String gameUserid) {
            this.username = username;
            this.password = password;
            this.mobile = mobile;
            this.email = email;
            this.gameUserid = gameUserid;
        }
    }

    /** One API endpoint: body is the parsed request, me the account of the token header (or null). */
    @FunctionalInterface
    private interface Endpoint {
        JSONObject call(JSONObject body, Account me) throws JSONException;
    }

    private record Reply(int status, String type, byte[] body, String location) { }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Random random = new Random();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by username, in order added
    private final Map<String, String> lastCodes = new HashMap<>();   // what the phone shows
    private final Map<String, String> openCodes = new HashMap<>();   // sent and not yet used
    private final Map<String, String> phoneTokens = new HashMap<>(); // current phone token per mobile
    private final Set<String> handedOut = new HashSet<>();           // names from newmembers
    private final byte[] exitPng = makePng();
    private final byte[] apk = makeApk();
    private int nextUserid = 10001;
    private int onlineTime = 60;
    private int warnSeconds = Integer.MAX_VALUE;
    private int stopSeconds = Integer.MAX_VALUE;
    private boolean loginPopup = true;
    private int events;
    private int readPopups;

    private ApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        registerRoutes();
    }

    // ---------------------------------------------------------------- public API

    public static ApiStandIn start() {
        try {
            ApiStandIn api = new ApiStandIn();
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void addAccount(String username, String password, String mobile) {
        addAccount(username, password, mobile, null);
    }

    /** Like {@link #addAccount(String, String, String)} with an email (for getMember / findByEmail). */
    public synchronized void addAccount(String username, String password, String mobile, String email) {
        Account a = accounts.get(username);
        if (a == null) {
            accounts.put(username, new Account(username, password, mobile, email, newUserid()));
        } else {
            a.password = password;
            a.mobile = mobile;
            a.email = email;
        }
    }

    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public synchronized void setOnlineTime(int seconds) {
        onlineTime = seconds;
    }

    public synchronized void setOnlineLimits(int warnSeconds, int stopSeconds) {
        this.warnSeconds = warnSeconds;
        this.stopSeconds = stopSeconds;
    }

    public synchronized void setLoginPopup(boolean show) {
        loginPopup = show;
    }

    public synchronized int eventCount() {
        return events;
    }

    public synchronized int readPopupCount() {
        return readPopups;
    }

    /** Every request path received, in order (live synchronized list). */
    public List<String> paths() {
        return paths;
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        String v2 = "/sdkapi/apiv2/";
        routes.put(v2 + "init", (b, me) -> ok("ok", "data", json("onlineTime", onlineTime)));
        routes.put(v2 + "online", this::online);
        routes.put(v2 + "loginbyusername", (b, me) -> {
            Account a = accounts.get(b.optString("username"));
            if (a == null) return fail("no such user");
            if (!a.password.equals(b.optString("password"))) return fail("wrong password");
            return login(a);
        });
        routes.put(v2 + "loginbytoken", (b, me) -> {
            Account a = accounts.get(b.optString("username"));
            String token = b.optString("token");
            if (a == null || a.token == null || !a.token.equals(token)) return fail("login expired, please log in again");
            return login(a);
        });
        routes.put(v2 + "loginbyphonetoken", (b, me) -> {
            Account a = accounts.get(b.optString("username"));
            if (a == null || a.mobile == null) return fail("no such user");
            String current = phoneTokens.get(a.mobile);
            if (current == null || !current.equals(b.optString("phoneToken"))) return fail("phone token invalid");
            return login(a);
        });
        routes.put(v2 + "reguser", (b, me) -> {
            String name = b.optString("username");
            if (!handedOut.contains(name) || accounts.containsKey(name)) return fail("username not available");
            handedOut.remove(name);
            Account a = new Account(name, randomDigits(10), null, null, newUserid());
            accounts.put(name, a);
            return login(a);
        });
        routes.put(v2 + "newmembers", (b, me) -> {
            String name;
            do {
                name = "yx" + randomDigits(6);
            } while (accounts.containsKey(name) || handedOut.contains(name));
            handedOut.add(name);
            return ok("ok", "username", name);
        });
        routes.put(v2 + "loginPhoneCode", (b, me) -> {
            String mobile = b.optString("mobile");
            if (!useCode(mobile, b.optString("code"))) return fail("wrong code");
            if (byMobile(mobile).isEmpty()) {
                String name = "m" + mobile;
                accounts.put(name, new Account(name, randomDigits(10), mobile, null, newUserid()));
            }
            return phoneLogin(mobile);
        });
        routes.put(v2 + "loginPhoneToken", (b, me) -> {
            String mobile = b.optString("mobile");
            String current = phoneTokens.get(mobile);
            if (current == null || !current.equals(b.optString("phoneToken"))) return fail("phone token invalid");
            return phoneLogin(mobile);
        });

        routes.put("/sdkapi/members/sendSMS", (b, me) -> sendCode(b.optString("mobile"), false, null));
        routes.put("/sdkapi/members/sendVoiceVerifyCode", (b, me) -> sendCode(b.optString("mobile"), true, null));
        routes.put("/sdkapi/password/sendSMS", (b, me) -> {
            String username = b.optString("username");
            if (username.isEmpty()) return sendCode(b.optString("mobile"), false, null);
            Account a = accounts.get(username);
            if (a == null || a.mobile == null) return fail("this account has no mobile");
            return sendCode(a.mobile, false, username);
        });
        routes.put("/sdkapi/members/getMember", (b, me) -> {
            Account a = find(b);
            if (a == null) return fail("no such user");
            return ok("ok", "email", orEmpty(a.email), "userid", a.gameUserid, "mobile", orEmpty(a.mobile),
                    "username", a.username, "popupWindow", "", "popupWindowType", 0);
        });
        routes.put("/sdkapi/password/findByMobile", this::findByMobile);
        routes.put("/sdkapi/password/findByEmail", (b, me) -> {
            Account a = find(b);
            if (a == null || a.email == null) return fail("no account with this email");
            System.out.println("[api stand-in] password mail for " + a.username + " sent to " + a.email);
            return ok("mail sent");
        });
        routes.put("/sdkapi/members/realnameauth", (b, me) -> {
            if (me == null) return fail("not logged in");
            String realName = b.optString("realName").trim();
            String cardNo = b.optString("cardNo");
            if (realName.isEmpty()) return fail("real name is empty");
            if (!cardNo.matches("\\d{17}[\\dXx]")) return fail("id card number is invalid");
            me.realNameOk = true;
            return ok("ok", "realName", realName, "cardNo", cardNo);
        });
        routes.put("/sdkapi/members/addRoleInfo", this::addRoleInfo);
        routes.put("/sdkapi/redPoint/redPointShow", (b, me) -> {
            int unread = 0;
            if (me != null) {
                for (String id : NOTICE_IDS) if (!me.readNotices.contains(id)) unread++;
            }
            return ok("ok", "status", String.valueOf(unread));
        });
        routes.put("/sdkapi/proclamation/addReadRecord", (b, me) -> {
            if (me == null) return fail("not logged in");
            String id = b.optString("id");
            if (!NOTICE_IDS.contains(id)) return fail("no such notice");
            me.readNotices.add(id);
            return ok("ok");
        });
        routes.put("/sdkapi/proclamation/getLatestVersion", (b, me) ->
                ok("ok", "latestVersion", "5.7", "method", "1", "url", url() + "/download/redirect"));
        routes.put("/sdkapi/statistics/sdkcollectdata", (b, me) -> {
            events++;
            return ok("ok");
        });
        routes.put("/sdkapi/statistics/collectburiedpoint", (b, me) -> {
            JSONArray list = b.optJSONArray("dataList");
            if (list == null && b.optString("dataList").startsWith("[")) list = new JSONArray(b.optString("dataList"));
            if (list == null) return fail("no data");
            events += list.length();
            return ok("ok");
        });
        routes.put("/sdkapi/popup/getloginpopup", (b, me) -> popup(7, loginPopup ? 1 : 0, "Notice",
                "Welcome back, " + (me == null ? "player" : me.username), ""));
        routes.put("/sdkapi/popup/getlogoutpopup", (b, me) -> popup(8, 1, "See you",
                "Come back tomorrow", url() + "/img/exit.png"));
        routes.put("/sdkapi/popup/readpopup", (b, me) -> {
            String id = b.optString("id");
            if (!id.equals("7") && !id.equals("8")) return fail("no such popup");
            readPopups++;
            return ok("ok");
        });
    }

    private JSONObject online(JSONObject b, Account me) throws JSONException {
        if (me == null) return fail("not logged in");
        me.onlineSeconds += Math.max(0, b.optLong("onlineTime"));
        int status;
        String warn;
        if (me.onlineSeconds >= stopSeconds) {
            status = 2;
            warn = "online time is used up";
        } else if (me.onlineSeconds >= warnSeconds) {
            status = 3;
            warn = "you have played " + (me.onlineSeconds / 60) + " minutes, take a rest";
        } else {
            status = 1;
            warn = "";
        }
        return ok("ok", "data", json("status", status, "warnText", warn));
    }

    private JSONObject findByMobile(JSONObject b, Account me) throws JSONException {
        String mobile = b.optString("mobile");
        String password = b.optString("password");
        String username = b.optString("username");
        List<Account> targets = byMobile(mobile);
        if (!username.isEmpty()) targets.removeIf(a -> !a.username.equals(username));
        if (targets.isEmpty()) return fail("no account with this mobile");
        if (password.isEmpty()) return fail("password is empty");
        if (!useCode(mobile, b.optString("code"))) return fail("wrong code");
        for (Account a : targets) a.password = password;
        return ok("password changed");
    }

    private JSONObject addRoleInfo(JSONObject b, Account me) throws JSONException {
        if (me == null) return fail("not logged in");
        String type = b.optString("type");
        if (!type.matches("[1-5]")) return fail("bad field: type");
        for (String field : new String[] {"roleId", "roleName", "serverId"}) {
            if (b.optString(field).trim().isEmpty()) return fail("bad field: " + field);
        }
        if (!b.optString("roleLevel").matches("\\d+")) return fail("bad field: roleLevel");
        return ok("ok");
    }

    // ---------------------------------------------------------------- helpers (called under the lock)

    private JSONObject login(Account a) throws JSONException {
        a.token = uuid();
        a.cpToken = uuid();
        a.onlineSeconds = 0;
        return ok("login ok", "data", json("token", a.token, "cpToken", a.cpToken, "gameUsername", a.username,
                "gameUserid", a.gameUserid, "closeStatus", 1, "popupStatus", 0));
    }

    private JSONObject phoneLogin(String mobile) throws JSONException {
        String phoneToken = uuid();
        phoneTokens.put(mobile, phoneToken);
        JSONArray names = new JSONArray();
        for (Account a : byMobile(mobile)) names.put(a.username);
        return ok("login ok", "data", json("phoneToken", phoneToken, "usernames", names));
    }

    private JSONObject sendCode(String mobile, boolean voice, String username) throws JSONException {
        if (!mobile.matches("1\\d{10}")) return fail("invalid mobile number");
        String code = String.format("%04d", random.nextInt(10000));
        System.out.println("[api stand-in] " + (voice ? "voice" : "SMS") + " code for " + mobile + ": " + code);
        lastCodes.put(mobile, code);
        openCodes.put(mobile, code);
        return username == null ? ok("sent", "mobile", mobile) : ok("sent", "mobile", mobile, "username", username);
    }

    /** True if code is the open code of the mobile; the code is then used up. */
    private boolean useCode(String mobile, String code) {
        String open = openCodes.get(mobile);
        if (open == null || !open.equals(code)) return false;
        openCodes.remove(mobile);
        return true;
    }

    private List<Account> byMobile(String mobile) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) if (mobile.equals(a.mobile)) list.add(a);
        return list;
    }

    /** The account named by body.username, else the one with body.email. */
    private Account find(JSONObject b) {
        String username = b.optString("username");
        if (!username.isEmpty()) return accounts.get(username);
        String email = b.optString("email");
        if (email.isEmpty()) return null;
        for (Account a : accounts.values()) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) if (token.equals(a.token)) return a;
        return null;
    }

    private JSONObject popup(int id, int popStatus, String title, String content, String img) throws JSONException {
        return ok("ok", "popStatus", popStatus, "data", json("closeable", 1, "id", id, "icon", "",
                "linkUrl", url() + "/notice/" + id, "popImg", img, "popTitle", title, "popType", 1,
                "popContent", content, "pushFrequency", 1, "linkType", 1));
    }

    private String newUserid() {
        return String.valueOf(nextUserid++);
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static JSONObject json(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject answer(int code, String message, Object... kv) throws JSONException {
        JSONObject o = json(kv);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    private static JSONObject ok(String message, Object... kv) throws JSONException {
        return answer(0, message, kv);
    }

    private static JSONObject fail(String message) throws JSONException {
        return answer(1, message);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply reply;
            try {
                synchronized (this) {
                    reply = answerFor(path, new String(body, StandardCharsets.UTF_8),
                            ex.getRequestHeaders().getFirst("token"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = jsonReply(500, "{\"code\":1,\"message\":\"stand-in error\"}");
            }
            if (reply.location() != null) ex.getResponseHeaders().set("Location", reply.location());
            if (reply.type() != null) ex.getResponseHeaders().set("Content-Type", reply.type());
            if (reply.body().length == 0) {
                ex.sendResponseHeaders(reply.status(), -1);
            } else {
                ex.sendResponseHeaders(reply.status(), reply.body().length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body());
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply answerFor(String path, String body, String token) throws JSONException {
        switch (path) {
            case "/img/exit.png":
                return new Reply(200, "image/png", exitPng, null);
            case "/download/redirect":
                return new Reply(302, null, new byte[0], url() + "/download/game.apk");
            case "/download/game.apk":
                return new Reply(200, "application/vnd.android.package-archive", apk, null);
            case "/notice/7":
            case "/notice/8":
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Notice</title></head>"
                        + "<body><h1>Notice " + path.substring(8) + "</h1><p>Served by the API stand-in.</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
            default:
                break;
        }
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) return jsonReply(404, answer(1, "not found: " + path).toString());
        Account me = null;
        if (token != null && !token.isEmpty()) {
            me = byToken(token);
            if (me == null) return jsonReply(200, answer(TOKEN_INVALID, "token invalid").toString());
        }
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            return jsonReply(200, fail("bad request").toString());
        }
        return jsonReply(200, endpoint.call(request, me).toString());
    }

    private static Reply jsonReply(int status, String json) {
        return new Reply(status, JSON_TYPE, json.getBytes(StandardCharsets.UTF_8), null);
    }

    private static byte[] makePng() {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x3366CC);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] makeApk() {
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + (i >> 8));
        return bytes;
    }
}
