package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import fi.iki.elonen.NanoHTTPD;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for every server the app names. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so requests arrive in absolute form and are routed by host + path. Records live in memory, seeded from seed.json.
 * A new endpoint: one on(HOST_PATH, handler) line in the constructor; the handler reads req.get(field) and answers
 * ok(data) / fail(status, message).
 */
public class StandInServer extends NanoHTTPD {
    public static final String CSDB = "203.0.113.12:50005/CSDB/", UPDATE = "203.0.113.10:50009/app/update/",
            BAIDU = "api.map.baidu.com/";
    static final String SALT = "SIGN_SALT_PLACEHOLDER", JSON = "application/json; charset=utf-8";
    static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request: host (with port unless 80), path, form fields (query, urlencoded, multipart text) and saved uploads. */
    public static class Req {
        public String host, path;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();

        /** The field's value, "" when missing. */
        public String get(String name) {
            return form.getOrDefault(name, "");
        }

        /** The form fields as a record, without the signing fields. */
        public JsonObject record() {
            JsonObject o = new JsonObject();
            form.forEach((k, v) -> { if (!k.matches("token|major|platform")) o.addProperty(k, v); });
            return o;
        }
    }

    public interface Handler {
        Response handle(Req req) throws Exception;
    }

    /** "host/path" -> handler; a key ending in "*" matches every path that starts with it. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Table name -> records: every array of seed.json. */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    public final JsonObject seed;
    /** Where uploaded files are kept. */
    public final File dir;
    private int uploads;

    public StandInServer() throws IOException {
        this(0);
    }

    public StandInServer(int port) throws IOException {
        super("127.0.0.1", port);
        dir = Files.createTempDirectory("stand-in").toFile();
        seed = load("seed.json");
        on(CSDB + "CheckLogin", this::checkLogin);
        on(CSDB + "ParaInfo", this::paraInfo);
        on(CSDB + "AddressInfo", r -> ok(where(table("areas"), "parentId", r.get("key").isEmpty() ? "0" : r.get("key"), false)));
        on(CSDB + "upload/*", r -> file(new File(dir, r.path.substring(r.path.lastIndexOf('/') + 1))));
        on(BAIDU + "telematics/v3/weather", this::weather);
        on(BAIDU + "images/*", r -> resource(r.path.substring(1)));
        on(UPDATE + "ajax/api.php", this::updateCheck);
        on(UPDATE + "files/*", r -> r.path.endsWith("/" + str(update(), "file"))
                ? bytes("application/vnd.android.package-archive", apk()) : notFound());
        FamilyHouseEndpoints.register(this);
        PersonEventEndpoints.register(this);
        ContactCommunityEndpoints.register(this);
    }

    /** Reads a seed file beside this class; each of its arrays adds its records to the table of that name. */
    public JsonObject load(String name) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream(name), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        data.entrySet().stream().filter(e -> e.getValue().isJsonArray())
                .forEach(e -> e.getValue().getAsJsonArray().forEach(o -> table(e.getKey()).add(o.getAsJsonObject())));
        return data;
    }

    public void on(String hostPath, Handler handler) {
        routes.put(hostPath, handler);
    }

    public int getPort() {
        return getListeningPort();
    }

    /** Starts and makes this process use the server as its HTTP proxy. */
    public StandInServer startAsProxy() throws IOException {
        start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }

    /** Starts on the given port (default: any free one) and prints the port. */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start(SOCKET_READ_TIMEOUT, false);
        System.out.println(s.getPort());
    }

    @Override
    public Response serve(IHTTPSession s) {
        Req r = new Req();
        String uri = s.getUri();
        if (uri.startsWith("http://")) {
            int i = uri.indexOf('/', 7);
            r.host = i < 0 ? uri.substring(7) : uri.substring(7, i);
            r.path = i < 0 ? "/" : uri.substring(i);
        } else {
            r.host = s.getHeaders().getOrDefault("host", "");
            r.path = uri;
        }
        r.host = r.host.replaceFirst(":80$", "");
        try {
            synchronized (tables) {
                readForm(s, r);
                Handler h = routes.get(r.host + r.path);
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    String k = e.getKey();
                    if (h == null && k.endsWith("*") && (r.host + r.path).startsWith(k.substring(0, k.length() - 1))) h = e.getValue();
                }
                return h == null ? notFound() : h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /** Query and body fields into r.form; uploaded files copied into dir (multipart is read here: NanoHTTPD renames repeated file parts). */
    private void readForm(IHTTPSession s, Req r) throws Exception {
        String type = s.getHeaders().getOrDefault("content-type", "");
        if (s.getMethod() == Method.POST && type.startsWith("multipart/")) {
            String body = new String(s.getInputStream().readNBytes(Integer.parseInt(s.getHeaders().get("content-length"))), ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + type.replaceFirst(".*boundary=\"?([^\";,]+).*", "$1")))) {
                int h = part.indexOf("\r\n\r\n");
                String head = part.substring(0, Math.max(0, h));
                Matcher name = NAME.matcher(head), file = FILE.matcher(head);
                if (h < 0 || !name.find()) continue;
                byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (!file.find()) {
                    r.form.put(name.group(1), new String(data, UTF_8));
                    continue;
                }
                File f = new File(dir, ++uploads + "_" + file.group(1).replaceAll("[^\\w.-]", "_"));
                Files.write(f.toPath(), data);
                r.files.put(name.group(1), f);
            }
        } else if (s.getMethod() == Method.POST) {
            if (!type.contains("charset")) s.getHeaders().put("content-type", type + "; charset=UTF-8");
            s.parseBody(new HashMap<>());
        }
        s.getParameters().forEach((k, v) -> r.form.putIfAbsent(k, v.isEmpty() || v.get(0) == null ? "" : v.get(0)));
    }

    // ---- answers

    /** {"status":..,"message":..,"data":..} */
    public static JsonObject body(int status, String message, Object data) {
        return obj("status", status, "message", message, "data", data);
    }

    public static Response ok(Object data) {
        return json(body(0, "", data));
    }

    public static Response fail(int status, String message) {
        return json(body(status, message, new JsonArray()));
    }

    public static Response json(Object o) {
        return newFixedLengthResponse(Response.Status.OK, JSON, GSON.toJson(o));
    }

    public static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    public static Response bytes(String mime, byte[] b) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
    }

    public static Response file(File f) throws IOException {
        return f.isFile() ? bytes(getMimeTypeForFile(f.getName()), Files.readAllBytes(f.toPath())) : notFound();
    }

    /** A file beside this class on the class path. */
    public static Response resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return in == null || name.contains("..") ? notFound() : bytes(getMimeTypeForFile(name), in.readAllBytes());
        }
    }

    /** The address an uploaded file is served back at. */
    public static String url(File upload) {
        return "http://" + CSDB + "upload/" + upload.getName();
    }

    // ---- records

    /** A JSON object from name, value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose field equals (or contains) value; "" filters nothing. */
    public static List<JsonObject> where(List<JsonObject> rows, String field, String value, boolean contains) {
        return value.isEmpty() ? rows : rows.stream()
                .filter(o -> contains ? str(o, field).contains(value) : str(o, field).equals(value)).collect(Collectors.toList());
    }

    /** Rows equal to every named field of the request that is not "". */
    public static List<JsonObject> where(List<JsonObject> rows, Req r, String... fields) {
        for (String f : fields) rows = where(rows, f, r.get(f), false);
        return rows;
    }

    /** Page pageNum (from 1) of pageCount rows (default 20); no pageNum: every row. */
    public static <T> List<T> page(List<T> rows, Req r) {
        if (r.get("pageNum").isEmpty()) return rows;
        int size = r.get("pageCount").isEmpty() ? 20 : Integer.parseInt(r.get("pageCount"));
        int from = Math.min(rows.size(), Math.max(0, (Integer.parseInt(r.get("pageNum")) - 1) * size));
        return rows.subList(from, Math.min(rows.size(), from + Math.max(0, size)));
    }

    public JsonObject find(String table, String field, String value) {
        return table(table).stream().filter(o -> str(o, field).equals(value)).findFirst().orElse(null);
    }

    /** Adds rec, or updates the row with its id; a blank id gets the largest numeric id + 1. */
    public JsonObject save(String table, String idField, JsonObject rec) {
        JsonObject old = find(table, idField, str(rec, idField));
        if (old != null && !str(rec, idField).isEmpty()) {
            rec.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
            return old;
        }
        long max = table(table).stream().map(o -> str(o, idField)).filter(v -> v.matches("\\d{1,18}"))
                .mapToLong(Long::parseLong).max().orElse(0);
        if (str(rec, idField).isEmpty()) rec.addProperty(idField, String.valueOf(max + 1));
        table(table).add(rec);
        return rec;
    }

    /** Whether token follows BaseReq.genToken: md5 of the sorted "k=v" of every other field, each + "&", + salt. */
    public static boolean signed(Req r) throws Exception {
        List<String> kv = new ArrayList<>();
        r.form.forEach((k, v) -> { if (!k.equals("token")) kv.add(k + "=" + v); });
        Collections.sort(kv);
        StringBuilder sb = new StringBuilder();
        kv.forEach(s -> sb.append(s).append('&'));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(SALT).toString().getBytes(UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(r.get("token"));
    }

    // ---- endpoints

    /** Login: a flat answer with the user's id and community. */
    Response checkLogin(Req r) throws Exception {
        if (!r.get("token").isEmpty() && !signed(r)) return json(body(2, "请求签名错误", new JsonObject()));
        JsonObject u = find("users", "username", r.get("username"));
        if (u == null || !str(u, "password").equals(r.get("password")))
            return json(body(1, "用户名或密码错误", new JsonObject()));
        JsonObject o = body(0, "", new JsonObject());
        for (String f : new String[]{"userId", "villageId", "villageName"}) o.add(f, u.get(f));
        return json(o);
    }

    /** Dictionary list of key: ids "1".."n" in seed order. */
    Response paraInfo(Req r) {
        JsonArray names = seed.getAsJsonObject("dict").getAsJsonArray(r.get("key"));
        if (names == null) return fail(1, "没有该字典：" + r.get("key"));
        List<JsonObject> data = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) data.add(obj("id", String.valueOf(i + 1), "name", names.get(i).getAsString()));
        return ok(data);
    }

    /** The asked location's seeded weather; a location without a record gets the service's no-result answer. */
    Response weather(Req r) {
        JsonObject w = seed.getAsJsonObject("weather").getAsJsonObject(r.get("location"));
        return json(w != null ? w : obj("error", -3, "status", "No result available"));
    }

    JsonObject update() {
        return seed.getAsJsonObject("update");
    }

    /** The stored APK: "PK\3\4" and zeros, update.bytes long. */
    byte[] apk() {
        // Only the first four bytes, the ZIP signature, are set and the rest stay zero, so unlike
        // a real APK (which is a complete ZIP archive) this download cannot be opened as an
        // archive or installed.
        byte[] b = new byte[update().get("bytes").getAsInt()];
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, b, 0, 4);
        return b;
    }

    Response updateCheck(Req r) {
        JsonObject u = update();
        if (r.get("key").isEmpty() || compareVersions(str(u, "version"), r.get("version")) <= 0) return json(obj("update", "0"));
        return json(obj("update", "1", "version", str(u, "version"), "vcode", u.get("vcode").getAsInt(),
                "size", String.valueOf(apk().length), "content", str(u, "content"), "url", "http://" + UPDATE + "files/" + str(u, "file")));
    }

    /** Dotted versions compared number by number ("1.10" > "1.9"; missing parts are 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        return i < p.length && p[i].matches("\\d{1,9}") ? Integer.parseInt(p[i]) : 0;
    }
}
