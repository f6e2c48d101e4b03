// Stand-in for the app's backend server: a small HTTP server answering the app's endpoints from in-memory state.
package com.caltalin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes each path to one handler; decodes the app's token and encrypts the reply. */
public final class Server {
    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private final State state;
    private final int port;
    private final Map<String, Route> routes = new HashMap<>();

    Server(State state, int port) {
        this.state = state;
        this.port = port;
    }

    /** Adds an endpoint. needsUser: without a live session the reply is the plain {"success":false}. */
    void route(String path, boolean needsUser, Handler handler) {
        routes.put(path, new Route(needsUser, handler));
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(setting("server.port", "SERVER_PORT", "8085"));
        String host = setting("server.host", "SERVER_HOST", "127.0.0.1");
        State state = new State(Paths.get(setting("server.seed", "SERVER_SEED", "seed.json")),
                Paths.get(setting("server.uploads", "SERVER_UPLOADS", "target/uploads")));
        Server server = new Server(state, port);
        new AccountApi(state).addTo(server);
        new MessageApi(state).addTo(server);
        new MerchantApi(state).addTo(server);
        new OrdersWalletApi(state).addTo(server);
        new ShoppingApi(state).addTo(server);
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("Backend stand-in listening on http://" + host + ":" + port);
    }

    private static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) {
            v = System.getenv(env);
        }
        return v == null || v.isEmpty() ? def : v;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = null;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveUpload(ex, path.substring("/uploads/".length()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                System.out.println(ex.getRequestMethod() + " " + path + " -> no such endpoint");
                send(ex, 404, "text/plain;charset=utf-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            r = read(ex, path);
            Reply reply;
            synchronized (state) {
                r.decode(state);
                reply = r.unreadable || (route.needsUser && r.user == null) ? Reply.expired() : route.handler.handle(r);
            }
            System.out.println(r.method + " " + path + " user=" + (r.user == null ? "-" : r.user.userId)
                    + " body=" + r.bodyElement + " -> " + reply.text);
            send(ex, r, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, r, Reply.fail("系统繁忙"));
        }
    }

    private void send(HttpExchange ex, Req r, Reply reply) throws IOException {
        String text = reply.text;
        if (reply.encrypt) {
            String key = r == null || r.replyKey == null ? Req.TRANSPORT_KEYS[0] : r.replyKey;
            text = "{\"token\":\"" + Crypto.encrypt(reply.text, key) + "\"}";
        }
        send(ex, 200, reply.contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = state.uploads.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain;charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
                : ext.equals("webp") ? "image/webp" : "image/jpeg";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** Reads query parameters, a url-encoded form body or a multipart body. */
    private Req read(HttpExchange ex, String path) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1";
        }
        if (!host.contains(":")) {
            host = host + ":" + port;
        }
        Req r = new Req(ex.getRequestMethod(), path, host);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                r.uploads.add(new Req.Upload(name, fileName, content));
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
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
