/*
 * Routes every request on ports 80 and 443 through one dispatcher. Paths ending in an image suffix
 * get a cached 64x64 grey PNG, and unknown paths get a 404. Any other path runs its handler: a Raw
 * result is sent as it is, any other result is wrapped as code 200 with "success", an ApiError
 * still answers HTTP 200 with its own code, msg and data, and any other exception gives a 500.
 * Parameters merge the query string with a form or multipart body, and a body value replaces a
 * query value of the same name. Endpoints.register runs in the constructor, so the table is filled
 * before start binds the ports.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the hosts in BaseDomain, the API classes and the SDK's APIConfig,
 * all pointed at 127.0.0.1 by stubs/hosts). A small working replacement on 127.0.0.1:80: it keeps
 * its state in memory, reads its seed data from stubs/server/data/, answers in the envelope the
 * code parses ({"code":200,"msg":"...","data":...}) and serves a placeholder PNG for every image
 * URL it hands out. Tests start it once per JVM ({@link #startOnce()}); the README's start command
 * runs it as its own process ({@link #main(String[])}).
 */
public class StubServer {

    public static final int PORT = 80;

    /** One endpoint: returns the reply's data, or throws {@link ApiError} for an error code. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An error reply: {"code":code,"msg":msg}. */
    public static class ApiError extends Exception {
        public final int code;
        public final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply sent as it is, without the envelope: a body of another shape, a page, or a redirect (location). */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        public Raw(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
            this.location = location;
        }
    }

    /** A request: its path and every parameter of its query string and form body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers = new HashMap<String, String>();

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(-1, "缺少参数 " + name);
            }
            return value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer running;

    final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    final File dataDir;
    private HttpServer server;
    private byte[] placeholder;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        Endpoints.register(this);
    }

    /** Adds an endpoint; the path is matched without host and query. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Seed data: stubs/server/data/NAME.json. */
    public JsonElement seed(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name + ".json").toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    /** Starts the server in this JVM once; when another process already serves the port, uses that one. */
    public static synchronized void startOnce() throws IOException {
        if (running != null) {
            return;
        }
        StubServer stub = new StubServer(defaultDataDir());
        try {
            stub.start();
        } catch (BindException e) {
            System.err.println("stub server: port " + PORT + " in use, using the server already running there");
        }
        running = stub;
    }

    static File defaultDataDir() {
        String dir = System.getProperty("stub.data");
        return new File(dir != null ? dir : "stubs/server/data");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), PORT), 64);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", this::serve);
        server.start();
        startTls();
    }

    /**
     * push.example is reached over https: the same endpoints on port 443, with the self-signed key
     * stubs/push-key.p12 (CN and SAN push.example), which the JVM trusts through
     * -Djavax.net.ssl.trustStore=stubs/push-trust.p12 (password of both: stubpass).
     */
    private void startTls() throws IOException {
        File key = new File(dataDir.getAbsoluteFile().getParentFile().getParentFile(), "push-key.p12");
        try (InputStream in = new java.io.FileInputStream(key)) {
            char[] password = "stubpass".toCharArray();
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(in, password);
            javax.net.ssl.KeyManagerFactory keys = javax.net.ssl.KeyManagerFactory.getInstance(
                    javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            com.sun.net.httpserver.HttpsServer tls = com.sun.net.httpserver.HttpsServer.create(
                    new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), 443), 64);
            tls.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(ssl));
            tls.setExecutor(Executors.newFixedThreadPool(2));
            tls.createContext("/", this::serve);
            tls.start();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("push.example tls: " + e, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            String lower = path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                    || lower.endsWith(".webp")) {
                reply(exchange, 200, "image/png", placeholder());
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                reply(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(exchange.getRequestMethod(), path, params(exchange));
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            try {
                Object data = handler.handle(request);
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    if (raw.location != null) {
                        exchange.getResponseHeaders().set("Location", raw.location);
                    }
                    reply(exchange, raw.status, raw.type, raw.body);
                    return;
                }
                envelope.put("code", 200);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
                envelope.put("data", e.data);
            }
            reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query string and, for a form post, the body; a multipart body gives its text fields. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        byte[] body = in.readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        return params;
    }

    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            boolean file = part.substring(0, headerEnd).contains("filename=");
            params.put(key, file ? String.valueOf(value.length()) : new String(value.getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8));
        }
    }

    /** A captcha picture showing text, as the Base64 PNG the captcha screens decode. */
    static String captchaPicture(String text) throws IOException {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.drawString(text, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, 0xB0BEC5);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? new File(args[0]) : defaultDataDir()).start();
        System.out.println("stub server listening on " + System.getProperty("stub.bind", "127.0.0.1") + ":" + PORT);
    }
}
