/*
 * Stand-in server: a small local replacement for the cloud service and the storage device that the
 * app talks to. It serves, on 127.0.0.1, the cloud endpoints (Constants.BASE_URL / WebApi.BASE_URL
 * + path) and the device endpoints (UrlUtil.getUrl(name), MainApiService, AnBaoApiService), doing
 * the work on the state kept in its data folder. Each area's endpoints sit in their own file and
 * register themselves in install().
 *
 * Run: java standin.StandInServer PORT DATA_FOLDER   (see README.md)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final Gson GSON = new Gson();

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return query.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(bodyText().isEmpty() ? "{}" : bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** Form fields of an application/x-www-form-urlencoded body, merged with the query. */
        public Map<String, String> form() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(bodyText(), all);
            }
            return all;
        }
    }

    /** A response: JSON (any object gson can write) or raw bytes. */
    public static class Response {
        final int status;
        final String type;
        final byte[] bytes;

        public Response(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final HttpServer http;
    public final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Paths of the requests served, in order; tests read it to see what the app asked for. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The UDP answer to the app's LAN search (LoginApi), on 127.0.0.1 at port(). */
    java.net.DatagramSocket udp;

    public StandInServer(int port, File dataFolder) throws IOException {
        store = new Store(dataFolder);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        install();
    }

    private void install() {
        CloudApi.install(this);
        DeviceApi.install(this);
        LoginApi.install(this);
        MainApi.install(this);
        ShareApi.install(this);
        FilesApi.install(this);
        AdminApi.install(this);
        TransferApi.install(this);
        PlayApi.install(this);
        OldFilesApi.install(this);
        PickersApi.install(this);
        PlanetApi.install(this);
        DevicesApi.install(this);
        HomeApi.install(this);
        BillingApi.install(this);
        FormatApi.install(this);
        TaskApi.install(this);
    }

    /** The handler registered for a path, for an area that serves some requests of another's path itself. */
    public Handler handler(String path) { return routes.get(path.startsWith("/") ? path : "/" + path); }

    /** Registers a handler for a path (ending in "/": for the paths below it); a leading slash is optional. */
    public void on(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : "/" + path, handler);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        udp.close();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address that the app's settings point at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        parseQuery(ex.getRequestURI().getRawQuery(), r.query);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        try (InputStream in = ex.getRequestBody()) {
            r.body = readAll(in);
        }
        log.add(r.path);
        Response out;
        Handler h = routes.getOrDefault(r.path, routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1)));
        try {
            synchronized (store) { // one request at a time changes the state; a test reads it under this lock too
                out = h == null ? new Response(404, "text/plain", ("no route " + r.path).getBytes())
                        : toResponse(h.handle(r));
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.bytes.length == 0 ? -1 : out.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
    }

    private static Response toResponse(Object o) {
        if (o instanceof Response) {
            return (Response) o;
        }
        String json = o instanceof JsonElement ? o.toString() : GSON.toJson(o);
        return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** {"code": code, "msg": msg} plus the given pairs (name, value, name, value...). */
    public static JsonObject reply(int code, Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", code == 0 ? "success" : "error " + code);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "standin-data");
        StandInServer s = new StandInServer(port, data).start();
        System.out.println("stand-in server on " + s.url() + " with data in " + data.getAbsolutePath());
    }
}
