// Stand-in for the app's server and the time API: a small HTTP server on JDK sockets, state in memory, seeded from seed.txt.
package appserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class AppServer {
    private static final List<String> LIST_KEYS = Arrays.asList("tab", "tabOther", "tabOther1");
    // credit type, report key, tab total key
    private static final String[][] KINDS = {{"2", "impression", "imp"}, {"1", "click", "click"}, {"3", "download", "download"}};

    private static final Map<String, String> HISTORY = Map.of("/downlaod_report", "download",
            "/getAllRecharge", "recharge", "/getAllWallet", "wallet", "/getAllDollar", "dollar");

    private final ServerSocket socket;
    private final Thread thread;
    private final Map<String, Object> app = new HashMap<>();
    private final Map<String, Map<String, Object>> tabs = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> catalog = new HashMap<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> skipInstalls = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 1000;

    private AppServer(int port) throws IOException {
        seed();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::accept, "appserver");
        thread.setDaemon(true);
        thread.start();
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public static void main(String[] args) throws Exception {
        AppServer server = start(Integer.parseInt(args[0]));
        System.out.println(server.url());
        server.thread.join();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String timeUrl() {
        return url() + "time?timezone=";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Live record of the user with this mobile number (null if none); its lists hold the rows.
    public synchronized Map<String, Object> user(String mobile) {
        return find("mobile_no", mobile);
    }

    // kind: credit, download, query, recharge, wallet or dollar
    public synchronized List<Map<String, Object>> rows(String mobile, String kind) {
        return rows(find("mobile_no", mobile), kind);
    }

    public synchronized Map<String, Object> balance(String mobile) {
        return money(find("mobile_no", mobile));
    }

    public synchronized Map<String, Object> report(String mobile, String tabId) {
        return report(find("mobile_no", mobile), tabId);
    }

    public synchronized List<Map<String, Object>> skipInstalls() {
        return skipInstalls;
    }

    private void seed() throws IOException {
        File file = new File(System.getProperty("appserver.seed", "stubs/appserver/seed.txt"));
        String text;
        if (file.exists()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = AppServer.class.getResourceAsStream("seed.txt")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                String key = parts[i].substring(0, parts[i].indexOf('='));
                String value = parts[i].substring(key.length() + 1);
                row.put(key, LIST_KEYS.contains(key) ? Arrays.asList(value.split(",")) : value.equals("null") ? null : value);
            }
            String kind = parts[0];
            if (kind.equals("app")) {
                app.putAll(row);
            } else if (kind.equals("tab")) {
                tabs.put((String) row.get("tab_id"), row);
            } else if (kind.equals("user")) {
                users.add(row);
                seq = Math.max(seq, num(row.get("id")));
            } else if (row.containsKey("user")) {
                Map<String, Object> owner = find("mobile_no", row.remove("user"));
                row.put("id", String.valueOf(++seq));
                row.put("user_id", owner.get("id"));
                rows(owner, kind).add(row);
            } else {
                catalog.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
            }
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            // Only a body framed by Content-Length is read here, and a request without that header
            // gets an empty body. An HTTP/1.1 server must also accept Transfer-Encoding: chunked,
            // so this stub would lose the form or JSON parameters of a chunked request.
            String body = new String(in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0"))), StandardCharsets.UTF_8);
            // Url ends in "/" and the paths start with one: collapse repeated slashes
            String target = request[1];
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            Map<String, String> params = new HashMap<>();
            if (q >= 0) {
                form(target.substring(q + 1), params);
            }
            if (headers.getOrDefault("content-type", "").contains("json")) {
                flat(body, params);
            } else {
                form(body, params);
            }
            String auth = headers.getOrDefault("authorization", "");
            byte[] out;
            String type = "application/json";
            synchronized (this) {
                byte[] file = uploads.get(path.substring(1));
                if (file != null) {
                    out = file;
                    type = "image/png";
                } else {
                    String token = auth.startsWith("Bearer ") ? auth.substring(7) : null;
                    out = json(route(request[0], path, params, token)).getBytes(StandardCharsets.UTF_8);
                }
            }
            OutputStream os = c.getOutputStream();
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, Object> route(String method, String path, Map<String, String> p, String token) {
        switch (path) {
            case "/time":
                return obj("flag", true, "timestamp", System.currentTimeMillis() / 1000, "timezone", p.get("timezone"));
            case "/admin/country":
                return reply(true, "1", "Country list", catalog("country"));
            case "/register":
                return register(p);
            case "/userlogin":
                return login(p);
            case "/skip_user_credit":
                return skipCredit(p);
        }
        Map<String, Object> u = token == null ? null : find("token", token);
        if (u == null) {
            return reply(false, "999", "Session expired, please log in again", null);
        }
        if ("2".equals(u.get("blocked"))) { // blocked=2: a deactivated account, signed out with code 25
            return reply(false, "25", "Your account is deactivated", null);
        }
        String code = "1".equals(u.get("blocked")) ? "5" : "1";
        switch (path) {
            case "/getAllTask":
                return reply(true, code, "Task list", new ArrayList<>(tabs.values()));
            case "/credit":
                return credit(u, p);
            case "/getBalance":
                return reply(true, code, "Balance", money(u));
            case "/getDownLine":
                return downline(p.get("user_id"));
            case "/admin/activeNotifications":
                return reply(true, code, "Notifications", notifications());
            case "/admin/activeHowToEarns":
                return reply(true, code, "How to earn", catalog("howto"));
            case "/admin/support":
                return method.equals("POST") ? query(u, p) : reply(true, code, "Query history", rows(u, "query"));
            case "/admin/support/store1":
                return query(u, p);
            case "/profile":
                return profile(u, p);
        }
        if (HISTORY.containsKey(path)) {
            return reply(true, code, "History", rows(u, HISTORY.get(path)));
        }
        if (path.startsWith("/real_click_report/")) {
            Map<String, Object> data = report(u, path.substring(path.lastIndexOf('/') + 1));
            return data == null ? reply(false, code, "No such task tab", null) : reply(true, code, "Task report", data);
        }
        return reply(false, "404", "Unknown path " + path, null);
    }

    private Map<String, Object> register(Map<String, String> p) {
        for (String key : new String[]{"user_name", "mobile_no", "email", "password"}) {
            if (empty(p.get(key))) {
                return reply(false, "0", "Please send " + key, null);
            }
        }
        if (!p.get("password").equals(p.get("c_pass"))) {
            return reply(false, "0", "Password do not match", null);
        }
        if (find("mobile_no", p.get("mobile_no")) != null) {
            return reply(false, "0", "Mobile number already registered", null);
        }
        String referrer = p.getOrDefault("refrell_code", "");
        if (!referrer.isEmpty() && find("referral_code", referrer) == null) {
            return reply(false, "0", "Invalid referral code", null);
        }
        Map<String, Object> u = new LinkedHashMap<>(p);
        u.remove("c_pass");
        String id = String.valueOf(++seq);
        u.put("id", id);
        u.put("referral_code", "REF" + id);
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("opening", "0");
        u.put("blocked", "0");
        u.put("date", LocalDate.now().toString());
        users.add(u);
        return reply(true, "1", "Registration successful", session(u));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> u = find("mobile_no", p.get("mobile_no"));
        if (u == null) {
            return reply(false, "0", "Mobile number is not registered", null);
        }
        if (!u.get("password").equals(p.get("password"))) {
            return reply(false, "0", "Wrong password", null);
        }
        if ("1".equals(u.get("blocked"))) {
            return reply(false, "5", "Your account is blocked", null);
        }
        return reply(true, "1", "Login successful", session(u));
    }

    private Map<String, Object> session(Map<String, Object> u) {
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String key : new String[]{"id", "user_name", "mobile_no", "email", "country", "country_code", "referral_code"}) {
            detail.put(key, u.get(key));
        }
        detail.put("balance", money(u).get("balance"));
        detail.put("current_click", tabs.keySet().stream().mapToInt(tabId -> done(u, tabId, "1")).sum());
        for (String key : new String[]{"max_click", "min_ad_second", "max_ad_second"}) {
            detail.put(key, num(app.get(key)));
        }
        detail.put("tabOther", app.get("tabOther"));
        detail.put("tabOther1", app.get("tabOther1"));
        return obj("token", u.get("token"), "detail", detail);
    }

    private Map<String, Object> credit(Map<String, Object> u, Map<String, String> p) {
        if ("1".equals(u.get("blocked"))) {
            return reply(false, "5", "Your account is blocked", null);
        }
        String type = p.get("type");
        String tabId = p.get("tab_id");
        String pkg = p.get("package");
        String[] kind = null;
        for (String[] k : KINDS) {
            kind = k[0].equals(type) ? k : kind;
        }
        Map<String, Object> tab = tabs.get(tabId);
        if (tab == null || kind == null) {
            return reply(false, "0", "Unknown task tab or credit type", null);
        }
        int total = num(tab.get(kind[2]));
        int done = done(u, tabId, type);
        if (type.equals("3") && rows(u, "download").stream().anyMatch(row -> Objects.equals(row.get("package"), pkg))) {
            return reply(false, "10", "This app was already credited", null);
        }
        if (done >= total) {
            return reply(false, "10", "Today's " + kind[1] + " tasks of this tab are done", null);
        }
        int point = num(app.get(kind[1] + "_point"));
        String date = LocalDate.now().toString();
        String time = now();
        rows(u, "credit").add(obj("id", String.valueOf(++seq), "type", type, "tab_id", tabId, "point", point,
                "view_time", p.get("view_time"), "package", pkg, "app_name", p.get("app_name"), "date", date, "time", time));
        if (type.equals("3")) {
            rows(u, "download").add(obj("id", String.valueOf(++seq), "user_id", u.get("id"), "app_name", p.get("app_name"),
                    "package", pkg, "point", point, "date", date, "time", time));
        }
        return reply(true, "2", point + " points credited",
                obj("type", kind[1], "total", total, "complete", done + 1, "balance", money(u).get("balance")));
    }

    private Map<String, Object> skipCredit(Map<String, String> p) {
        String pkg = p.get("package");
        String device = p.get("mob_imei") + "|" + p.get("advertising_id");
        Map<String, Object> data = obj("max_click", num(app.get("max_click")));
        if (skipInstalls.stream().anyMatch(row -> Objects.equals(row.get("package"), pkg) && row.get("device").equals(device))) {
            return reply(false, "10", "This install was already recorded", data);
        }
        skipInstalls.add(obj("package", pkg, "app_name", p.get("app_name"), "device", device,
                "date", LocalDate.now().toString(), "time", now()));
        return reply(true, "2", "Install recorded, sign up to earn points", data);
    }

    private Map<String, Object> report(Map<String, Object> u, String tabId) {
        Map<String, Object> tab = tabs.get(tabId);
        if (u == null || tab == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean all = true;
        for (String[] k : KINDS) {
            int total = num(tab.get(k[2]));
            int done = done(u, tabId, k[0]);
            data.put(k[1], obj("total", total, "complete", done));
            all &= done >= total;
        }
        if (all) {
            data.put("task", obj("status", 1, "msg", "All tasks of this tab are done for today"));
        }
        return data;
    }

    private int done(Map<String, Object> u, String tabId, String type) {
        String today = LocalDate.now().toString();
        return (int) rows(u, "credit").stream().filter(row -> tabId.equals(row.get("tab_id"))
                && type.equals(row.get("type")) && today.equals(row.get("date"))).count();
    }

    private Map<String, Object> money(Map<String, Object> u) {
        if (u == null) {
            return null;
        }
        int downEarning = team(u).stream().mapToInt(m -> earning(m) * num(app.get("refer_percent")) / 100).sum();
        int earning = earning(u);
        return obj("balance", num(u.get("opening")) + earning + downEarning, "earning", earning, "down_earning", downEarning);
    }

    private int earning(Map<String, Object> u) {
        return rows(u, "credit").stream().mapToInt(row -> num(row.get("point"))).sum();
    }

    private List<Map<String, Object>> team(Map<String, Object> u) {
        return users.stream().filter(m -> Objects.equals(m.get("refrell_code"), u.get("referral_code"))).collect(Collectors.toList());
    }

    private Map<String, Object> downline(String userId) {
        Map<String, Object> u = find("id", userId);
        if (u == null) {
            return reply(false, "0", "No such member", null);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> m : team(u)) {
            data.add(obj("unique_id", m.get("id"), "user_name", m.get("user_name"), "mobile_no", m.get("mobile_no"),
                    "total_joining", team(m).size(), "date", m.get("date")));
        }
        return reply(true, "1", "Team list", data);
    }

    private List<Map<String, Object>> notifications() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> n : catalog("notification")) {
            LocalDate date = LocalDate.parse((String) n.get("date"));
            Map<String, Object> row = new LinkedHashMap<>(n);
            row.put("day", String.format("%02d", date.getDayOfMonth()));
            row.put("month", date.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            data.add(row);
        }
        return data;
    }

    private Map<String, Object> query(Map<String, Object> u, Map<String, String> p) {
        if (empty(p.get("type")) || empty(p.get("query"))) {
            return reply(false, "0", "Please choose a help type and write your query", null);
        }
        String id = String.valueOf(++seq);
        String photo = save("query_" + id, p.get("photo"));
        rows(u, "query").add(obj("id", id, "date", LocalDate.now().toString(), "time", now(),
                "user_id", u.get("id"), "type", p.get("type"), "query", p.get("query"), "status", "0", "answer", null,
                "upload_type", photo == null ? null : "image", "upload_url", photo));
        return reply(true, "1", "Your query has been sent", null);
    }

    private Map<String, Object> profile(Map<String, Object> u, Map<String, String> p) {
        for (String key : new String[]{"user_name", "mobile_no", "email", "birthdate", "address", "country", "country_code", "state", "city"}) {
            if (p.containsKey(key)) {
                u.put(key, p.get(key));
            }
        }
        String photo = save("profile_" + u.get("id"), p.get("photo"));
        if (photo != null) {
            u.put("photo", photo);
        }
        return reply(true, "1", "Profile updated", photo == null ? obj() : obj("photo", photo));
    }

    // Keeps a base64 image and returns the path it is served at, or null when there is none.
    private String save(String name, String base64) {
        if (empty(base64)) {
            return null;
        }
        String path = "uploads/" + name + ".png";
        uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private List<Map<String, Object>> catalog(String kind) {
        return catalog.getOrDefault(kind, new ArrayList<>());
    }

    private Map<String, Object> find(String key, Object value) {
        return users.stream().filter(u -> value != null && value.equals(u.get(key))).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> u, String kind) {
        return (List<Map<String, Object>>) u.computeIfAbsent(kind, k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> reply(boolean flag, String code, String message, Object data) {
        Map<String, Object> reply = obj("flag", flag, "code", code, "message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    private static int num(Object value) {
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                bytes.write(b);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // Reads a flat JSON object of strings, numbers, booleans and nulls.
    private static void flat(String text, Map<String, String> into) {
        int[] at = {text.indexOf('{') + 1};
        while (true) {
            while (at[0] < text.length() && ", \t\r\n".indexOf(text.charAt(at[0])) >= 0) {
                at[0]++;
            }
            if (at[0] >= text.length() || text.charAt(at[0]) != '"') {
                return;
            }
            String key = string(text, at);
            while (": \t\r\n".indexOf(text.charAt(at[0])) >= 0) {
                at[0]++;
            }
            if (text.charAt(at[0]) == '"') {
                into.put(key, string(text, at));
            } else {
                int end = at[0];
                while (end < text.length() && ",}".indexOf(text.charAt(end)) < 0) {
                    end++;
                }
                String value = text.substring(at[0], end).trim();
                if (!value.equals("null")) {
                    into.put(key, value);
                }
                at[0] = end;
            }
        }
    }

    private static String string(String text, int[] at) {
        StringBuilder sb = new StringBuilder();
        for (int i = at[0] + 1; ; i++) {
            char c = text.charAt(i);
            if (c == '"') {
                at[0] = i + 1;
                return sb.toString();
            }
            if (c == '\\') {
                c = text.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            sb.append(c);
        }
    }

    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return "{" + sb + "}";
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                sb.append(sb.length() == 0 ? "" : ",").append(json(item));
            }
            return "[" + sb + "]";
        }
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return "\"" + sb + "\"";
    }
}
