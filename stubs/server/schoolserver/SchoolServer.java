// Stands in for the school server the app talks to, on 127.0.0.1 only:
// sessions (password + TOTP, or client certificate over HTTPS), schools, classes, class users,
// imports and uploaded images, from stubs/server/school-data.json, kept in memory only.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class SchoolServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final String[] ANGLES = {"13", "1", "3", "5"};
    private static SchoolServer running;

    static class User {
        String username, password, totpSecret, pfxPassword;
        boolean expired;
    }

    static class Parent {
        String name, relationship, mobile;
    }

    /** A student or teacher; also the import record (name instead of username, images angle -> key). */
    static class Person {
        Long uid;
        String username, name, sex, sms, cardnum;
        List<Parent> parents;
        Map<String, String> images = new HashMap<String, String>();
    }

    static class Group {
        long id;
        String name;
        List<Person> students;
    }

    static class School {
        int id, zoneid;
        String name;
        List<Person> teachers;
        List<Group> classes;
    }

    static class Data {
        List<User> users;
        List<School> schools;
    }

    private static class Session {
        final User user;
        boolean done;

        Session(User user, boolean done) {
            this.user = user;
            this.done = done;
        }
    }

    public final int httpPort, httpsPort;
    public final File certDir;
    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, User> users = new HashMap<String, User>();
    /** School id (its teachers) or class id -> its people. */
    private final Map<String, List<Person>> groups = new HashMap<String, List<Person>>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> tickets = new HashMap<String, String>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private long nextUid;
    private int uploads;
    private final HttpServer http;
    private final HttpsServer https;

    private SchoolServer(int httpPort, int httpsPort, File dataFile, File certDir) throws Exception {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.certDir = certDir;
        Reader r = new InputStreamReader(new FileInputStream(dataFile), UTF8);
        try {
            data = gson.fromJson(r, Data.class);
        } finally {
            r.close();
        }
        for (User u : data.users) users.put(u.username, u);
        for (School s : data.schools) {
            groups.put(s.id + "", s.teachers);
            for (Group g : s.classes) groups.put(g.id + "", g.students);
        }
        for (List<Person> g : groups.values()) {
            for (Person p : g) nextUid = Math.max(nextUid, p.uid + 1);
        }
        final SSLContext ssl = Certs.prepare(certDir, data.users);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setNeedClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        https.createContext("/", this);
        http.start();
        https.start();
    }

    /**
     * Starts on 8765/8766 (or the system properties school.httpPort/school.httpsPort) with
     * stubs/server/school-data.json and target/school-server-certs, or returns the running one.
     */
    public static SchoolServer start() {
        return start(Integer.getInteger("school.httpPort", 8765), Integer.getInteger("school.httpsPort", 8766), new File("stubs/server/school-data.json"), new File("target/school-server-certs"));
    }

    public static synchronized SchoolServer start(int httpPort, int httpsPort, File dataFile, File certDir) {
        if (running == null) {
            try {
                running = new SchoolServer(httpPort, httpsPort, dataFile, certDir);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    /** Args (all optional): httpPort httpsPort dataFile certFolder. */
    public static void main(String[] args) throws Exception {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? Integer.parseInt(args[1]) : 8766,
                new File(args.length > 2 ? args[2] : "stubs/server/school-data.json"),
                new File(args.length > 3 ? args[3] : "target/school-server-certs"));
        System.out.println("School server on http://127.0.0.1:" + s.httpPort + "/ and https://127.0.0.1:" + s.httpsPort
                + "/, client certificates in " + s.certDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** RFC 6238 code (HMAC-SHA1, 30 s step, 6 digits) of a base32 secret at a time in milliseconds. */
    public static String totp(String base32Secret, long timeMillis) {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buf = 0, bits = 0;
        for (char c : base32Secret.replace("=", "").toUpperCase().toCharArray()) {
            buf = (buf << 5) | "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                key.write(buf >> bits);
                buf &= (1 << bits) - 1;
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 30000).array());
            int o = h[h.length - 1] & 15;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean codeOk(User u, String code) {
        long now = System.currentTimeMillis();
        for (int d = -1; d <= 1; d++) {
            if (totp(u.totpSecret, now + d * 30000L).equals(code)) return true;
        }
        return false;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("img/s/")) {
            byte[] img = images.get(path.split("/")[2]);
            if (img == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            } else {
                send(ex, 200, "image/jpeg", img);
            }
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF8), p);
        Session session = sessions.get(p.get("token"));
        JsonObject out;
        if (path.equals("login")) {
            User u = users.get(p.get("username"));
            out = u == null || !u.password.equals(p.get("password")) ? answer(1, "用户名或密码错误") : newSession(u, false);
        } else if (path.equals("verifyTotp")) {
            out = new JsonObject();
            boolean ok = session != null && codeOk(session.user, p.get("code"));
            if (ok) session.done = true;
            out.addProperty("code", ok ? 0 : 1);
            out.addProperty("msg", ok ? "success" : "动态验证码错误");
        } else if (path.equals("certLogin") && ex instanceof HttpsExchange) {
            X509Certificate c = (X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0];
            User u = users.get(c.getSubjectX500Principal().getName().substring("CN=".length()));
            String code = p.get("code");
            out = code != null && !code.isEmpty() && !codeOk(u, code) ? answer(1, "动态验证码错误") : newSession(u, true);
        } else if (path.equals("upload")) {
            out = upload(p.get("ticket"), body);
        } else if (!Arrays.asList("schools", "schoolClasses", "exportClassUsers", "importClassUsers", "uploadUrl").contains(path)) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        } else if (session == null || !session.done) {
            out = answer(2, "登录已过期，请重新登录");
        } else {
            out = answer(0, "success");
            JsonObject d = new JsonObject();
            if (path.equals("schools")) {
                JsonArray list = new JsonArray();
                for (School s : data.schools) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s.id);
                    o.addProperty("name", s.name);
                    o.addProperty("zoneid", s.zoneid);
                    list.add(o);
                }
                d.add("schools", list);
                out.add("data", d);
            } else if (path.equals("schoolClasses")) {
                JsonObject classes = new JsonObject();
                for (School s : data.schools) {
                    if (!(s.id + "").equals(p.get("schoolid"))) continue;
                    for (Group g : s.classes) {
                        JsonObject o = new JsonObject();
                        o.addProperty("gid", g.id);
                        o.addProperty("gname", g.name);
                        classes.add(g.id + "", o);
                    }
                }
                d.add("classes", classes);
                out.add("data", d);
            } else if (path.equals("exportClassUsers")) {
                out.add("list", export(p.get("classid")));
            } else if (path.equals("importClassUsers")) {
                List<Person> g = groups.get(p.get("classid"));
                if (g == null) {
                    out = answer(1, "班级不存在");
                } else {
                    importUsers(g, JsonParser.parseString(p.get("users")));
                }
            } else {
                String ticket = UUID.randomUUID().toString().replace("-", "");
                tickets.put(ticket, p.get("token"));
                d.addProperty("url", base() + "upload?ticket=" + ticket);
                out.add("data", d);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF8));
    }

    private JsonObject newSession(User u, boolean done) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(u, done));
        JsonObject out = answer(0, "success");
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        out.add("data", d);
        return out;
    }

    private JsonArray export(String classId) {
        JsonArray list = new JsonArray();
        List<Person> g = groups.get(classId);
        if (g == null) return list;
        for (Person p : g) {
            JsonObject o = new JsonObject();
            o.addProperty("username", p.username);
            o.addProperty("sex", p.sex);
            o.addProperty("sms", p.sms);
            o.addProperty("cardnum", p.cardnum);
            o.addProperty("uid", p.uid);
            o.add("parents", gson.toJsonTree(p.parents == null ? new ArrayList<Parent>() : p.parents));
            JsonArray imgs = new JsonArray();
            for (String angle : ANGLES) {
                if (p.images.get(angle) == null) continue;
                JsonObject i = new JsonObject();
                i.addProperty("image", base() + "img/s/" + p.images.get(angle) + "/");
                i.addProperty("angle", Integer.parseInt(angle));
                imgs.add(i);
            }
            o.add("images", imgs);
            list.add(o);
        }
        return list;
    }

    /** Matches by uid within the class; a record without uid or with an unknown one is a new person. */
    private void importUsers(List<Person> group, JsonElement users) {
        Person[] in = users.isJsonArray() ? gson.fromJson(users, Person[].class) : new Person[]{gson.fromJson(users, Person.class)};
        for (Person i : in) {
            Person p = null;
            for (Person q : group) {
                if (q.uid.equals(i.uid)) p = q;
            }
            if (p == null) {
                p = new Person();
                p.uid = nextUid++;
                group.add(p);
            }
            if (i.name != null) p.username = i.name;
            if (i.sex != null) p.sex = i.sex;
            if (i.sms != null) p.sms = i.sms;
            if (i.cardnum != null) p.cardnum = i.cardnum;
            if (i.parents != null) p.parents = i.parents;
            if (i.images == null) continue;
            for (Map.Entry<String, String> e : i.images.entrySet()) {
                String v = e.getValue();
                if (v != null && !v.isEmpty()) p.images.put(e.getKey(), v.contains("/") ? v.split("/")[5] : v);
            }
        }
    }

    /** Stores the multipart body's one file; a name as PhotoActivity makes it sets that student's image. */
    private JsonObject upload(String ticket, byte[] body) {
        JsonObject out = new JsonObject();
        if (ticket == null || !tickets.containsKey(ticket) || !sessions.containsKey(tickets.get(ticket))) {
            out.addProperty("ret", "error");
            out.addProperty("data", "");
            return out;
        }
        String s = new String(body, LATIN1);
        int at = s.indexOf("filename=\"") + "filename=\"".length();
        String name = new String(s.substring(at, s.indexOf('"', at)).getBytes(LATIN1), UTF8);
        int start = s.indexOf("\r\n\r\n", at) + 4;
        byte[] file = Arrays.copyOfRange(body, start, s.indexOf("\r\n" + s.substring(0, s.indexOf("\r\n")), start));
        String key = UUID.randomUUID().toString().replace("-", "");
        images.put(key, file);
        if (name.matches("(13|1|3|5)_\\d+_\\d+_\\d+_picture\\.jpg")) {
            String[] parts = name.split("_");
            for (List<Person> g : groups.values()) {
                for (Person p : g) {
                    if (p.uid == Long.parseLong(parts[1])) p.images.put(parts[0], key);
                }
            }
        }
        out.addProperty("ret", "ok");
        out.addProperty("data", ++uploads + ",\"" + key + "\",\"" + name + "\"," + file.length
                + ",\"" + base() + "img/s/" + key + "/\",\"image/jpeg\"");
        return out;
    }

    private String base() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    private static JsonObject answer(int errno, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("error", error);
        return o;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
