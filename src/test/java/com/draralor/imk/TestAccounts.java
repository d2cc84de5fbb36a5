package com.draralor.imk;

import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accounts of the account-area tests: a fresh account on the backend for a test that changes
 * what the server holds (so no test depends on another), and the backend's HTTP API asked with the
 * session the app saved.
 */
public final class TestAccounts {

    public static final String PASSWORD = "clave1234";
    public static final String NAME = "Marta";
    public static final String SEC_NAME = "Rivas";
    private static final AtomicInteger next = new AtomicInteger();

    private TestAccounts() {
    }

    /** Registers a new account on the backend, with a name, and gives its e-mail. */
    public static String register() throws IOException {
        return register("MX");
    }

    /** Registers a new account of the country's store on the backend, with a name, and gives its e-mail. */
    public static String register(String country) throws IOException {
        String email = registerUnnamed(country);
        as(email, "POST", "/api/profile/edit/ct/" + country, "name=" + NAME + "&secName=" + SEC_NAME);
        return email;
    }

    /** Registers a new account as the app's sign-up leaves it (an e-mail and a password, no name), and gives its e-mail. */
    public static String registerUnnamed() throws IOException {
        return registerUnnamed("MX");
    }

    private static String registerUnnamed(String country) throws IOException {
        String email = "user" + System.nanoTime() + "-" + next.incrementAndGet() + "@example.com";
        call("POST", "/api/profile/register/ct/" + country, "email=" + enc(email) + "&password=" + PASSWORD, null);
        return email;
    }

    /** A new account, signed in through the app's own splash and landing models. */
    public static String signInFresh() throws IOException {
        String email = register();
        Host.signIn(email, PASSWORD);
        return email;
    }

    /**
     * The account pays a plan (product 38, 39 or 64), which the backend's users/me lists from now
     * on: set by the test, as the backend's billing never completes a purchase.
     */
    public static void subscribe(String email, int product) throws IOException {
        Host.backend().subscriptions().put(email, java.util.List.of(product));
    }

    /** The backend's answer to a request made with the app's saved session. */
    public static String asApp(String method, String path, String form) throws IOException {
        return call(method, path, form, LoginRegisterReq.getToken(RuntimeEnvironment.getApplication()));
    }

    /** The backend's answer to a request made with another account's session. */
    public static String as(String email, String method, String path, String form) throws IOException {
        String login = call("POST", "/api/profile/loginEmailAndPassword/ct/MX",
                "email=" + enc(email) + "&password=" + PASSWORD, null);
        String token = com.google.gson.JsonParser.parseString(login.substring(4)).getAsJsonObject()
                .getAsJsonObject("profile").get("token").getAsString();
        return call(method, path, form, token);
    }

    private static String call(String method, String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.backend().port() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authentication", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
        }
        return c.getResponseCode() + " " + body.toString(StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
