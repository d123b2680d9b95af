/*
 * Stand-in for the app server's push service: the comet-URL endpoint, the push WebSocket and the receipt (report)
 * endpoint. Frames are what a test or the start run queues, sent as text, or gzip binary frames to a socket whose
 * URL carries gz=1; ids are acknowledged only if this server sent them.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

public class PushApi {
    public static final String COMET_URL = "/push/comet_url", WS = "/push/ws", REPORT = "/push/report";

    private static StubServer server;
    private static volatile boolean gzip;
    /** While set, the comet-URL endpoint answers this server error instead of a URL. */
    public static volatile String cometError;
    private static int sessions;
    /** Open sockets, each with whether its URL asked for gzip (gz=1). */
    private static final Map<WebSocket, Boolean> open = new ConcurrentHashMap<>();
    /** Frames waiting for a socket to open. */
    private static final List<String> queued = new CopyOnWriteArrayList<>();
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** Message ids acknowledged through the report endpoint, in order. */
    public static final List<String> acked = new CopyOnWriteArrayList<>();

    public static void install(StubServer s) {
        server = s;
        gzip = false;
        cometError = null;
        open.clear();
        queued.clear();
        issued.clear();
        acked.clear();
        s.route(COMET_URL, request -> {
            String form = request.getBody().readUtf8();
            String user = HttpUrl.get("http://form/?" + form).queryParameter("user_id");
            JSONObject answer = new JSONObject();
            if (user == null || user.isEmpty()) {
                answer.put("error", -1);
                answer.put("error_reason", "not signed in");
                answer.put("needLogin", true);
            } else if (cometError != null) {
                answer.put("error", -2);
                answer.put("error_reason", cometError);
            } else {
                answer.put("error", 0);
                answer.put("ws_client_url", s.baseUrl().replaceFirst("^http", "ws") + WS + "?uid="
                        + user + "&s=" + (++sessions) + (gzip ? "&gz=1" : ""));
            }
            return json(answer);
        });
        s.route(WS, request -> {
            boolean gz = "1".equals(HttpUrl.get("http://ws" + request.getPath()).queryParameter("gz"));
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, Response response) {
                    open.put(socket, gz);
                    for (String frame : queued) {
                        queued.remove(frame);
                        send(socket, frame);
                    }
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    open.remove(socket);
                    socket.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, Response response) {
                    open.remove(socket);
                }
            });
        });
        s.route(REPORT, request -> {
            String ids = request.getRequestUrl().queryParameter("ids");
            JSONObject answer = new JSONObject();
            answer.put("error", 0);
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (issued.contains(id)) {
                    acked.add(id);
                } else {
                    answer.put("error", -1);
                    answer.put("error_reason", "unknown id " + id);
                }
            }
            return json(answer);
        });
    }

    /** From now on, comet URLs ask for gzip frames (gz=1). */
    public static void gzip(boolean on) {
        gzip = on;
    }

    /** Sends a frame of model with the given messages (a JSON array of objects with "id"), its report URL acking their ids. */
    public static void push(String model, String messages) {
        JSONArray list = JSON.parseArray(messages);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String id = list.getJSONObject(i).getString("id");
            issued.add(id);
            ids.append(i == 0 ? "" : ",").append(id);
        }
        JSONObject frame = new JSONObject();
        frame.put("model", model);
        frame.put("error_code", 0);
        frame.put("report_url", server.baseUrl() + REPORT + "?ids=" + ids);
        frame.put("messages", list);
        send(frame.toJSONString());
    }

    /** Sends the "status" message with error -403: the client must fetch a new URL. */
    public static void status403() {
        send("{\"model\":\"status\",\"error_code\":-403}");
    }

    /** Closes every open socket from the server side. */
    public static void closeAll() {
        for (WebSocket socket : open.keySet()) {
            open.remove(socket);
            socket.close(1001, "server going away");
        }
    }

    /** Number of sockets open now. */
    public static int openCount() {
        return open.size();
    }

    private static void send(String frame) {
        if (open.isEmpty()) {
            queued.add(frame);
        }
        for (WebSocket socket : open.keySet()) {
            send(socket, frame);
        }
    }

    private static void send(WebSocket socket, String frame) {
        if (!open.get(socket)) {
            socket.send(frame);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(frame.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        socket.send(ByteString.of(bytes.toByteArray()));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toJSONString());
    }
}
