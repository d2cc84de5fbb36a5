/*
 * Stand-in for the app's backend (see Backend): the gateway's check of the JSON Web Tokens the app
 * signs itself (JwtUtil: HS256 over header.payload with the key from the remote configuration's
 * gatewayBrConfig.token), and the tokens the service issues (JwtTask).
 */
package com.draralor.imk.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

final class Jwt {

    private final byte[] key;

    Jwt(String urlSafeBase64Secret) {
        this.key = Base64.getUrlDecoder().decode(urlSafeBase64Secret);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payload of a token signed with the shared key and not expired, else null. */
    JsonObject verify(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        String expected = sign(parts[0] + "." + parts[1]);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            long exp = Json.integer(payload, "exp", 0);
            if (exp != 0 && exp < System.currentTimeMillis() / 1000) {
                return null;
            }
            return payload;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A token for the session, as the service issues it to the app. */
    String issue(String session, String subject, long seconds) {
        long now = System.currentTimeMillis() / 1000;
        String header = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}");
        JsonObject p = Json.obj("iss", "backend", "sub", subject, "iat", now, "exp", now + seconds, "session", session);
        String body = b64(p.toString());
        return header + "." + body + "." + sign(header + "." + body);
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
