/*
 * Stand-in for the broker's upload server, which is not here. It listens on 127.0.0.1 only.
 * <ul>
 * <li>POST (any path but /files/): a multipart/form-data or url-encoded upload. Files are stored in
 * the server's folder; the answer is JSON made from what arrived: errorNo "0", errorInfo, the
 * stored file's fileName and fileSize, the text fields, the Cookie and the request headers.
 * A request with no file part answers errorNo "-1".</li>
 * <li>GET /files/NAME: the file NAME from the server's folder, or 404.</li>
 * </ul>
 * Start: {@code java -cp target/classes:$(cat target/cp.txt) stub.UploadServer [port] [folder]}.
 */
package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Binds one HTTP server to the loopback address in the constructor, with a single handler for
 * every path; nothing is served until start() is called, and with port 0 getPort() reports the
 * port the system chose. handle sends a GET under /files/ to a file read, and any other request,
 * whatever its method, to receive. receive reads the whole body, then splits it into parts with
 * Part.split if it is multipart, or into name=value pairs otherwise, and writes each file part
 * into the folder under the last path component of its name. A RuntimeException in either path
 * becomes a 500 answer carrying the exception's text.
 */
public class UploadServer {

    private final HttpServer server;
    private final File dir;

    public UploadServer(int port, File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public UploadServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                File file = new File(dir, new File(path.substring("/files/".length())).getName());
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            JsonObject answer = receive(exchange);
            send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject receive(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Headers headers = exchange.getRequestHeaders();
        String contentType = headers.getFirst("Content-Type");
        JsonObject fields = new JsonObject();
        JsonObject answer = new JsonObject();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
            for (Part part : Part.split(body, boundary)) {
                if (part.fileName == null) {
                    fields.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
                } else {
                    File stored = new File(dir, new File(part.fileName).getName());
                    try (OutputStream out = new FileOutputStream(stored)) {
                        out.write(part.data);
                    }
                    answer.addProperty("field", part.name);
                    answer.addProperty("fileName", stored.getName());
                    answer.addProperty("fileSize", stored.length());
                }
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        boolean stored = answer.has("fileName");
        answer.addProperty("errorNo", stored ? "0" : "-1");
        answer.addProperty("errorInfo", stored ? "received " + answer.get("fileName").getAsString() : "no file received");
        answer.add("fields", fields);
        answer.addProperty("cookie", headers.getFirst("Cookie"));
        JsonObject received = new JsonObject();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            received.addProperty(header.getKey(), String.join(",", header.getValue()));
        }
        answer.add("headers", received);
        return answer;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    private static class Part {
        String name;
        String fileName;
        byte[] data;

        static List<Part> split(byte[] body, String boundary) {
            List<Part> parts = new java.util.ArrayList<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headerStart);
                if (next < 0 || headerStart > body.length) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                Part part = new Part();
                for (String line : new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8).split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    }
                }
                int dataStart = headerEnd + 4;
                part.data = java.util.Arrays.copyOfRange(body, dataStart, next - 2);
                parts.add(part);
                start = next;
            }
            return parts;
        }

        private static String attribute(String line, String key) {
            String marker = "; " + key + "=\"";
            int i = line.indexOf(marker);
            if (i < 0) {
                return null;
            }
            int from = i + marker.length();
            return line.substring(from, line.indexOf('"', from));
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/upload-server");
        UploadServer server = new UploadServer(port, dir).start();
        System.out.println("Upload server on " + server.url("/upload") + ", files from " + dir.getAbsolutePath());
    }
}
