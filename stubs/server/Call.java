/*
 * Part of the stand-in server (see StandInServer): one HTTP request and its answer, over the JDK's
 * HttpExchange. Reads query and form parameters and the body; writes JSON, bytes, files with Range.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Call {

    private final HttpExchange exchange;
    private byte[] body;
    private Map<String, String> params;
    private boolean answered;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** This server's address as the client reached it, "http://host:port/". */
    public String base() {
        return "http://" + header("Host") + "/";
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Sets a header of the answer (before send). */
    public void responseHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    /** The body as sent (read once). */
    public byte[] body() throws IOException {
        if (body == null) {
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }
        return body;
    }

    /** The body, un-gzipped. */
    public byte[] gunzipBody() throws IOException {
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body()))) {
            return in.readAllBytes();
        }
    }

    /** Query parameters, and for a form post the form's too. */
    public Map<String, String> params() throws IOException {
        if (params == null) {
            params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body(), StandardCharsets.UTF_8), params);
            }
        }
        return params;
    }

    public String param(String name) throws IOException {
        return params().get(name);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public boolean answered() {
        return answered;
    }

    public void send(int code, String contentType, byte[] data) throws IOException {
        answered = true;
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public void json(String text) throws IOException {
        send(200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** JSON text, gzipped, with no content encoding named (the client un-gzips it itself). */
    public void gzipJson(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        send(200, "application/octet-stream", bytes.toByteArray());
    }

    public void status(int code, String message) throws IOException {
        if (!answered) {
            send(code, "text/plain; charset=UTF-8", String.valueOf(message).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A stored file; a "Range: bytes=N-" header gets the rest from N (206). */
    public void file(byte[] data, String contentType) throws IOException {
        String range = header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int dash = spec.indexOf('-');
            long from = Long.parseLong(spec.substring(0, dash).trim());
            long to = dash + 1 < spec.length() ? Long.parseLong(spec.substring(dash + 1).trim()) : data.length - 1;
            if (from >= data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(416, null, new byte[0]);
                return;
            }
            to = Math.min(to, data.length - 1);
            byte[] part = java.util.Arrays.copyOfRange(data, (int) from, (int) to + 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(206, contentType, part);
            return;
        }
        send(200, contentType, data);
    }
}
