// Stand-in for the app's PHP backend (the /json_new/*.php services and the uploaded files), which
// cannot be had here. A small working server: an in-memory store seeded from stubs/backend/seed.json
// that filters, pages, registers, logs in and stores comments and proverbs, answering
// {"Android":[...]} the way the app's callers read it. Plain JDK (com.sun.net.httpserver) + org.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tests: {@link #start()} (idempotent), {@link #reset()} (reload seed.json), {@link #store()} (live
 * tables), {@link #find(String, String...)} (copies of matching rows). The store holds only JDK types
 * (table name -> list of rows, each a String->String map) and lives in the System properties, so
 * every class loader (Robolectric sandboxes) sees the same data the running server uses.
 * Tables: proverbs, comments, users, news, banners, faq_cats, faqs, countries, pages, admin_text.
 */
public final class BackendServer {
    static final String STORE_KEY = "backend.store.object", STARTED_KEY = "backend.started";
    static final int PAGE_SIZE = 5;
    private static boolean started;

    private BackendServer() {}

    /** Starts http on 127.0.0.1:80 and https on 127.0.0.1:443 once per JVM; later calls do nothing. */
    public static void start() {
        Map<String, List<Map<String, String>>> store = store();
        synchronized (store) {
            if (started || "true".equals(System.getProperty(STARTED_KEY))) { started = true; return; }
            HttpServer http = null;
            try {
                String host = System.getProperty("backend.host", "127.0.0.1");
                http = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("backend.httpPort", 80)), 0);
                http.createContext("/", BackendServer::handle);
                http.start();
                String ks = System.getProperty("backend.keystore");
                if (ks != null) {
                    char[] pass = System.getProperty("backend.keystorePassword", "changeit").toCharArray();
                    KeyStore keyStore = KeyStore.getInstance("PKCS12");
                    try (InputStream in = new FileInputStream(ks)) { keyStore.load(in, pass); }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keyStore, pass);
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(kmf.getKeyManagers(), null, null);
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("backend.httpsPort", 443)), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    https.createContext("/", BackendServer::handle);
                    https.start();
                } else {
                    System.err.println("backend: no -Dbackend.keystore given, https not started");
                }
            } catch (Exception e) {
                if (http != null) http.stop(0);
                throw new IllegalStateException("backend: cannot start: " + e, e);
            }
            System.setProperty(STARTED_KEY, "true");
            started = true;
        }
    }

    /** The live store shared by all class loaders; loads the seed on first use. Lock it to iterate. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, String>>> store() {
        Map<String, List<Map<String, String>>> store = (Map<String, List<Map<String, String>>>)
                System.getProperties().computeIfAbsent(STORE_KEY, k -> new LinkedHashMap<String, List<Map<String, String>>>());
        synchronized (store) { if (store.isEmpty()) load(store); }
        return store;
    }

    /** Replaces the whole store with the content of seed.json. */
    public static void reset() {
        Map<String, List<Map<String, String>>> store = store();
        synchronized (store) { load(store); }
    }

    /** Copies of the rows of a table whose fields equal the given name/value pairs, e.g. find("comments", "status", "pending"). */
    public static List<Map<String, String>> find(String table, String... nameValue) {
        Map<String, List<Map<String, String>>> store = store();
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> r : table(store, table)) {
                boolean ok = true;
                for (int i = 0; i + 1 < nameValue.length; i += 2) ok &= Objects.equals(nameValue[i + 1], r.get(nameValue[i]));
                if (ok) out.add(new LinkedHashMap<>(r));
            }
        }
        return out;
    }

    /** The user row with this email (case-insensitive), or null. */
    public static Map<String, String> user(String email) {
        for (Map<String, String> u : find("users")) if (u.get("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    public static void main(String[] args) {
        start();
        System.out.println("backend: serving " + seedPath().toAbsolutePath() + " on http :" + Integer.getInteger("backend.httpPort", 80)
                + (System.getProperty("backend.keystore") != null ? " and https :" + Integer.getInteger("backend.httpsPort", 443) : ""));
    }

    // ---- store loading ------------------------------------------------------------------------

    static Path seedPath() { return Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")); }

    static Path contentDir() {
        String c = System.getProperty("backend.content");
        return (c != null ? Paths.get(c) : seedPath().toAbsolutePath().getParent().resolve("content")).toAbsolutePath().normalize();
    }

    private static void load(Map<String, List<Map<String, String>>> store) {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8));
            store.clear();
            for (Iterator<String> t = seed.keys(); t.hasNext(); ) {
                String name = t.next();
                JSONArray rows = seed.getJSONArray(name);
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    Map<String, String> row = new LinkedHashMap<>();
                    for (Iterator<String> k = r.keys(); k.hasNext(); ) { String key = k.next(); row.put(key, r.getString(key)); }
                    list.add(row);
                }
                store.put(name, list);
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot load seed " + seedPath().toAbsolutePath() + ": " + e, e);
        }
    }

    private static List<Map<String, String>> table(Map<String, List<Map<String, String>>> store, String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            parseForm(new String(body, StandardCharsets.UTF_8), f);
            if (path.startsWith("/json_new/")) {
                List<Map<String, String>> rows;
                Map<String, List<Map<String, String>>> store = store();
                synchronized (store) { rows = api(store, path.substring("/json_new/".length()), f); }
                if (rows == null) { send(ex, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8)); return; }
                JSONArray arr = new JSONArray();
                for (Map<String, String> r : rows) arr.put(new JSONObject(r));
                send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("Android", arr).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Path base = contentDir(), file = base.resolve(path.replaceFirst("^/+", "")).normalize();
                if (!file.startsWith(base) || !Files.isRegularFile(file)) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
                String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                        : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- the services ---------------------------------------------------------------------------

    /** Answer rows of one /json_new/ service, or null when there is no such service. Called with the store locked. */
    static List<Map<String, String>> api(Map<String, List<Map<String, String>>> s, String name, Map<String, String> f) {
        List<Map<String, String>> out = new ArrayList<>();
        switch (name) {
            case "index_mid_json.php": case "owe_json.php": case "oro_json.php": {
                String cat = name.startsWith("owe") ? "1" : name.startsWith("oro") ? "2" : null;
                String key = lc(f.get("pro_key")).trim(), sc = f.getOrDefault("srch_cat", "").trim();
                for (Map<String, String> p : table(s, "proverbs")) {
                    if (!"active".equals(p.get("status")) || cat != null && !cat.equals(p.get("cat"))) continue;
                    if ((sc.equals("1") || sc.equals("2")) && !sc.equals(p.get("cat"))) continue;
                    boolean hit = key.isEmpty() || lc(p.get("code")).contains(key);
                    if (!sc.equals("code")) for (String k : new String[] {"desc_en", "tag1", "tag2", "tag3", "tag4", "tag5"}) hit |= lc(p.get(k)).contains(key);
                    if (hit) out.add(row("owe_id", p.get("id"), "owe_audio", p.get("audio"), "owe_tag1", p.get("tag1"), "owe_tag2", p.get("tag2"),
                            "owe_tag3", p.get("tag3"), "owe_tag4", p.get("tag4"), "owe_tag5", p.get("tag5"), "owe_date", p.get("date"),
                            "owe_code", p.get("code"), "owe_title", p.get("desc_en"), "owe_submitby", p.get("submitby"), "owe_qr_img", p.get("qr_img")));
                }
                return out;
            }
            case "banner_json.php": return pick(table(s, "banners"), "banner_img", "banner_link");
            case "news_json.php": return pick(table(s, "news"), "news_code", "nimg_image", "news_title", "news_desc", "news_date");
            case "faq_cat.php": return pick(table(s, "faq_cats"), "cat_id", "cat_title");
            case "country_json.php": return pick(table(s, "countries"), "country_id", "country_title");
            case "admin_text.php": return pick(table(s, "admin_text"), "cms_desc");
            case "cms_page_json.php": {
                for (Map<String, String> p : table(s, "pages"))
                    if (p.get("page_url").equals(f.get("page_url"))) out.add(row("title", p.get("title"), "desc", p.get("desc")));
                return out;
            }
            case "faq.php": {
                String text = lc(f.get("search_text")).trim(), type = f.getOrDefault("search_type", "All");
                for (Map<String, String> q : table(s, "faqs")) {
                    if (!type.isEmpty() && !type.equals("All") && !type.equals(q.get("cat_id"))) continue;
                    if (lc(q.get("question")).contains(text) || lc(q.get("faq_answer")).contains(text))
                        out.add(row("faq_id", q.get("faq_id"), "faq_code", q.get("faq_code"), "question", q.get("question"), "url", q.get("url"), "faq_answer", q.get("faq_answer")));
                }
                return out;
            }
            case "show_comment_json.php": {
                for (Map<String, String> c : table(s, "comments"))
                    if (c.get("pcode").equals(f.get("pcode")) && "active".equals(c.get("status")))
                        out.add(row("user", name(s, c.get("user_id")), "comment", c.get("comment"), "date", c.get("date")));
                return out;
            }
            case "my_comment_json.php": {
                for (Map<String, String> c : table(s, "comments"))
                    if (c.get("user_id").equals(f.get("user_id")) && c.get("status").equals(f.get("page_status")))
                        out.add(row("pcode", c.get("pcode"), "date", c.get("date"), "time", c.get("time"), "comment", c.get("comment")));
                return out;
            }
            case "httpcomment.php": {
                boolean ok = byField(s, "users", "id", f.get("uid")) != null && byField(s, "proverbs", "code", f.get("pcode")) != null
                        && !f.getOrDefault("comment", "").trim().isEmpty();
                if (ok) table(s, "comments").add(row("id", nextId(s, "comments", "id"), "pcode", f.get("pcode"), "user_id", f.get("uid"),
                        "comment", f.get("comment"), "date", LocalDate.now().toString(), "time", LocalTime.now().withNano(0).toString(), "status", "pending"));
                out.add(row("result", ok ? "Success" : "Failed"));
                return out;
            }
            case "user_proverb.php": {
                for (Map<String, String> p : table(s, "proverbs"))
                    if (p.get("user_id").equals(f.get("user_id")) && p.get("status").equals(f.get("act")))
                        out.add(row("code", p.get("code"), "desc", p.get("desc_en"), "proverb_id", p.get("id"), "proverb_img", p.get("img"),
                                "proverb_volume", p.get("volume"), "proverb_cat", p.get("cat"), "proverb_tag1", p.get("tag1"), "proverb_tag2", p.get("tag2"),
                                "proverb_tag3", p.get("tag3"), "proverb_tag4", p.get("tag4"), "proverb_tag5", p.get("tag5"), "comment_en", p.get("desc_en"),
                                "comment_ni", p.get("desc_nga"), "proverb_desc_en", p.get("desc_en"), "proverb_desc_nga", p.get("desc_nga"), "proverb_audio", p.get("audio")));
                return out;
            }
            case "add_proverb.php":
                if ("search".equals(f.get("act"))) {
                    List<String> tags = new ArrayList<>();
                    for (int i = 1; i <= 5; i++) if (!lc(f.get("tag" + i)).trim().isEmpty()) tags.add(lc(f.get("tag" + i)).trim());
                    List<Map<String, String>> hits = new ArrayList<>();
                    for (Map<String, String> p : table(s, "proverbs")) {
                        if (!"active".equals(p.get("status"))) continue;
                        boolean hit = tags.isEmpty();
                        for (String t : tags) for (int i = 1; i <= 5; i++) hit |= lc(p.get("tag" + i)).contains(t);
                        if (hit) hits.add(row("proverb_code", p.get("code"), "proverb_desc_en", p.get("desc_en")));
                    }
                    int page = Math.max(1, toInt(f.get("page"), 1)), from = (page - 1) * PAGE_SIZE;
                    return from >= hits.size() ? out : new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE)));
                }
                if ("add_proverb".equals(f.get("act"))) {
                    Map<String, String> u = byField(s, "users", "id", f.get("user_id"));
                    String cat = f.getOrDefault("proverb_cat", "");
                    String err = u == null ? "Unknown user" : !cat.equals("1") && !cat.equals("2") ? "Please select a category" : "Success!";
                    if (u != null && err.equals("Success!")) {
                        Map<String, String> p = byField(s, "proverbs", "id", f.get("proverb_id"));
                        if (p == null || !u.get("id").equals(p.get("user_id"))) {
                            String prefix = cat.equals("1") ? "OW-" : "AO-";
                            int n = cat.equals("1") ? 100 : 200;
                            for (Map<String, String> q : table(s, "proverbs"))
                                if (q.get("code").startsWith(prefix)) n = Math.max(n, toInt(q.get("code").substring(3), n));
                            p = row("id", nextId(s, "proverbs", "id"), "code", prefix + (n + 1), "cat", cat, "desc_en", "", "desc_nga", "",
                                    "tag1", "", "tag2", "", "tag3", "", "tag4", "", "tag5", "", "date", LocalDate.now().toString(),
                                    "submitby", u.get("fname") + " " + u.get("lname"), "user_id", u.get("id"), "status", "pending",
                                    "audio", "", "qr_img", "", "img", "", "volume", "1");
                            table(s, "proverbs").add(p);
                        }
                        p.put("cat", cat);
                        p.put("desc_en", f.getOrDefault("proverb_desc_en", ""));
                        p.put("desc_nga", f.getOrDefault("proverb_desc_nga", ""));
                        for (int i = 1; i <= 5; i++) p.put("tag" + i, f.getOrDefault("proverb_tag" + i, ""));
                    }
                    out.add(row("error", err));
                    return out;
                }
                return out;
            case "httplogin.php": {
                Map<String, String> u = byEmail(s, f.get("email"));
                if (u != null && u.get("pass").equals(f.get("pass"))) out.add(row("result", "Success", "u_id", u.get("id"), "u_email", u.get("email"), "u_pass", u.get("pass")));
                else out.add(row("result", "Failed"));
                return out;
            }
            case "httpregister.php": {
                String email = f.getOrDefault("email", "").trim();
                if (email.isEmpty() || f.getOrDefault("pass", "").isEmpty()) out.add(row("result", "Failed"));
                else if (byEmail(s, email) != null) out.add(row("result", "Email already exist!"));
                else {
                    Map<String, String> u = row("id", nextId(s, "users", "id"), "fname", f.getOrDefault("fname", ""), "lname", f.getOrDefault("lname", ""),
                            "email", email, "pass", f.get("pass"), "phone", f.getOrDefault("phn", ""), "country", f.getOrDefault("country", ""));
                    table(s, "users").add(u);
                    out.add(row("result", "Success", "u_id", u.get("id"), "u_email", u.get("email"), "u_pass", u.get("pass")));
                }
                return out;
            }
            case "forget_password.php":
                out.add(row("error", byEmail(s, f.get("user_email")) != null ? "Link has been sent to your Email Id!" : "No Record Found"));
                return out;
            case "change_password.php": {
                Map<String, String> u = byField(s, "users", "id", f.get("user_id"));
                boolean ok = u != null && u.get("pass").equals(f.get("user_old_pass")) && !f.getOrDefault("user_pass", "").isEmpty();
                if (ok) u.put("pass", f.get("user_pass"));
                out.add(row("error", ok ? "Success" : "Old password not match!"));
                return out;
            }
            default: return null;
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    private static List<Map<String, String>> pick(List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> o = new LinkedHashMap<>();
            for (String k : keys) o.put(k, r.getOrDefault(k, ""));
            out.add(o);
        }
        return out;
    }

    private static Map<String, String> byField(Map<String, List<Map<String, String>>> s, String table, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> r : table(s, table)) if (value.equals(r.get(field))) return r;
        return null;
    }

    private static Map<String, String> byEmail(Map<String, List<Map<String, String>>> s, String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (Map<String, String> u : table(s, "users")) if (u.get("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static String name(Map<String, List<Map<String, String>>> s, String userId) {
        Map<String, String> u = byField(s, "users", "id", userId);
        return u == null ? "Guest" : (u.get("fname") + " " + u.get("lname")).trim();
    }

    private static String nextId(Map<String, List<Map<String, String>>> s, String table, String field) {
        int max = 0;
        for (Map<String, String> r : table(s, table)) max = Math.max(max, toInt(r.get(field), 0));
        return String.valueOf(max + 1);
    }

    private static int toInt(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static String lc(String v) { return v == null ? "" : v.toLowerCase(Locale.ROOT); }
}
