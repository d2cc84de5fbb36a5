/*
 * Stand-in for the app's backend (see Backend): one HTTP answer (status, type, body, headers).
 */
package com.draralor.imk.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(JsonElement e) {
        return json(200, e);
    }

    static Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String contentType, String s) {
        return new Reply(status, contentType + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** {"response":"success"} */
    static Reply success() {
        JsonObject o = new JsonObject();
        o.addProperty("response", "success");
        o.addProperty("success", true);
        return json(o);
    }

    /** An error body in the forms the app's tasks read: "error", "code", "message", "response":"error". */
    static Reply error(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", "error");
        o.addProperty("success", false);
        o.addProperty("error", code);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("description", message);
        JsonObject errors = new JsonObject();
        errors.addProperty("code", code);
        errors.addProperty("message", code);
        o.add("errors", Json.arr(errors));
        o.addProperty("status", status);
        return json(status, o);
    }

    static Reply notFound(String what) {
        return error(404, "NOT_FOUND", what + " not found");
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
