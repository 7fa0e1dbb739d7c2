// Part of the replacement server that stands in for the app's backend: one parsed request.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Req {
    public record Upload(String fileName, String type, byte[] bytes) {}

    public final String method;
    public final String path;
    public final Map<String, String> vars;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    public final Map<String, String> headers = new HashMap<>();

    Req(HttpExchange ex, String path, Map<String, String> vars) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.vars = vars;
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8));
    }

    public boolean has(String key) {
        String v = params.get(key);
        return v != null && !v.isEmpty();
    }

    public String str(String key) {
        return str(key, "");
    }

    public String str(String key, String def) {
        String v = params.get(key);
        return v == null ? def : v;
    }

    public int num(String key, int def) {
        return (int) lng(key, def);
    }

    public long lng(String key, long def) {
        try {
            return Long.parseLong(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long var(String name, long def) {
        try {
            return Long.parseLong(vars.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The JWT sent as "Authorization: JWT token", or null. */
    public String token() {
        String auth = headers.get("authorization");
        return auth != null && auth.startsWith("JWT ") ? auth.substring(4).trim() : null;
    }

    /** The signed-in account; a missing, unknown or expired token answers HTTP 403. */
    public Account user() {
        Account a = Store.get().userOf(token());
        if (a == null) throw Reply.error(403, Errors.BAD_TOKEN);
        return a;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = header(head, "name");
            String fileName = header(head, "filename");
            if (fileName != null) {
                String ct = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                files.put(name, new Upload(fileName, ct.equals(head) ? "application/octet-stream" : ct.trim(), part.toByteArray()));
            } else if (name != null) {
                params.put(name, part.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String header(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
