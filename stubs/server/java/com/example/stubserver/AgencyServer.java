package com.example.stubserver;

import com.example.qiaofangbao.tool.UriUtils;
import com.example.usdkpay.application.application;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Clock;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the estate agency's server that the staff app talks to: the JSON interfaces of
 * com.example.bean.http (UriUtils.sRootUri), the start page's host (application.url) and the bind
 * address (application.JsonPatch). Runs in-process on 127.0.0.1 on a free port: start(), then
 * pointApp() sets those fields to it.
 * Staff (bind code, person, counts, links, news, mail, attendance rules), the latest version and
 * the files it serves come from agency.json beside this class; "{base}" in it becomes this
 * server's address. It keeps which phone (openId) is bound to which member, the attendance signs
 * and the uploaded photos.
 * Bind request (the QR scanner's): GET or POST JsonPatch (= base + "/bind.htm") with query
 * parameters openId and code; answers plain text "success" when code is a member's bind code (the
 * phone is then bound to that member), "fail" otherwise.
 * A request missing the openId (getVersion: type) it needs gets HTTP 400 {"code":400,"message":..};
 * an unknown path HTTP 404 in the same form.
 */
public class AgencyServer implements HttpHandler {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Map<String, JsonObject> bound = new ConcurrentHashMap<>();
    private final List<Map<String, String>> signs = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int photos;
    /** The server's clock (now.json); tests may fix it. */
    public Clock clock = Clock.systemDefaultZone();

    private AgencyServer() throws IOException {
        data = new Gson().fromJson(new InputStreamReader(AgencyServer.class.getResourceAsStream("agency.json"), "UTF-8"), JsonObject.class);
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), f.getValue().getAsString().getBytes("UTF-8"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this);
        server.start();
    }

    public static AgencyServer start() throws IOException {
        return new AgencyServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's server addresses at this server. */
    public void pointApp() {
        UriUtils.sRootUri = base;
        application.headUrl = base;
        application.url = base + "/fxt/owner/index.htm";
        application.JsonPatch = base + "/bind.htm";
    }

    /** Binds the phone to the member whose bind code this is; false when no member has it. */
    public boolean bind(String openId, String code) {
        for (JsonElement m : data.getAsJsonArray("staff")) {
            if (openId != null && m.getAsJsonObject().get("code").getAsString().equals(code)) {
                bound.put(openId, m.getAsJsonObject());
                return true;
            }
        }
        return false;
    }

    /** Sets the latest version's status: "0" no update, "1" optional, "2" forced. */
    public void versionStatus(String status) {
        data.getAsJsonObject("version").getAsJsonObject("Android").addProperty("status", status);
    }

    /** Attendance signs recorded, each with all its query parameters. */
    public List<Map<String, String>> attendance() {
        return signs;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String openId = q.get("openId"), need = path.equals("/fxt/getVersion.json") ? "type" : "openId";
        JsonObject member = openId == null ? null : bound.get(openId);
        JsonObject json = new JsonObject();
        String text = null;
        int code = 200;
        if (files.containsKey(path)) {
            send(ex, 200, "application/octet-stream", files.get(path));
            return;
        }
        if (q.get(need) == null) {
            code = 400;
            json.addProperty("code", code);
            json.addProperty("message", "缺少参数" + need);
        } else switch (path) {
            case "/fxt/owner/v2/index.json":
                json.addProperty("status", member == null ? 0 : 1);
                json.add("t", member == null ? null : member.get("t"));
                break;
            case "/fxt/wxauth/v2/unBind.json":
                text = bound.remove(openId) != null ? "success" : "fail";
                break;
            case "/bind.htm":
                text = bind(openId, q.get("code")) ? "success" : "fail";
                break;
            case "/fxt/getVersion.json":
                json.add("t", data.getAsJsonObject("version").get(q.get("type")));
                break;
            case "/fxt/wxauth/now.json":
                json.addProperty("success", member != null);
                json.addProperty("t", LocalTime.now(clock).format(TIME));
                break;
            case "/fxt/wxauth/getWorkTime.json":
                JsonElement rule = member == null ? null : member.getAsJsonObject("rules").get(String.valueOf(q.get("category")));
                json.addProperty("success", rule != null);
                json.add("t", rule);
                break;
            case "/fxt/wxauth/kq/uploadPhoto.json":
                json.addProperty("status", member == null ? 0 : 1);
                if (member != null) {
                    String name = "/photo/" + (++photos) + ".jpg";
                    String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                    files.put(name, Base64.getMimeDecoder().decode(params(body).get("file")));
                    json.addProperty("t", "{base}" + name);
                }
                break;
            case "/fxt/wxauth//kq/Addattendance.json":
                json.addProperty("result", String.valueOf(member != null));
                if (member != null) {
                    signs.add(q);
                }
                break;
            default:
                code = 404;
                json.addProperty("code", code);
                json.addProperty("message", "无此接口" + path);
        }
        if (text != null) {
            send(ex, code, "text/plain;charset=UTF-8", text.getBytes("UTF-8"));
        } else {
            send(ex, code, "application/json;charset=UTF-8", json.toString().replace("{base}", base).getBytes("UTF-8"));
        }
    }

    private static Map<String, String> params(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
