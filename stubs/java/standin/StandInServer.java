package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTPS server on port 443 of
 * 127.0.0.1 (the app sends nothing in plain HTTP) that answers every host name the app uses (the JVM maps them to this machine through
 * -Djdk.net.hosts.file=stubs/hosts and trusts stubs/trust.p12). It keeps its records in memory,
 * loaded from stubs/seed.json, and answers {"result":..,"message":..,"data":..} as the app's
 * BaseEntity reads it. Routes are matched on the path after the host; each area of the backend
 * registers its routes in its own class (see {@link #start()}).
 */
public class StandInServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String PASSWORD = "standin";
    private static StandInServer instance;

    /** The records, one list per kind, as the seed file names them. */
    public final Map<String, JsonArray> tables = new HashMap<>();
    /** Session tokens handed out at login, to the driver's id. */
    public final Map<String, Long> sessions = new HashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The captcha code kept for each rand. */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** Uploaded files by attachment id. */
    public final Map<Long, byte[]> attachments = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private long nextId = 10000;

    public interface Handler {
        /** Returns the answer's data; throws {@link Refusal} for a result:false answer. */
        Object handle(Request request) throws Exception;
    }

    /** An answer with result false and this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    /** An answer whose message says more than "操作成功" (the login's token, say). */
    public static class Answer {
        final String message;
        final Object data;

        public Answer(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A raw answer (an image or a file) instead of JSON. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    public static class Request {
        public String method;
        public String path;
        public String[] pathParams;
        /** Query and form values; a name sent more than once keeps every value. */
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public byte[] file;
        /** The logged-in driver, or 0 on an open route without a session. */
        public long driverId;

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String require(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(name + "不能为空");
            }
            return value;
        }

        public long pathId(int index) {
            return Long.parseLong(pathParams[index]);
        }
    }

    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            StandInServer server = new StandInServer();
            server.load(new File(System.getProperty("standin.seed", "stubs/seed.json")));
            PubRoutes.register(server);
            DriverRoutes.register(server);
            CardRoutes.register(server);
            MessageRoutes.register(server);
            FleetRoutes.register(server);
            RegionRoutes.register(server);
            SchedulingRoutes.register(server);
            TraceRoutes.register(server);
            PurchaseRoutes.register(server);
            WaybillRoutes.register(server);
            MaintenanceRoutes.register(server);
            ProfileRoutes.register(server);
            OwnerRoutes.register(server);
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static StandInServer get() {
        return instance;
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route that answers without a session (the backend's /api/pub/ part); the others answer HTTP 401 without one. */
    public void openRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    public synchronized long newId() {
        return nextId++;
    }

    public synchronized JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            table = new JsonArray();
            tables.put(name, table);
        }
        return table;
    }

    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            JsonElement own = record.get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(String.valueOf(value))) {
                return record;
            }
        }
        return null;
    }

    public JsonObject findById(String table, long id) {
        JsonObject record = find(table, "id", id);
        if (record == null) {
            throw new Refusal("记录不存在");
        }
        return record;
    }

    /** The records that match every given field. */
    public synchronized List<JsonObject> select(String table, Object... fieldValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                JsonElement own = record.get((String) fieldValues[i]);
                if (own == null || own.isJsonNull() || !own.getAsString().equals(String.valueOf(fieldValues[i + 1]))) {
                    match = false;
                }
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    /** The truck this driver drives (as its primary or secondary driver), or null. */
    public synchronized JsonObject truckOf(long driverId) {
        for (JsonElement element : table("trucks")) {
            JsonObject truck = element.getAsJsonObject();
            for (String seat : new String[]{"primaryDriver", "secondaryDriver"}) {
                JsonElement driver = truck.get(seat);
                if (driver != null && driver.isJsonObject() && driver.getAsJsonObject().get("id").getAsLong() == driverId) {
                    return truck;
                }
            }
        }
        return null;
    }

    /** A list answer: the app's list beans read "list" and "totalElements" beside "result". */
    public static class Page {
        final List<JsonObject> list;
        final long totalElements;

        Page(List<JsonObject> list, long totalElements) {
            this.list = list;
            this.totalElements = totalElements;
        }
    }

    /** One page (pageNo from 1, pageSize, as the app sends them; all when it sends none) of these records. */
    public static Page page(List<JsonObject> all, Request request) {
        int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
        int pageSize = request.param("pageSize") == null ? Math.max(all.size(), 1) : Integer.parseInt(request.param("pageSize"));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new Page(new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))), all.size());
    }

    public synchronized String login(long driverId) {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + driverId;
        sessions.put(token, driverId);
        return token;
    }

    private void load(File seed) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : all.entrySet()) {
                tables.put(entry.getKey(), entry.getValue().getAsJsonArray());
            }
        }
    }

    private void listen() throws Exception {
        // Listens where the hosts file points the app's host names (127.0.0.1 in stubs/hosts).
        InetAddress address = InetAddress.getByName("freight.example");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::exchange);
        https.setExecutor(null);
        https.start();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        JsonObject answer = new JsonObject();
        byte[] body;
        String type = "application/json;charset=UTF-8";
        try {
            Route route = null;
            Matcher matcher = null;
            for (Route candidate : routes) {
                matcher = candidate.path.matcher(request.path);
                if (candidate.method.equals(request.method) && matcher.matches()) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            request.pathParams = new String[matcher.groupCount()];
            for (int i = 0; i < request.pathParams.length; i++) {
                request.pathParams[i] = matcher.group(i + 1);
            }
            readParams(request, exchange.getRequestURI().getRawQuery());
            readBody(request, exchange);
            synchronized (this) {
                Long driverId = sessions.get(exchange.getRequestHeaders().getFirst("ZEYI-AUTH-TOKEN"));
                if (driverId == null && !route.open) {
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return;
                }
                request.driverId = driverId == null ? 0 : driverId;
                Object data = route.handler.handle(request);
                if (data instanceof Raw) {
                    type = ((Raw) data).type;
                    body = ((Raw) data).bytes;
                } else {
                    Answer full = data instanceof Answer ? (Answer) data : new Answer("操作成功", data);
                    answer.addProperty("result", true);
                    answer.addProperty("message", full.message);
                    if (full.data instanceof Page) {
                        answer.add("list", GSON.toJsonTree(((Page) full.data).list));
                        answer.addProperty("totalElements", ((Page) full.data).totalElements);
                    } else {
                        answer.add("data", GSON.toJsonTree(full.data));
                    }
                    body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Refusal refusal) {
            answer.addProperty("result", false);
            answer.addProperty("message", refusal.getMessage());
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            answer.addProperty("result", false);
            answer.addProperty("message", "请求有误：" + e);
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readParams(Request request, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = request.params.get(name);
            if (values == null) {
                values = new ArrayList<>();
                request.params.put(name, values);
            }
            values.add(value);
        }
    }

    private static void readBody(Request request, HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readParams(request, new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            // One file part: its bytes lie between the blank line after its headers and the next boundary.
            byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
            int end = indexOf(body, boundary, start);
            request.file = java.util.Arrays.copyOfRange(body, start, end);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
