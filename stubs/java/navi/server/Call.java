// Part of the server stand-in (see NaviServer): one request as the services read it (path, host,
// parameters from the query, a url-encoded form or a multipart form with its files, the raw body)
// and the ways they answer it (JSON, bytes with byte ranges, a redirect).
package navi.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class Call {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpExchange exchange;
    /** The parameters in the order sent: query first, then the form fields. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** The files of a multipart form, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** The request body as sent. */
    public final byte[] body;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        decode(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1"));
        }
    }

    private void decode(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart body: fields with a file name are files, the others parameters. */
    private void multipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** The parameter's value, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The value of the cookie sent, or "". */
    public String cookie(String name) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String c : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (c.startsWith(name + "=")) {
                return c.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** The URL of this server that the request came to, with no path: "https://host". */
    public String origin() {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + host;
    }

    public void json(JSONObject reply) throws IOException {
        send(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    public void send(int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /** A file: whole (200), or from the byte a Range header asks for (206), as a web server sends it. */
    public void file(String type, byte[] content) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            send(200, type, content);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? content.length - 1 : Math.min(Integer.parseInt(m.group(2)), content.length - 1);
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            send(416, type, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        part.write(content, from, to - from + 1);
        send(206, type, part.toByteArray());
    }
}
