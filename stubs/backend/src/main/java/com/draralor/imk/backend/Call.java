/*
 * Stand-in for the app's backend (see Backend): one incoming HTTP request, read the way the app's
 * request tasks send it. Parameters come from the path ("/key/value" pairs after the action, as the
 * tasks and Request_URLs build them), the query string and the form or JSON body, in that order of
 * precedence (a later source only fills names not yet set).
 */
package com.draralor.imk.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Call {

    final HttpExchange exchange;
    final String method;
    /** Path without query, leading slash and empty segments, e.g. "api/profile/detail/appId/x". */
    final String path;
    /** The path split on '/', empty segments dropped. */
    final List<String> segments;
    final String body;
    /** The body read as JSON, when it is a JSON object (or "parameters=" + JSON); else null. */
    final JsonObject jsonBody;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String raw = exchange.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : raw.split("/")) {
            if (!s.isEmpty()) {
                segs.add(decode(s));
            }
        }
        this.segments = Collections.unmodifiableList(segs);
        this.path = String.join("/", segs);
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        try (InputStream in = exchange.getRequestBody()) {
            this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject json = null;
        String trimmed = body.trim();
        String contentType = header("Content-Type");
        if (trimmed.startsWith("{")) {
            json = parseObject(trimmed);
        } else if (trimmed.startsWith("parameters=")) {
            // The push token tasks post "parameters=" followed by raw JSON, not form-encoded.
            json = parseObject(trimmed.substring("parameters=".length()));
        } else if (!trimmed.isEmpty() && (contentType == null || contentType.contains("form"))) {
            parseForm(trimmed, form);
        }
        this.jsonBody = json;
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    form.putIfAbsent(e.getKey(), e.getValue().getAsString());
                } else if (!e.getValue().isJsonNull()) {
                    form.putIfAbsent(e.getKey(), e.getValue().toString());
                }
            }
        }
        // Path pairs after controller/action; then query; then body.
        for (int i = 2; i + 1 < segs.size(); i += 2) {
            params.putIfAbsent(segs.get(i), segs.get(i + 1));
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            params.putIfAbsent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            params.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    /** The same request with its first n path segments dropped (e.g. "api"), parameters re-read. */
    Call shift(int n) {
        return new Call(this, n);
    }

    private Call(Call o, int n) {
        this.exchange = o.exchange;
        this.method = o.method;
        this.segments = Collections.unmodifiableList(new ArrayList<>(o.segments.subList(Math.min(n, o.segments.size()), o.segments.size())));
        this.path = String.join("/", segments);
        this.body = o.body;
        this.jsonBody = o.jsonBody;
        this.query.putAll(o.query);
        this.form.putAll(o.form);
        for (int i = 2; i + 1 < segments.size(); i += 2) {
            params.putIfAbsent(segments.get(i), segments.get(i + 1));
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            params.putIfAbsent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            params.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    private static JsonObject parseObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
            if (!k.isEmpty()) {
                into.putIfAbsent(k, v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Base URL of this server as the client reached it, e.g. "http://127.0.0.1:18080". */
    String base() {
        String host = header("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The first of the given parameter names that is present and not blank, else null. */
    String param(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isBlank() && !"null".equals(v)) {
                return v.trim();
            }
        }
        return null;
    }

    /** The first of the names present (see param), else the fallback. */
    String paramOr(String fallback, String... names) {
        String v = param(names);
        return v == null ? fallback : v;
    }

    int intParam(int fallback, String... names) {
        String v = param(names);
        if (v == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True when the parameter was sent at all, even empty. */
    boolean hasKey(String name) {
        return params.containsKey(name);
    }

    boolean has(String name) {
        return param(name) != null;
    }

    /** Lower-cased segment at index i, or "" past the end. */
    String seg(int i) {
        return i < segments.size() ? segments.get(i).toLowerCase(Locale.ROOT) : "";
    }

    boolean segmentsContain(String... names) {
        for (String s : segments) {
            for (String n : names) {
                if (s.equalsIgnoreCase(n)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Value right after the named path segment ("/id_user/7" gives "7"), from any position. */
    String after(String name) {
        for (int i = 0; i + 1 < segments.size(); i++) {
            if (segments.get(i).equalsIgnoreCase(name)) {
                return segments.get(i + 1);
            }
        }
        return null;
    }

    /** Country code of the request (path "ct", "country", "region", headers), upper case; MX if none. */
    String country() {
        String ct = param("ct", "country", "countryCode", "iso", "isoCountryCode");
        if (ct == null) {
            ct = after("ct");
        }
        if (ct == null) {
            ct = header("ct");
        }
        if (ct == null || ct.length() != 2) {
            return null;
        }
        return ct.toUpperCase(Locale.ROOT);
    }

    String countryOr(String fallback) {
        String ct = country();
        return ct == null ? fallback : ct;
    }

    String lang() {
        String l = param("lang", "language");
        return l == null ? null : l.toLowerCase(Locale.ROOT);
    }

    /** The session token the app sends: the Authentication header, else the token_wap/token field. */
    String token() {
        String t = header("Authentication");
        if (t == null || t.isBlank()) {
            t = param("token_wap", "token");
        }
        return t == null || t.isBlank() ? null : t.trim();
    }

    /** The bearer token of the gateway calls (a JWT signed by the app), or null. */
    String bearer() {
        String a = header("Authorization");
        if (a != null && a.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return a.substring(7).trim();
        }
        return null;
    }

    Map<String, String> allParams() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    @Override
    public String toString() {
        return method + " /" + path + (query.isEmpty() ? "" : " " + query) + (form.isEmpty() ? "" : " " + form);
    }

    static List<String> list(String csv) {
        if (csv == null || csv.isBlank()) {
            return Collections.emptyList();
        }
        String s = csv.trim();
        if (s.startsWith("[")) {
            s = s.substring(1, s.endsWith("]") ? s.length() - 1 : s.length());
        }
        List<String> out = new ArrayList<>();
        for (String p : Arrays.asList(s.split("[,;\\s]+"))) {
            p = p.replace("\"", "").trim();
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }
}
