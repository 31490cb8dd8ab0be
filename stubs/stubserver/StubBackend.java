/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 with an in-memory store seeded from stubs/stubserver/store.json.
 * It reads request bodies with the app's own utils.DataUtils encoding (compress, then ecrypt),
 * dispatches on the envelope's "command" and answers in the envelope that request/BaseParser reads:
 * {"command":..., "result":{"code":..., "tips":...}, "response":{...}}. Every answer is computed
 * from the store; commands it does not know answer code "-1".
 * The app reads answers two ways: MedicalRequest and MultipartRequest (which send their own
 * Content-Type, application/json or multipart) read plain JSON; SimpleRequest and the async-http
 * calls (form-urlencoded or no body) decode the answer (decrypt, then decompress), so those get it
 * encoded the same way as the requests. Multipart bodies (picture uploads) are not decoded: their
 * file parts are kept in memory (store key "forum_uploads") and served back under /files/uploads/;
 * other paths under /files/ are made from the store by the makers that the command files register
 * with files(prefix, maker) (404 where none makes the file), or with streamedFiles(prefix, maker)
 * for files sent as a stream of unknown length.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubBackend {

    /** One command's answer: fills {@code out} (the envelope) from the request and the store. */
    interface Handler {
        void handle(Call call) throws Exception;
    }

    /** A request in progress: the decoded envelope and the answer being built. */
    static class Call {
        final String command;
        final JsonObject envelope;
        final JsonObject request;
        final String uid;
        final JsonObject out = new JsonObject();
        final JsonObject response = new JsonObject();
        /** Set when "response" is not an object (a list or a number). */
        JsonElement responseValue;
        /** The /files/ paths of the files uploaded with this request (multipart bodies). */
        final List<String> uploads = new ArrayList<>();

        Call(String command, JsonObject envelope) {
            this.command = command;
            this.envelope = envelope;
            this.request = envelope.has("request") && envelope.get("request").isJsonObject()
                    ? envelope.getAsJsonObject("request") : new JsonObject();
            JsonObject user = envelope.has("user") ? envelope.getAsJsonObject("user") : new JsonObject();
            this.uid = str(user, "uid");
        }

        String req(String key) {
            return str(request, key);
        }

        /** The request's number at {@code key}, or {@code fallback} when absent or not a number. */
        int reqInt(String key, int fallback) {
            try {
                return Integer.parseInt(req(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Answers a "response" that is not an object. */
        void respond(JsonElement value) {
            responseValue = value;
        }

        void ok(String tips) {
            result("0", tips);
        }

        void result(String code, String tips) {
            JsonObject result = new JsonObject();
            result.addProperty("code", code);
            result.addProperty("tips", tips);
            out.add("result", result);
        }
    }

    /** Makes a file under /files/ from the store: its bytes, or null when the store holds no such file. */
    interface FileMaker {
        byte[] make(String path) throws Exception;
    }

    private final JsonObject store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, FileMaker> fileMakers = new HashMap<>();
    private final List<String> streamed = new ArrayList<>();
    private HttpServer server;

    public StubBackend(File storeFile) throws IOException {
        this.store = read(storeFile);
        // Each area's seed data lies beside the main store as store-<area>.json.
        File[] parts = storeFile.getAbsoluteFile().getParentFile().listFiles(
                (dir, name) -> name.startsWith("store-") && name.endsWith(".json"));
        if (parts != null) {
            for (File part : parts) {
                for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
                    store.add(e.getKey(), e.getValue());
                }
            }
        }
        StartCommands.register(this);
        TabCommands.register(this);
        ForumCommands.register(this);
        UserCommands.register(this);
        ChatCommands.register(this);
        ForumJobCommands.register(this);
        SearchCommands.register(this);
        ISearchCommands.register(this);
        StoreCommands.register(this);
        AccountCommands.register(this);
        AccountCentreCommands.register(this);
        WalletCommands.register(this);
        MarketCommands.register(this);
        PostingCommands.register(this);
        PostActionCommands.register(this);
        ContactCommands.register(this);
        AtlasCommands.register(this);
        InviteCommands.register(this);
        VideoCommands.register(this);
        ForumListCommands.register(this);
        HomeFeedCommands.register(this);
        EAllianceCommands.register(this);
        ForumMoreCommands.register(this);
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void on(String command, Handler handler) {
        handlers.put(command, handler);
    }

    /** Serves the files whose path starts with {@code prefix} ("/files/atlas/") through {@code maker}. */
    void files(String prefix, FileMaker maker) {
        fileMakers.put(prefix, maker);
    }

    /** As files(...), but sent as a stream of unknown length, as a server sends files that it makes on request. */
    void streamedFiles(String prefix, FileMaker maker) {
        files(prefix, maker);
        streamed.add(prefix);
    }

    /** The in-memory store (tests read what the jobs wrote), once the command being answered, if any, has finished. */
    public synchronized JsonObject store() {
        return store;
    }

    /** Starts on 127.0.0.1 at {@code port} (0: any free port). */
    public StubBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** The API base the app is pointed at (ConstantsNew.BASE_URL), ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        // a point's 中文/英文网页搜索 (getUrl("search?q=") + its name) is the web search page for that word
        if (path.equals("search") && query != null && query.startsWith("q=")) {
            path = "files/web/search/" + query.substring(2) + ".html";
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (path.startsWith("files/")) {
            byte[] data = null;
            boolean stream = false;
            String fileType = URLConnection.guessContentTypeFromName(path);
            synchronized (this) {
                JsonObject file = table("forum_uploads").getAsJsonObject("/" + path);
                if (file != null) {
                    data = Base64.getDecoder().decode(str(file, "data"));
                    fileType = str(file, "type");
                }
                for (Map.Entry<String, FileMaker> maker : fileMakers.entrySet()) {
                    if (data == null && ("/" + path).startsWith(maker.getKey())) {
                        try {
                            data = maker.getValue().make("/" + path);
                            stream = data != null && streamed.contains(maker.getKey());
                        } catch (Exception e) {
                            data = null;
                        }
                    }
                }
            }
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", fileType == null ? "application/octet-stream" : fileType);
            exchange.sendResponseHeaders(200, stream ? 0 : data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
            return;
        }
        String answer;
        try {
            answer = answer(path, query, body, type);
        } catch (Exception e) {
            answer = "{\"result\":{\"code\":\"-1\",\"tips\":\"" + e.getClass().getSimpleName() + "\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            bytes = DataUtils.ecrypt(DataUtils.compressData(bytes));
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Decodes a request body written by the app and answers it; the path names the command when it is
     * one this stand-in knows or the body names none, and the query's parameters (the URL's, or those
     * written into the command) fill what the body's "request" leaves out.
     */
    synchronized String answer(String path, String query, byte[] body, String type) throws Exception {
        JsonObject envelope = new JsonObject();
        List<String> uploads = new ArrayList<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            envelope.add("request", multipart(body, type, uploads));
        } else if (body.length > 0) {
            String json = new String(DataUtils.decompressData(DataUtils.decrypt(body)), StandardCharsets.UTF_8);
            envelope = JsonParser.parseString(json).getAsJsonObject();
        }
        String command = handlers.containsKey(path) || !envelope.has("command")
                ? path : envelope.get("command").getAsString().trim().replaceFirst("^/+", "");
        // a command may carry its own query ("forum/post/get_post_list?from=brand&current_page=1")
        int q = command.indexOf('?');
        if (q >= 0) {
            query = query == null ? command.substring(q + 1) : query + "&" + command.substring(q + 1);
            command = command.substring(0, q);
        }
        Call call = new Call(command, envelope);
        call.uploads.addAll(uploads);
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!key.isEmpty() && !call.request.has(key)) {
                    call.request.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        call.out.addProperty("command", command);
        Handler handler = handlers.get(command);
        if (handler == null) {
            call.result("-1", "unknown command " + command);
        } else {
            handler.handle(call);
            if (!call.out.has("result")) {
                call.ok("");
            }
            call.out.add("response", call.responseValue != null ? call.responseValue : call.response);
        }
        return call.out.toString();
    }

    /**
     * Reads a multipart/form-data body: each file part is kept in "forum_uploads" under a new
     * /files/uploads/ path (added to {@code uploads}); the plain fields are returned as a request object.
     */
    private JsonObject multipart(byte[] body, String type, List<String> uploads) throws IOException {
        JsonObject fields = new JsonObject();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the parts' bytes can be cut out by index
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(text.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] data = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName == null) {
                if (name != null) {
                    fields.addProperty(name, new String(data, StandardCharsets.UTF_8));
                }
            } else {
                String partType = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                int dot = fileName.lastIndexOf('.');
                String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
                String path = "/files/uploads/" + (table("forum_uploads").size() + 1) + ext;
                JsonObject file = keepFile(path, partType, data);
                file.addProperty("field", name);
                file.addProperty("name", fileName);
                uploads.add(path);
            }
            at = next + 2;
        }
        return fields;
    }

    /** Keeps {@code data} in "forum_uploads" as the file served at {@code path}; returns its entry. */
    JsonObject keepFile(String path, String type, byte[] data) {
        JsonObject file = new JsonObject();
        file.addProperty("type", type);
        file.addProperty("size", data.length);
        file.addProperty("data", Base64.getEncoder().encodeToString(data));
        table("forum_uploads").add(path, file);
        return file;
    }

    /** The value of {@code key}="..." in a part's Content-Disposition, or null. */
    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The store's object at {@code key}, made on first use. */
    JsonObject table(String key) {
        if (!store.has(key)) {
            store.add(key, new JsonObject());
        }
        return store.getAsJsonObject(key);
    }

    /** A store path ("/files/...") as an address on this server; other values as they are. */
    String fileUrl(String path) {
        if (path == null || !path.startsWith("/") || server == null) {
            return path == null ? "" : path;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The stored user {@code uid}, or null. */
    JsonObject user(String uid) {
        return uid == null || uid.isEmpty() ? null : table("users").getAsJsonObject(uid);
    }

    /** Opens a new session of {@code user}: counts it and gives it a fresh access token; returns its number. */
    int newSession(JsonObject user) {
        int session = user.has("sessions") ? user.get("sessions").getAsInt() + 1 : 1;
        user.addProperty("sessions", session);
        user.addProperty("access_token", "at-" + str(user, "uid") + "-" + session);
        return session;
    }

    /** The uids that {@code uid} follows, in the order followed. */
    List<String> followed(String uid) {
        List<String> uids = new ArrayList<>();
        JsonArray follows = uid == null ? null : table("follows").getAsJsonArray(uid);
        if (follows != null) {
            for (JsonElement f : follows) {
                uids.add(str(f.getAsJsonObject(), "uid"));
            }
        }
        return uids;
    }

    /** Whether {@code uid} follows {@code other}. */
    boolean follows(String uid, String other) {
        return followed(uid).contains(other);
    }

    /** Page {@code page} (from 1) of {@code size} items. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    JsonArray list(String key) {
        if (!store.has(key)) {
            store.add(key, new JsonArray());
        }
        return store.getAsJsonArray(key);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
