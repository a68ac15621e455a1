// Stand-in for the online school's server, for local runs and tests: it serves the app API
// (school.example), lesson videos and the update/more-apps/feedback endpoint
// (mobile.school.example, update.example) from school.json plus state kept in memory.
// Reach it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer {
    private static final String EXPIRED = "登录已过期，请重新登录";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final File videoDir;
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // sid -> username ("" = not logged in)
    private final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public SchoolServer(File dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        videoDir = new File(dataFile.getAbsoluteFile().getParentFile(), "videos");
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SchoolServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public List<String> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    public JsonObject data() {
        return data;
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String host = host(ex);
            boolean school = host.equals("school.example");
            boolean mobile = host.equals("mobile.school.example") || host.equals("update.example");
            if (school && method.equals("POST") && path.startsWith("/")) {
                Map<String, String> f = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject answer = switch (path) {
                    case "/foreuser_app/getSessionId/" -> getSessionId();
                    case "/foreuser_app/dologin/" -> login(f);
                    case "/foreuser_app/doregister/" -> register(f);
                    case "/course_app/MyCourseList/" -> courseList(f);
                    case "/course_app/GetKeysAndUrlByLid/" -> keys(f);
                    default -> null;
                };
                if (answer != null) {
                    send(ex, HttpURLConnection.HTTP_OK, "application/json", GSON.toJson(answer));
                    return;
                }
            } else if (school && method.equals("GET") && path.startsWith("/video/")) {
                video(ex, path.substring("/video/".length()));
                return;
            } else if (mobile && method.equals("GET") && path.equals("/phone_api/return_url2.php")) {
                phoneApi(ex);
                return;
            }
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        h = h.trim().toLowerCase();
        if (h.startsWith("[")) return h;
        int colon = h.indexOf(':');
        return colon >= 0 ? h.substring(0, colon) : h;
    }

    // ---- app API ----

    private JsonObject getSessionId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x));
        sessions.put(sid.toString(), "");
        JsonObject d = new JsonObject();
        d.addProperty("sid", sid.toString());
        return answer("1", "", d);
    }

    private synchronized JsonObject login(Map<String, String> f) {
        String sid = f.getOrDefault("key", "");
        if (!sessions.containsKey(sid)) return answer("-1", EXPIRED, new JsonObject());
        JsonObject u = user(f.getOrDefault("username", ""));
        if (u == null || !str(u, "password").equals(f.getOrDefault("password", "")))
            return answer("0", "用户名或密码错误", new JsonObject());
        sessions.put(sid, str(u, "username"));
        JsonObject d = new JsonObject();
        d.addProperty("username", str(u, "username"));
        d.addProperty("email", str(u, "email"));
        d.addProperty("is_img", str(u, "is_img"));
        d.addProperty("key", sid);
        return answer("1", "", d);
    }

    private synchronized JsonObject register(Map<String, String> f) {
        if (!sessions.containsKey(f.getOrDefault("key", ""))) return answer("-1", EXPIRED, new JsonObject());
        String name = f.getOrDefault("username", ""), pw = f.getOrDefault("password", "");
        if (name.isEmpty() || pw.isEmpty()) return answer("0", "用户名和密码不能为空", new JsonObject());
        if (user(name) != null) return answer("0", "用户名已存在", new JsonObject());
        JsonObject u = new JsonObject();
        u.addProperty("username", name);
        u.addProperty("password", pw);
        u.addProperty("email", "");
        u.addProperty("is_img", "");
        u.add("courses", new JsonArray());
        data.getAsJsonArray("users").add(u);
        JsonObject d = new JsonObject();
        d.addProperty("username", name);
        return answer("1", "注册成功", d);
    }

    private synchronized JsonObject courseList(Map<String, String> f) {
        JsonObject u = sessionUser(f);
        if (u == null) return answer("-1", EXPIRED, new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonElement cid : courses(u)) {
            JsonObject c = course(cid.getAsString());
            if (c == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("cid", str(c, "cid"));
            item.addProperty("title", str(c, "title"));
            item.addProperty("time", str(c, "time"));
            list.add(item);
        }
        return list.isEmpty() ? answer("2", "", list) : answer("1", "", list);
    }

    private synchronized JsonObject keys(Map<String, String> f) {
        JsonObject u = sessionUser(f);
        if (u == null) return answer("-1", EXPIRED, new JsonObject());
        String lid = f.getOrDefault("lid", "");
        for (JsonElement ce : data.getAsJsonArray("courses")) {
            JsonObject c = ce.getAsJsonObject();
            if (!courses(u).contains(c.get("cid"))) continue;
            for (JsonElement le : c.getAsJsonArray("lessons")) {
                JsonObject l = le.getAsJsonObject();
                if (!str(l, "lid").equals(lid)) continue;
                JsonObject d = new JsonObject();
                d.addProperty("lid", lid);
                d.addProperty("title", str(l, "title"));
                d.addProperty("key", str(l, "key"));
                d.addProperty("url", "http://school.example/video/" + str(l, "file"));
                return answer("1", "", d);
            }
        }
        return answer("0", "没有该课程", new JsonObject());
    }

    private void video(HttpExchange ex, String name) throws IOException {
        boolean listed = false;
        synchronized (this) {
            for (JsonElement ce : data.getAsJsonArray("courses"))
                for (JsonElement le : ce.getAsJsonObject().getAsJsonArray("lessons"))
                    listed |= str(le.getAsJsonObject(), "file").equals(name);
        }
        File file = new File(videoDir, name);
        if (!listed || !file.isFile()) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = ex.getResponseBody()) {
            in.transferTo(out);
        }
    }

    // ---- update / more apps / feedback ----

    private void phoneApi(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) q.put(p.substring(0, eq), p.substring(eq + 1)); // raw, last one counts
            else if (!p.isEmpty()) q.put(p, "");
        }
        String type = q.getOrDefault("request_type", "");
        switch (type) {
            case "pelvavex_app_version" -> send(ex, HttpURLConnection.HTTP_OK, "application/json", GSON.toJson(data.get("version")));
            case "pelvavex_more_app" -> send(ex, HttpURLConnection.HTTP_OK, "application/json",
                    URLEncoder.encode(GSON.toJson(data.get("more_apps")), StandardCharsets.UTF_8));
            case "pelvavex_app_feedback" -> {
                String text = decode(q.getOrDefault("textinfo", ""));
                if (text.isEmpty()) {
                    send(ex, HttpURLConnection.HTTP_OK, "text/plain", "false");
                } else {
                    synchronized (feedback) {
                        feedback.add(text);
                    }
                    send(ex, HttpURLConnection.HTTP_OK, "text/plain", "true");
                }
            }
            default -> send(ex, HttpURLConnection.HTTP_OK, "text/plain", "false");
        }
    }

    // ---- helpers ----

    private JsonObject sessionUser(Map<String, String> f) {
        String name = sessions.get(f.getOrDefault("key", ""));
        return name == null || name.isEmpty() ? null : user(name);
    }

    private JsonObject user(String name) {
        for (JsonElement e : data.getAsJsonArray("users"))
            if (str(e.getAsJsonObject(), "username").equals(name)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject course(String cid) {
        for (JsonElement e : data.getAsJsonArray("courses"))
            if (str(e.getAsJsonObject(), "cid").equals(cid)) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray courses(JsonObject user) {
        JsonArray a = user.getAsJsonArray("courses");
        return a == null ? new JsonArray() : a;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject answer(String flag, String infos, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("infos", infos);
        o.add("data", d);
        return o;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> m = new HashMap<>();
        for (String p : body.split("&")) {
            if (p.isEmpty()) continue;
            int eq = p.indexOf('=');
            m.put(decode(eq >= 0 ? p.substring(0, eq) : p), eq >= 0 ? decode(p.substring(eq + 1)) : "");
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/school.json");
        int bound = new SchoolServer(file).start(port);
        System.out.println("SchoolServer listening on 127.0.0.1:" + bound);
    }
}
