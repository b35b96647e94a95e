/*
 * Stand-in for the app's backend API, for runs and tests on this machine. The real backend
 * cannot be had here, so this small server answers the 15 endpoints of YouCheckApiInterface
 * under "/api/" (base URL http://127.0.0.1:PORT/api/), with state in memory, seeded from
 * stubs/server/api-data.json (resolved against the working directory, the repo root), and serves
 * the media files that the seed names (club logos) from stubs/server/media/ under "/media/".
 * The rules live in ApiBackend; this class is the HTTP side and the public handle.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** Seed file, relative to the working directory (the repo root). */
    public static final String SEED_FILE = "stubs/server/api-data.json";
    /** Folder of the files served under "/media/", relative like the seed. */
    public static final String MEDIA_DIR = "stubs/server/media";

    private static final String PREFIX = "/api/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Whether an endpoint reads the Authorization header. */
    enum Auth { NONE, REQUIRED, OPTIONAL }

    interface Handler {
        JsonElement handle(JsonObject user, JsonObject body) throws ApiError;
    }

    private record Route(String method, Auth auth, Handler handler) { }

    private final ApiBackend backend;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private ApiServer(int port) throws IOException {
        ApiBackend b = backend = new ApiBackend(Path.of(SEED_FILE));
        route("GET", "tos/latest/", Auth.OPTIONAL, b::latestTerms); // optional: see ApiBackend.latestTerms
        route("POST", "account/agree_to_tos/", Auth.REQUIRED, b::agreeToTerms);
        route("POST", "account/pwdreset_get_token/", Auth.NONE, b::resetGetToken);
        route("POST", "account/pwdreset_set_new/", Auth.NONE, b::resetSetNew);
        route("POST", "account/login/", Auth.NONE, b::login);
        route("POST", "account/register/", Auth.NONE, b::register);
        route("POST", "account/update_user/", Auth.REQUIRED, b::updateUser);
        route("POST", "account/scan_aborted/", Auth.REQUIRED, b::scanAborted);
        route("POST", "account/scan_complete/", Auth.REQUIRED, b::scanComplete);
        route("POST", "account/scan_start/", Auth.REQUIRED, b::scanStart);
        route("POST", "account/fcm_token/", Auth.REQUIRED, b::fcmToken);
        route("GET", "account/clubs/", Auth.NONE, b::clubs);
        route("GET", "account/get_ethnicities/", Auth.NONE, b::ethnicities);
        route("GET", "account/history/", Auth.REQUIRED, b::history);
        route("GET", "account/details/", Auth.REQUIRED, b::details);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.createContext("/media/", ApiServer::serveMedia);
    }

    private void route(String method, String path, Auth auth, Handler handler) {
        routes.put(PREFIX + path, new Route(method, auth, handler));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with fresh state from the seed file. */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT/api/ (with the trailing slash Retrofit needs). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** http://127.0.0.1:PORT/, the base of the media paths that the data names. */
    public String mediaUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed: users, tokens, reset links and verdicts all start over. */
    public void reset() {
        synchronized (backend) {
            backend.load();
        }
    }

    /** A copy of the stored record (server-side fields included), or null for an unknown user. */
    public JsonObject user(String username) {
        synchronized (backend) {
            JsonObject u = backend.findUser(username);
            return u == null ? null : u.deepCopy();
        }
    }

    /** The last password reset link "sent" by pwdreset_get_token, or null. */
    public String lastResetLink() {
        synchronized (backend) {
            return backend.lastResetLink;
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        // The HTTP dispatcher thread keeps the JVM alive until it is killed.
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        int status;
        JsonElement body;
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                throw new ApiError(404, ApiBackend.detail("Not found."));
            }
            String method = ex.getRequestMethod();
            if (!route.method.equals(method)) {
                ex.getResponseHeaders().set("Allow", route.method);
                throw new ApiError(405, ApiBackend.detail("Method \"" + method + "\" not allowed."));
            }
            JsonObject in = "POST".equals(method) ? readBody(ex) : new JsonObject();
            synchronized (backend) {
                JsonObject user = authenticate(route.auth, ex.getRequestHeaders().getFirst("Authorization"));
                body = route.handler.handle(user, in);
            }
            status = 200;
        } catch (ApiError e) {
            status = e.status;
            body = e.body;
            if (ex.getRequestURI().getPath().equals(PREFIX + "account/fcm_token/")) {
                // this endpoint's errors also carry their first message as "status", which the app shows
                e.body.addProperty("status", ApiBackend.firstMessage(e.body));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = ApiBackend.detail("Server error: " + e);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void serveMedia(HttpExchange ex) throws IOException {
        Path file = Path.of(MEDIA_DIR, ex.getRequestURI().getPath().substring("/media/".length()));
        if (!Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException, ApiError {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) return parsed.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new ApiError(400, ApiBackend.detail("JSON parse error: the body must be a JSON object."));
    }

    /** "Token <t>" to its user; 401 when required and missing, and whenever a token is unknown. */
    private JsonObject authenticate(Auth auth, String header) throws ApiError {
        if (auth == Auth.NONE) return null;
        String value = header == null ? "" : header.trim();
        if (value.isEmpty()) {
            if (auth == Auth.OPTIONAL) return null;
            throw new ApiError(401, ApiBackend.detail("Authentication credentials were not provided."));
        }
        JsonObject user = value.startsWith("Token ") ? backend.userForToken(value.substring(6).trim()) : null;
        if (user == null) throw new ApiError(401, ApiBackend.detail("Invalid token."));
        return user;
    }

    /** A non-2xx answer with its JSON body. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }
}
