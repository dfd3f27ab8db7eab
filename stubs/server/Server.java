// Stand-in for the app's backend, which cannot be had: GET <path>/ answers data/<path>.json with
// "{base}" replaced by this server's own address, GET files/<name> answers that file from files/,
// and POST <path>/ (JSON or form fields) appends the object to that path's list, kept in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Server {
    private final int port;
    private final File root;
    private final Map<String, String> posted = new HashMap<>();
    private HttpServer http;

    /** root holds data/ and files/; port 0 picks a free port. */
    public Server(int port, File root) {
        this.port = port;
        this.root = root;
    }

    public Server(int port) {
        this(port, new File("stubs/server"));
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://<loopback>:<port>/ , what "{base}" becomes for a request without a Host header. */
    public String getBaseUrl() {
        InetAddress address = http.getAddress().getAddress();
        String host = address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
        return "http://" + host + ":" + getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host + "/" : getBaseUrl();
        if (key.contains("..")) {
            send(exchange, 404, null, null);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String item = body.startsWith("{") ? body : formToJson(body);
            synchronized (posted) {
                String list = json(key);
                list = list == null ? "[]" : list.trim();
                String head = list.substring(0, list.length() - 1);
                posted.put(key, head + (head.substring(1).trim().isEmpty() ? "" : ",") + item + "]");
            }
            send(exchange, 200, "application/json; charset=utf-8", item.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } else if (key.startsWith("files/")) {
            File file = new File(root, key);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, file.isFile() ? 200 : 404, type != null ? type : "application/octet-stream",
                    file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        } else {
            String json;
            synchronized (posted) {
                json = json(key);
            }
            send(exchange, json != null ? 200 : 404, "application/json; charset=utf-8",
                    json != null ? json.replace("{base}", base).getBytes(StandardCharsets.UTF_8) : null);
        }
    }

    /** The stored list for key, else data/<key>.json, else null. */
    private String json(String key) throws IOException {
        if (posted.containsKey(key)) return posted.get(key);
        File file = new File(root, "data/" + key + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static String formToJson(String form) {
        StringBuilder out = new StringBuilder("{");
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            if (out.length() > 1) out.append(',');
            out.append(quote(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))).append(':')
                    .append(quote(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : ""));
        }
        return out.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Usage: java server.Server [port (8080)] [folder holding data/ and files/ (stubs/server)] */
    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server"));
        server.start();
        System.out.println("Serving " + server.root.getAbsolutePath() + " at " + server.getBaseUrl());
    }
}
