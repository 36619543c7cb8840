package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver that serves every path of UrlList on in-memory state (see State), seeded
 * from seed.json. Answers use the envelope {"code":0,"message":"","data":...}, always with HTTP 200.
 */
public class BackendServer {

    public static final int SUCCESS = 0;
    public static final int ILLEGAL_ARGUMENT = 10001;
    public static final int ARGUMENT_HIATUS = 10002;
    public static final int SERVER_EXCEPTION = 10005;
    public static final int REQUEST_TIMEOUT = 10006;
    public static final int LOGIN_TOKEN_INVALID = 10013;
    /** Business-rule refusal (wrong state, limit, duplicate); the message says why. */
    public static final int REFUSED = 20001;
    /** Business-rule refusal: the named record does not exist. */
    public static final int NOT_FOUND = 20002;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One API path's work: returns the envelope's data, or throws ApiError. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A refusal carried to the envelope. */
    public static class ApiError extends RuntimeException {
        final int mCode;

        public ApiError(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    private final Map<String, Handler> mRoutes = new HashMap<>();
    private HttpServer mHttpServer;
    private ExecutorService mExecutor;
    private volatile State mState;
    private String mBaseUrl;

    private BackendServer() {
        AccountRoutes.register(this);
        KitchenRoutes.register(this);
        OrderRoutes.register(this);
        DishRoutes.register(this);
        IncomeRoutes.register(this);
        MaterialRoutes.register(this);
        MyRoutes.register(this);
        StatisticsRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1 with fresh state; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.mHttpServer.setExecutor(server.mExecutor);
        server.mHttpServer.createContext("/", server::serve);
        server.mBaseUrl = "http://127.0.0.1:" + server.mHttpServer.getAddress().getPort();
        server.reset();
        server.mHttpServer.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.getInteger("backend.port", 8800));
        System.out.println("Backend stand-in listening on " + server.mBaseUrl);
    }

    public int getPort() {
        return mHttpServer.getAddress().getPort();
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Drops all state (tokens, uploads, changes) and loads the seed again. */
    public void reset() {
        mState = State.load(mBaseUrl);
    }

    /** The live state, for tests that play the other parties (customers, couriers, admin). */
    public State state() {
        return mState;
    }

    /** Registers a handler; paths are matched with and without a trailing slash. */
    void route(String path, Handler handler) {
        mRoutes.put(trimSlash(path), handler);
    }

    private static String trimSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = trimSlash(exchange.getRequestURI().getPath());
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/page/")) {
                servePage(exchange, path.substring("/page/".length()));
            } else {
                Handler handler = mRoutes.get(path);
                Map<String, Object> envelope = handler == null
                        ? envelope(10000, "非法请求: " + path, null) : call(handler, exchange);
                send(exchange, handler == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> call(Handler handler, HttpExchange exchange) {
        State state = mState;
        try {
            Req req = new Req(state, exchange);
            checkTimestamp(req, trimSlash(exchange.getRequestURI().getPath()));
            Object data;
            synchronized (state) {
                state.tick();
                data = handler.handle(req);
            }
            return envelope(SUCCESS, "", data == null ? new LinkedHashMap<String, Object>() : data);
        } catch (ApiError e) {
            return envelope(e.mCode, e.getMessage(), null);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return envelope(SERVER_EXCEPTION, "服务器异常: " + e, null);
        }
    }

    /** A request signed with a time a day or more off the server's is refused (10006); the time sync is exempt. */
    private static void checkTimestamp(Req req, String path) {
        String timestamp = req.get("timestamp");
        if (timestamp != null && !path.equals("/time/timestamp")
                && Math.abs(Long.parseLong(timestamp) - State.now() / 1000) >= State.DAY / 1000) {
            throw new ApiError(REQUEST_TIMEOUT, "请求已超时，请重试");
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        String id = name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name;
        byte[] bytes;
        synchronized (mState) {
            bytes = mState.file(id);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", bytes);
        }
    }

    private void servePage(HttpExchange exchange, String name) throws IOException {
        String title;
        String body;
        if (name.equals("agreement")) {
            title = "私厨服务协议";
            body = "厨师通过本应用接单、备餐和配送，须遵守平台的食品安全与服务规范。";
        } else if (name.equals("income-help")) {
            title = "收入说明";
            body = "订单完成后，订单金额计入可提现余额；平台配送的订单扣除配送费。未入账为进行中订单的金额。";
        } else if (name.equals("health-help")) {
            title = "健康证说明";
            body = "请上传在有效期内的健康证照片，信息须清晰可辨。";
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** A parsed request: query string, url-encoded or multipart form fields, and uploaded files. */
    public static class Req {
        private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

        final State state;
        final Map<String, String> params = new LinkedHashMap<>();
        /** Uploaded files by part name, in the order sent. */
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(State state, HttpExchange exchange) throws IOException {
            this.state = state;
            parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
                if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseUrlEncoded(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, byte[] delimiter) {
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    return;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) {
                    return;
                }
                byte[] next = new byte[delimiter.length + 2];
                next[0] = '\r';
                next[1] = '\n';
                System.arraycopy(delimiter, 0, next, 2, delimiter.length);
                int end = indexOf(body, next, headerEnd + 4);
                if (end < 0) {
                    return;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    if (FILENAME.matcher(headers).find()) {
                        files.put(name.group(1), content);
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = end + 2;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        /** The field's value; missing, "" and "null" all count as absent (null). */
        public String get(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() || value.equals("null") ? null : value;
        }

        /** The field's value, or 10002 when it is absent. */
        public String need(String key) {
            String value = get(key);
            if (value == null) {
                throw new ApiError(ARGUMENT_HIATUS, "缺少参数: " + key);
            }
            return value;
        }

        /** The field as an int, or 10002 when absent / 10001 when not a number. */
        public int needInt(String key) {
            String value = need(key);
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ILLEGAL_ARGUMENT, "参数格式错误: " + key);
            }
        }

        /** The page number (from 1); absent means 1. */
        public int page() {
            return get("page") == null ? 1 : Math.max(1, needInt("page"));
        }

        /** The approved chef owning the sent token, or 10013. */
        public State.Chef chef() {
            State.Chef chef = state.chefByToken(get("token"));
            if (chef == null) {
                throw new ApiError(LOGIN_TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return chef;
        }
    }
}
