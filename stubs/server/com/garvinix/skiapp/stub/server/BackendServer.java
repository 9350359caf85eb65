// Stand-in for the app's back-end (HTTP JSON API): a small working server on this machine. It stores users,
// codes, boxes, records, videos and files in one JSON file and computes lists, pages, totals and rankings
// from them. The SMS/e-mail gateway is a log file of the codes sent.
package com.garvinix.skiapp.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BackendServer {
    /** Seed data, copied to a data file that does not exist yet. */
    public static final File SEED = new File("stubs/server/data/server-data.json");
    /** Key of VerificationRequestBean's privatekey. */
    static final String VERIFICATION_KEY = "YOUR_VERIFICATION_KEY";
    static final int PAGE_SIZE = 10;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final HttpServer http;
    private final File dataFile, logFile;
    private final JsonObject db;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private String message;

    /** A failure reply: code 1 and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    private BackendServer(int port, File dataFile) throws IOException {
        if (!dataFile.exists()) {
            if (dataFile.getAbsoluteFile().getParentFile() != null) dataFile.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(SEED.toPath(), dataFile.toPath());
        }
        this.dataFile = dataFile;
        this.logFile = new File(dataFile.getPath().replaceAll("\\.json$", "") + ".messages.log");
        db = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the HTTP server on 127.0.0.1:port with the data in dataFile (a copy of the seed if it does not exist). */
    public static BackendServer start(int port, File dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    /** The live data (users, codes, records, videos, weather, boxes, feedback, files, version). Call save() after changing it. */
    public JsonObject data() {
        return db;
    }

    /** Lines of the message log, one per SMS or e-mail sent. */
    public List<String> messages() throws IOException {
        return logFile.exists() ? Files.readAllLines(logFile.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    public synchronized void save() {
        try {
            Files.write(dataFile.toPath(), GSON.toJson(db).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(ex.getRequestMethod())) {
            JsonObject f = path.startsWith("/files/") ? db.getAsJsonObject("files").getAsJsonObject(path.substring(7)) : null;
            if (f == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                out = Base64.getMimeDecoder().decode(s(f, "data"));
                type = s(f, "fileType").equals("apk") ? "application/vnd.android.package-archive"
                        : s(f, "fileType").matches("png|jpg|jpeg") ? "image/" + s(f, "fileType").replace("jpg", "jpeg") : "application/octet-stream";
            }
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = new JsonObject();
            synchronized (this) {
                try {
                    message = "Success";
                    JsonElement req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                    JsonElement data = handle(path, req.isJsonObject() ? req.getAsJsonObject() : new JsonObject());
                    reply.addProperty("code", 0);
                    reply.addProperty("message", message);
                    reply.add("data", abs(data));
                } catch (Fail e) {
                    reply.addProperty("code", 1);
                    reply.addProperty("message", e.getMessage());
                } catch (RuntimeException e) {
                    reply.addProperty("code", 2);
                    reply.addProperty("message", "Bad request: " + e);
                }
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement handle(String path, JsonObject q) {
        int uid = i(q, "userId");
        switch (path) {
            case "/pub/feedback": {
                if (s(q, "content").isBlank()) throw new Fail("Please write your feedback");
                JsonObject f = new JsonObject();
                f.addProperty("userId", uid);
                for (String k : new String[]{"content", "platform", "version"}) f.addProperty(k, s(q, k));
                f.addProperty("time", now());
                arr("feedback").add(f);
                save();
                message = "Thank you for your feedback";
                return new JsonObject();
            }
            case "/pub/updateClient": {
                JsonObject v = db.getAsJsonObject("version"), r = new JsonObject();
                boolean update = i(q, "versionCode") < i(v, "versionCode");
                r.addProperty("isUpdate", update ? 1 : 0);
                r.addProperty("updateIsMust", i(v, "isMust"));
                r.addProperty("serverVersion", s(v, "versionName"));
                r.addProperty("updateVersion", s(v, "versionName"));
                r.addProperty("updateVersionCode", i(v, "versionCode"));
                if (update) {
                    r.addProperty("updateUrl", "/files/" + s(v, "file"));
                    r.addProperty("updateDescription", s(v, "description"));
                }
                return r;
            }
            case "/verification/send": {
                String to = s(q, "recipients");
                if (!md5("" + i(q, "businessType") + to + i(q, "modeType") + VERIFICATION_KEY).equalsIgnoreCase(s(q, "privatekey")))
                    throw new Fail("Invalid request signature");
                boolean phone = i(q, "modeType") == 2;
                String key = phone ? to.substring(to.indexOf('-') + 1) : to.trim();
                if (key.isEmpty() || (phone ? !key.matches("\\d{5,15}") : !key.contains("@")))
                    throw new Fail(phone ? "Invalid phone number" : "Invalid e-mail address");
                String code = String.format("%06d", random.nextInt(1000000));
                db.getAsJsonObject("codes").addProperty(key, code);
                save();
                // Nothing is sent by SMS or e-mail here, unlike a real verification gateway: the
                // code is only appended as a line to the message log. A test reads it back through
                // messages() before calling /users/login.
                log(now() + (phone ? " SMS to " : " EMAIL to ") + to + ": Your SkiApp verification code is " + code);
                message = phone ? "The code has been sent by SMS" : "The code has been sent by e-mail";
                return new JsonObject();
            }
            case "/users/login": {
                String account = s(q, "mobile").trim();
                JsonElement code = db.getAsJsonObject("codes").get(account);
                if (account.isEmpty() || code == null || !code.getAsString().equals(s(q, "password").trim()))
                    throw new Fail("Wrong verification code");
                String field = account.contains("@") ? "email" : "mobile";
                JsonObject u = first(arr("users"), o -> account.equalsIgnoreCase(s(o, field)));
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("id", nextId("users"));
                    u.addProperty(field, account);
                    u.addProperty("userSex", 2);
                    u.addProperty("partakeRanking", 0);
                    arr("users").add(u);
                    save();
                }
                return u;
            }
            case "/users/updateUserInfo": {
                JsonObject given = q.getAsJsonObject("user");
                JsonObject u = user(given == null ? 0 : i(given, "id"));
                for (Map.Entry<String, JsonElement> e : given.entrySet())
                    if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) u.add(e.getKey(), e.getValue());
                save();
                return u;
            }
            case "/users/getUserInfo":
                return user(uid);
            case "/users/home": {
                JsonObject r = new JsonObject();
                List<JsonObject> l = records(uid);
                r.addProperty("total", l.size());
                r.addProperty("totalMileage", l.stream().mapToDouble(o -> f(o, "sportTotalMileage")).sum());
                r.addProperty("totalTime", l.stream().mapToInt(o -> i(o, "sportTotalTime")).sum());
                return r;
            }
            case "/set/setPartakeRanking": {
                int p = i(q, "partakeRanking");
                if (p != 1 && p != 2) throw new Fail("Invalid choice");
                user(uid).addProperty("partakeRanking", p);
                save();
                message = p == 1 ? "You take part in the ranking" : "You do not take part in the ranking";
                return new JsonObject();
            }
            case "/home/getHomeInfo": {
                List<JsonObject> l = records(uid);
                JsonObject r = new JsonObject(), rec = l.isEmpty() ? new JsonObject() : l.get(0);
                if (l.isEmpty()) {
                    rec.addProperty("id", 0);
                    rec.addProperty("userId", uid);
                    for (String k : ("sportTotalTrip sportSkisType sportTotalTime sportTotalMileage sportTotalScore sportAvgSpeed sportFastestSpeed "
                            + "sportSkiSlope sportEdgeRatio sportSkiddingRatio sportSlalomCount sportJumpCount sportTurnCount sportAntifootAbility "
                            + "sportMaxTurnAngle sportMaxJumpHeight sportFallCount").split(" ")) rec.addProperty(k, 0);
                    rec.addProperty("sportAltitudeData", "");
                }
                r.add("records", rec);
                return r;
            }
            case "/weather/getWeather": {
                String[] ll = s(q, "location").split(",");
                double lon, lat;
                try {
                    lon = Double.parseDouble(ll[0]);
                    lat = Double.parseDouble(ll[1]);
                } catch (RuntimeException e) {
                    throw new Fail("Location unknown");
                }
                return list(arr("weather")).stream().min(Comparator.comparingDouble(
                        o -> Math.pow(f(o, "lon") - lon, 2) + Math.pow(f(o, "lat") - lat, 2))).orElseThrow(() -> new Fail("No weather"));
            }
            case "/sports/getSportRecordsListByPeriod": {
                String from = s(q, "startDate"), to = s(q, "endDate");
                JsonArray a = new JsonArray();
                for (JsonObject o : records(uid)) {
                    String d = s(o, "sportDate").substring(0, 10);
                    if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) a.add(o);
                }
                return a;
            }
            case "/sports/getSportRecordsListByPage":
                return page(records(uid), i(q, "page"), "No more records");
            case "/sports/getSportRecordDetail": {
                JsonObject r = new JsonObject();
                r.add("records", byId("records", i(q, "sportRecordId"), "Record not found"));
                return r;
            }
            case "/ranking/getCurrentSkiFieldRankingByPage":
            case "/ranking/getTotalRankingByPage":
                return ranking(uid, i(q, "page"), path.contains("Current"));
            case "/ranking/pk": {
                JsonObject r = new JsonObject();
                r.add("mySportRecord", byId("records", i(q, "mySportId"), "Record not found"));
                r.add("pkSportRecord", byId("records", i(q, "pkSportId"), "Record not found"));
                return r;
            }
            case "/video/getVideoRecordsListByPage": {
                List<JsonObject> l = list(arr("videos"));
                l.removeIf(o -> i(o, "userId") != uid);
                l.sort(Comparator.comparing((JsonObject o) -> s(o, "videoStartTime")).thenComparing(o -> i(o, "id")).reversed());
                return page(l, i(q, "page"), "No more videos");
            }
            case "/video/lookVideoRecords": {
                JsonObject v = byId("videos", i(q, "videoId"), "Video not found");
                v.addProperty("videoPlayCount", i(v, "videoPlayCount") + 1);
                save();
                return new JsonObject();
            }
            case "/pub/deleteRecords": {
                if (i(q, "type") != 1) throw new Fail("Unknown record type");
                JsonObject v = byId("videos", i(q, "id"), "Video not found");
                if (i(v, "userId") != uid) throw new Fail("Video not found");
                arr("videos").remove(v);
                save();
                message = "Deleted";
                return new JsonObject();
            }
            case "/home/getBindingBox": {
                JsonObject b = first(arr("boxes"), o -> i(o, "userId") == uid);
                return b == null ? new JsonObject() : b;
            }
            case "/home/doBindingBox": {
                String sn = s(q, "boxSn").trim();
                JsonObject held = first(arr("boxes"), o -> s(o, "boxSn").equals(sn));
                if (sn.isEmpty()) throw new Fail("No box given");
                user(uid);
                if (i(q, "type") == 2) {
                    if (held == null || i(held, "userId") != uid) throw new Fail("This box is not bound to you");
                    arr("boxes").remove(held);
                    save();
                    message = "The box is unbound";
                    return new JsonObject();
                }
                if (i(q, "type") != 1) throw new Fail("Unknown binding type");
                if (held != null && i(held, "userId") != uid) throw new Fail("This box is bound to another user");
                JsonObject old = first(arr("boxes"), o -> i(o, "userId") == uid);
                if (old != null) arr("boxes").remove(old);
                if (held != null) arr("boxes").remove(held);
                JsonObject b = new JsonObject();
                b.addProperty("id", nextId("boxes"));
                b.addProperty("createTime", now());
                b.addProperty("updateTime", now());
                b.addProperty("enabled", 1);
                b.addProperty("userId", uid);
                b.addProperty("boxSn", sn);
                b.addProperty("bindingType", i(q, "bindType") == 0 ? 1 : i(q, "bindType"));
                b.addProperty("bindingTime", now());
                b.addProperty("latelySyncTime", "");
                b.addProperty("bindingState", 1);
                arr("boxes").add(b);
                save();
                message = "The box is bound";
                return b;
            }
            case "/pub/uploadFile": {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(s(q, "file"));
                } catch (IllegalArgumentException e) {
                    throw new Fail("The file is not Base64");
                }
                if (bytes.length == 0) throw new Fail("Empty file");
                String ext = s(q, "fileType").replaceAll("[^A-Za-z0-9]", "");
                String name = s(q, "fileName").replaceAll("[^A-Za-z0-9._-]", "");
                name = (name.isEmpty() ? "user" + uid + "-" + System.currentTimeMillis() : name) + (ext.isEmpty() ? "" : "." + ext);
                JsonObject f = new JsonObject();
                f.addProperty("userId", uid);
                f.addProperty("type", i(q, "type"));
                f.addProperty("fileType", ext);
                f.addProperty("title", s(q, "title"));
                f.addProperty("data", Base64.getEncoder().encodeToString(bytes));
                db.getAsJsonObject("files").add(name, f);
                if (i(q, "type") == 1) user(uid).addProperty("userImg", "/files/" + name);
                save();
                message = "Uploaded";
                return new JsonPrimitive("/files/" + name);
            }
            default:
                throw new Fail("Unknown API " + path);
        }
    }

    /** Ranking page: one row per taking-part user (their best record), best score first. */
    private JsonObject ranking(int uid, int page, boolean currentField) {
        List<JsonObject> mine = records(uid);
        String field = currentField ? (mine.isEmpty() ? null : s(mine.get(0), "sportField")) : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : list(arr("users"))) {
            if (i(u, "partakeRanking") != 1 || field == null) continue;
            records(i(u, "id")).stream().filter(r -> !currentField || s(r, "sportField").equals(field))
                    .max(Comparator.comparingInt((JsonObject r) -> i(r, "sportTotalScore")).thenComparing(r -> -i(r, "id")))
                    .ifPresent(r -> rows.add(row(u, r)));
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -i(r, "score")).thenComparing(r -> s(r, "sportDate")));
        for (int k = 0; k < rows.size(); k++) rows.get(k).addProperty("ranking", k + 1);
        JsonObject r = new JsonObject();
        r.add("rankingList", page(rows, page, "No more rankings"));
        if (page <= 1) {
            // No row of one's own (no score here, or not taking part): self is null, the app shows "not ranked".
            r.add("self", first(toArray(rows), o -> i(o, "userId") == uid));
            r.add("firstThreeList", toArray(rows.subList(0, Math.min(3, rows.size()))));
        }
        return r;
    }

    private JsonObject row(JsonObject u, JsonObject rec) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", i(u, "id"));
        for (String k : new String[]{"userName", "userImg"}) if (u.has(k)) o.add(k, u.get(k));
        o.addProperty("userSex", i(u, "userSex"));
        o.addProperty("score", i(rec, "sportTotalScore"));
        o.addProperty("skiFieldId", i(rec, "skiFieldId"));
        o.addProperty("skiFieldName", s(rec, "sportField"));
        o.addProperty("sportDate", s(rec, "sportDate"));
        o.addProperty("sportRecordsId", i(rec, "id"));
        return o;
    }

    /** The user's records, newest first. */
    private List<JsonObject> records(int uid) {
        List<JsonObject> l = list(arr("records"));
        l.removeIf(o -> i(o, "userId") != uid);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "sportDate")).thenComparing(o -> i(o, "id")).reversed());
        return l;
    }

    private JsonArray page(List<JsonObject> l, int page, String endMessage) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= l.size()) message = endMessage;
        return toArray(from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(from + PAGE_SIZE, l.size())));
    }

    private JsonObject user(int id) {
        return byId("users", id, "User not found");
    }

    private JsonObject byId(String table, int id, String missing) {
        JsonObject o = first(arr(table), x -> i(x, "id") == id);
        if (o == null) throw new Fail(missing);
        return o;
    }

    private int nextId(String table) {
        return list(arr(table)).stream().mapToInt(o -> i(o, "id")).max().orElse(0) + 1;
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject first(JsonArray a, java.util.function.Predicate<JsonObject> p) {
        return list(a).stream().filter(p).findFirst().orElse(null);
    }

    private static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double f(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Deep copy in which every stored "/files/..." path becomes a URL of this server. */
    private JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), abs(x.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(abs(x)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/"))
            return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    private void log(String line) {
        try {
            Files.write(logFile.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
