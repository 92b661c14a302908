package recruit;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the recruit server (Constants.URL), which can't be had here: on 127.0.0.1 only,
 * it answers api/AppVersion/getCurVersion with the version, update text and APK that it is given,
 * and serves that APK at the downloadAddress it names. A request whose deviceType is not ANDROID
 * gets state FAIL with a msg, and so does every request when it is given no version.
 */
public class RecruitServer {
    private final HttpServer server;
    private final String version;
    private final String content;
    private final byte[] apk;

    /**
     * port 0 takes a free one.
     */
    public RecruitServer(int port, String version, String content, byte[] apk) throws IOException {
        this.version = version;
        this.content = content;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/AppVersion/getCurVersion", this::getCurVersion);
        server.createContext("/download/", exchange -> send(exchange, "application/vnd.android.package-archive", apk));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void getCurVersion(HttpExchange exchange) throws IOException {
        String deviceType = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && URLDecoder.decode(field[0], "UTF-8").equals("deviceType")) {
                deviceType = URLDecoder.decode(field[1], "UTF-8");
            }
        }
        String msg = !"ANDROID".equals(deviceType) ? "deviceType " + deviceType + " is not supported"
                : version == null ? "no version is published" : null;
        JsonObject result = new JsonObject();
        if (msg == null) {
            JsonObject data = new JsonObject();
            data.addProperty("version", version);
            data.addProperty("downloadAddress", url() + "download/intelRecruit-" + version + ".apk");
            data.addProperty("content", content);
            result.addProperty("state", "SUCCESS");
            result.addProperty("msg", "");
            result.add("data", data);
        } else {
            result.addProperty("state", "FAIL");
            result.addProperty("msg", msg);
        }
        send(exchange, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
