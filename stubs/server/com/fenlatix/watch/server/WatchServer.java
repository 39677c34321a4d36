package com.fenlatix.watch.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the watch vendor's web service, which the app talks to and which commands the
 * watches. A small HTTP server on a loopback port, keeping in memory one demo account with two
 * watches; every action the app sends is answered from that state, so what one action sets the
 * next reads back. Requests are form POSTs to /api/ACTION; all but Login need the session cookie
 * that Login sets.
 */
public class WatchServer {
    /** One server action: the answer text for the posted form fields. */
    public interface Action {
        String answer(Map<String, String> params) throws Exception;
    }

    /** One watch: its location and config records as the app reads them, and its unread messages. */
    public static class Watch {
        public final String serial;
        /** A watch's serial number is also a login name, with this password (by default 123456). */
        public String password = "123456";
        /** The MobileDevicAndLocation fields. */
        public final JSONObject location = new JSONObject();
        /** The SHX520Device_Config fields. */
        public final JSONObject config = new JSONObject();
        /** Messages the watch sent that the app has not read yet (MG_UserMsgM fields). */
        public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());
        /** The pedometer: IsOpen (counting steps) and StartTime (ms; the live count counts from it). */
        public final JSONObject pedometer = new JSONObject();
        /** The steps the watch has counted: {time in ms, steps}, oldest first. */
        public final List<long[]> steps = Collections.synchronizedList(new ArrayList<long[]>());
        /** The watch's fixes, oldest first: "Time" (yyyy-MM-dd HH:mm:ss), "Lat", "Lng". */
        public final List<JSONObject> positions = Collections.synchronizedList(new ArrayList<JSONObject>());
        /** The watch's geofences (Device_Geography fields), in the order saved. */
        public final List<JSONObject> fences = Collections.synchronizedList(new ArrayList<JSONObject>());
        /** Its detail's Device fields: OutDatetime, and the fence circle GF_Offset_Lat, GF_Offset_Lng, GF_Width (none while 0). */
        public final JSONObject detail = new JSONObject();
        /** The reading of its next temperature test, in hundredths of a degree. */
        public int temperature = 3650;

        public Watch(String serial, String name, int type, int offline, double lat, double lng) {
            this.serial = serial;
            try {
                location.put("Serialnumber", serial).put("DeviecName", name).put("DeviceTypeID", type)
                        .put("DeviceOnLineState", offline).put("OffsetLat", lat).put("OffsetLng", lng)
                        .put("Electricity", 80).put("GpsTime", "2026-12-01 08:00:00").put("Lty", 0);
                positions.add(new JSONObject().put("Time", "2026-12-01 08:00:00").put("Lat", lat).put("Lng", lng));
                detail.put("OutDatetime", "2027-12-31 00:00:00").put("GF_Offset_Lat", lat).put("GF_Offset_Lng", lng).put("GF_Width", 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final String LOGIN_NAME = "demo";
    public static final String PASSWORD = "123456";

    /** The names of the actions received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The last form fields of each action. */
    public final Map<String, Map<String, String>> lastParams = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    public String password = PASSWORD;
    /** The demo account's watches: an online SHX520 (type 36) and an offline type 27. */
    public final List<Watch> watches = Collections.synchronizedList(new ArrayList<Watch>(Arrays.asList(
            new Watch("860000000000001", "Tom", 36, 0, 22.5431, 114.0579),
            new Watch("860000000000002", "Amy", 27, 1, 22.5362, 114.0512))));
    /** Files the app downloads (recordings), by name, served without a session at files/NAME. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    public String token;
    public String offsetTime;

    private final Map<String, Action> actions = new HashMap<String, Action>();
    /** School attendance: the watches' gate passes, school times and alarms. */
    public final SchoolActions school;
    private HttpServer http;
    private String session;

    public WatchServer() {
        on("Login", new Action() {
            public String answer(Map<String, String> p) {
                Watch watch = watch(p.get("LoginName"));
                return String.valueOf(LOGIN_NAME.equals(p.get("LoginName")) && password.equals(p.get("PassWord"))
                        || watch != null && watch.password.equals(p.get("PassWord")));
            }
        });
        on("SaveAndroidToken", new Action() {
            public String answer(Map<String, String> p) {
                token = p.get("Token");
                return "True";
            }
        });
        on("SetTimeZone", new Action() {
            public String answer(Map<String, String> p) {
                offsetTime = p.get("offsetTime");
                return "0";
            }
        });
        FamilyGuardActions.register(this);
        PedometerActions.register(this);
        MapActions.register(this);
        FenceActions.register(this);
        school = SchoolActions.register(this);
        MessageActions.register(this);
        DeviceActions.register(this);
    }

    /**
     * A message the watch sends to the app (as the watch's commands and events do): queued
     * unread for the watch, from and to it, under a new id; returned for the caller to adjust.
     */
    public JSONObject queueMessage(String serial, String desc, int msgType, String title, String context, String url) {
        JSONObject message = new JSONObject();
        try {
            message.put("_id", UUID.randomUUID().toString()).put("From", serial).put("To", serial).put("UserId", serial)
                    .put("Desc", desc).put("MsgType", msgType).put("Title", title).put("Context", context)
                    .put("Url", url).put("IsRead", 0).put("IIsSender", false)
                    .put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        watch(serial).messages.add(message);
        return message;
    }

    /** The watch with that serial number, or null. */
    public Watch watch(String serial) {
        for (Watch w : watches)
            if (w.serial.equals(serial))
                return w;
        return null;
    }

    public void on(String action, Action answer) {
        actions.put(action, answer);
    }

    /** Starts on a free loopback port; returns the address the app's server setting takes. */
    public String start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/api/files/", this::serveFile);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = parse(readAll(exchange.getRequestBody()));
        received.add(name);
        lastParams.put(name, params);
        int status = 200;
        String body;
        Action action = actions.get(name);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (action == null) {
            status = 404;
            body = "unknown action " + name;
        } else if (!name.equals("Login") && (session == null || cookie == null || !cookie.contains(session))) {
            status = 403;
            body = "not signed in";
        } else {
            try {
                body = action.answer(params);
                if (name.equals("Login") && body.equals("true")) {
                    session = UUID.randomUUID().toString();
                    exchange.getResponseHeaders().add("Set-Cookie", "SessionId=" + session + "; Path=/");
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/files/".length());
        received.add("files/" + name);
        byte[] bytes = files.get(name);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws java.io.IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
