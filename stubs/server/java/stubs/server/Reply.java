// Part of the replacement server that stands in for the app's backend: one answer, returned or thrown by a handler.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply extends RuntimeException {
    final int status;
    final byte[] body;
    final String type;

    private Reply(int status, byte[] body, String type) {
        super(null, null, false, false);
        this.status = status;
        this.body = body;
        this.type = type;
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply data(Object value) {
        return json(200, Json.obj("data", value));
    }

    public static Reply error(int code) {
        return error(200, code);
    }

    public static Reply error(int status, int code) {
        JsonObject e = Json.obj("code", code);
        return json(status, Json.obj("e", e));
    }

    public static Reply bytes(byte[] body, String type) {
        return new Reply(200, body, type);
    }
}
