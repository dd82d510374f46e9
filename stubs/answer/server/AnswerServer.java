// Stands in for the app's backend: the HTTP server that answers every AnswerApi path on 127.0.0.1.
package answer.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * The app's backend on 127.0.0.1. Every answer is {"message", "code", "content"}; code 100 is success.
 * Start it with {@link #start(int)} (0 picks a free port) and point the app at {@link #getBaseUrl()}.
 */
public final class AnswerServer {
    static final int SUCCESS = 100;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor;
    private final AnswerBackend backend;
    private final Path uploadDir;

    private AnswerServer(int port) throws IOException {
        uploadDir = Files.createTempDirectory("answer-uploads");
        backend = new AnswerBackend(new AnswerData(AnswerData.dataDir()), uploadDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AnswerServer start(int port) throws IOException {
        return new AnswerServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // the folder is a temporary one
        }
    }

    public static void main(String[] args) throws IOException {
        AnswerServer server = start(8096);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/control/player.json")) {
                send(exchange, 200, backend.control());
                return;
            }
            if (path.equals("/cityjson")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, 200, "var returnCitySN = {\"ip\": \"" + ip + "\", \"cityName\": \"本机\"};");
                return;
            }
            if (path.startsWith("/answer/video/")) {
                send(exchange, 200, "video " + path);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Headers headers = exchange.getRequestHeaders();
            String token = headers.getFirst("authorization");
            String device = headers.getFirst("device");
            JsonElement content;
            synchronized (backend) {
                switch (path) {
                    case "/user/info":
                        content = backend.userInfo(backend.identify(token, device));
                        break;
                    case "/luckDraw/open":
                        content = backend.openLuckDraw(backend.identify(token, device));
                        break;
                    case "/redEnvelope/ten":
                        content = backend.tenRedEnvelope(backend.identify(token, device));
                        break;
                    case "/task/unfinished":
                        content = backend.unfinishedTasks(backend.identify(token, device));
                        break;
                    case "/switch":
                        content = backend.switchFor(query.get("type"));
                        break;
                    case "/bulletScreen/list":
                        content = backend.bulletScreens();
                        break;
                    case "/question/list":
                        // the question videos are served here, on this server's own port
                        content = JsonParser.parseString(backend.questions(backend.identify(token, device)).toString()
                                .replace("http://127.0.0.1/answer/video/", getBaseUrl() + "answer/video/"));
                        break;
                    case "/question/check": {
                        JsonObject body = jsonBody(exchange);
                        content = backend.checkSelection(backend.identify(token, device),
                                text(body, "selection"), text(body, "questionId"));
                        break;
                    }
                    case "/ad/seeRedOrTask": {
                        JsonObject body = jsonBody(exchange);
                        content = new JsonPrimitive(backend.seeAdRedOrTask(backend.identify(token, device),
                                text(body, "no"), text(body, "type")));
                        break;
                    }
                    case "/task/complete": {
                        JsonObject body = jsonBody(exchange);
                        content = new JsonPrimitive(backend.completeTask(backend.identify(token, device),
                                text(body, "taskNo")));
                        break;
                    }
                    case "/statistic": {
                        JsonObject body = jsonBody(exchange);
                        content = new JsonPrimitive(backend.statistic(backend.identify(token, device),
                                text(body, "correct"), text(body, "type")));
                        break;
                    }
                    case "/ad/see":
                        content = new JsonPrimitive(backend.seeAd(backend.identify(token, device), query.get("type")));
                        break;
                    case "/user/wxLogin": {
                        JsonObject body = jsonBody(exchange);
                        content = backend.wxLogin(text(body, "code"), text(body, "deviceId"), device);
                        break;
                    }
                    case "/file/upload":
                        content = new JsonPrimitive(backend.upload(backend.identify(token, device),
                                multipart(exchange)));
                        break;
                    case "/user/delete":
                        content = new JsonPrimitive(backend.deleteSelf(backend.identify(token, device)));
                        break;
                    default:
                        respond(exchange, 404, 404, "接口不存在", null);
                        return;
                }
            }
            respond(exchange, 200, SUCCESS, "success", content);
        } catch (AnswerBackend.Refused refused) {
            respond(exchange, 200, refused.code, refused.getMessage(), null);
        } catch (RuntimeException e) {
            respond(exchange, 500, 500, "服务器错误: " + e.getMessage(), null);
        }
    }

    private void respond(HttpExchange exchange, int status, int code, String message, JsonElement content)
            throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("code", code);
        o.add("content", content);
        send(exchange, status, gson.toJson(o));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject jsonBody(HttpExchange exchange) throws IOException, AnswerBackend.Refused {
        String text = new String(body(exchange), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new AnswerBackend.Refused(400, "请求格式错误");
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The file parts of a multipart/form-data request. */
    private static List<AnswerBackend.Upload> multipart(HttpExchange exchange) throws IOException, AnswerBackend.Refused {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new AnswerBackend.Refused(400, "请求格式错误");
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] data = body(exchange);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<AnswerBackend.Upload> uploads = new ArrayList<>();
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(data, delimiter, partStart);
            int headersEnd = indexOf(data, headEnd, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String partHeaders = new String(data, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            String fileName = parameter(partHeaders, "filename");
            if (fileName != null) {
                // the part's data ends with the CRLF before the next delimiter
                uploads.add(new AnswerBackend.Upload(fileName,
                        Arrays.copyOfRange(data, headersEnd + headEnd.length, next - 2)));
            }
            start = next;
        }
        return uploads;
    }

    private static String parameter(String headers, String name) {
        String key = name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + key.length());
        return end < 0 ? null : headers.substring(at + key.length(), end);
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
}
