/*
 * Stand-in for the app's backend (see Backend): the account side of the service: sign-in (e-mail
 * and password, anonymous, mobile number with SMS code, Facebook id, recovery token, deep login,
 * account validation, the partner TV provider's sign-in page), registration (the users service,
 * auth/v1), profile detail and edits, passwords, logout, the store (country) lookup and store
 * texts (terms, privacy, FAQ, store list), the JWT the service issues, and the address files.
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {

    private final Backend b;
    private final Catalogue cat;
    private final State state;
    private final Shapes shapes;
    /** SMS codes "sent" per mobile number (written to the server log, as an SMS gateway would). */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> addressStates;
    private final Map<String, Map<String, Object>> storeTexts;

    Accounts(Backend b) {
        this.b = b;
        this.cat = b.catalogue;
        this.state = b.state;
        this.shapes = b.shapes;
        this.addressStates = Catalogue.load("states.json", new TypeToken<Map<String, JsonObject>>() { }.getType());
        this.storeTexts = Catalogue.load("store-texts.json", new TypeToken<Map<String, Map<String, Object>>>() { }.getType());
    }

    Reply handle(Call c, String controller, String action) {
        if (controller.equals("jwt") || action.contains("jwt")) {
            return jwt(c);
        }
        switch (action) {
            case "loginemailandpassword":
            case "loginbyemail":
            case "loginemail":
            case "login":
            case "loginemailpassword":
                return loginEmail(c);
            case "loginunique":
            case "loginanonymous":
                return loginAnonymous(c);
            case "loginbymsisdn":
            case "loginmsisdn":
                return loginMsisdn(c);
            case "loginfacebook":
                return loginFacebook(c);
            case "loginwithrecoverytoken":
                return loginRecovery(c);
            case "authenticate":
                return deepLogin(c);
            case "detail":
            case "getprofile":
            case "me":
                return detail(c);
            case "edit":
            case "update":
                return edit(c);
            case "logout":
                return logout(c);
            case "merge":
                return merge(c);
            case "association":
                return facebookAssociation(c);
            case "passwordrecovery":
            case "recoverpassword":
            case "forgotpassword":
            case "recovery":
            case "resetpassword":
                return passwordRecovery(c);
            case "changepassword":
            case "changecurrentpassword":
            case "updatepassword":
                return changePassword(c);
            case "validateemail":
            case "checkemail":
            case "emailexists":
            case "existemail":
                return validateEmail(c);
            case "register":
            case "registeremail":
                return registerApi(c);
            case "onboarding":
            case "getonboarding":
            case "onboardingget":
            case "recommendedplaylists":
                return onboarding(c);
            default:
                if (action.contains("password") && (action.contains("recover") || action.contains("forgot") || action.contains("reset"))) {
                    return passwordRecovery(c);
                }
                if (action.contains("password")) {
                    return changePassword(c);
                }
                if (action.contains("onboarding")) {
                    return onboarding(c);
                }
                if (action.contains("email") && (action.contains("valid") || action.contains("exist") || action.contains("check"))) {
                    return validateEmail(c);
                }
                if (action.startsWith("login") && action.contains("email")) {
                    return loginEmail(c);
                }
                return Reply.notFound(controller + "/" + action);
        }
    }

    /* ---------- sessions ---------- */

    State.Account current(Call c) {
        return state.session(c.token());
    }

    private static Reply invalidToken() {
        return Reply.error(401, "INVALID_TOKEN", "The session token is missing or not valid");
    }

    /* ---------- sign-in ---------- */

    private Reply loginEmail(Call c) {
        String email = c.param("email", "username", "user", "login");
        String password = c.param("password", "pass");
        if (email == null || password == null) {
            return loginFailed("EMAIL_OR_PASSWORD_MISSING");
        }
        State.Account a = state.byEmail(email);
        if (a != null && password.equals(a.temporaryPassword)) {
            // A recovery mail's temporary password: the user must choose a new one first.
            return loginFailed("CHANGE_PASSWORD");
        }
        if (a == null || a.password == null || !a.password.equals(password)) {
            return loginFailed("EMAIL_OR_PASSWORD_INVALID");
        }
        a.loginMethod = "EMAIL";
        return Reply.json(shapes.login(a, state.openSession(a), c.country()));
    }

    /**
     * A refused sign-in: answered 200 with the error in the body, as the sign-in tasks read it
     * ("error" LOGIN_FAILED with "details"; "code" for the ones that read codes).
     */
    private static Reply loginFailed(String code) {
        JsonObject o = Json.obj("error", "LOGIN_FAILED", "details", code, "code", code,
                "message", code, "response", "error", "success", false);
        return Reply.json(o);
    }

    private Reply loginAnonymous(Call c) {
        State.Account a = state.anonymous(c.countryOr("MX"));
        return Reply.json(shapes.login(a, state.openSession(a), c.country()));
    }

    /**
     * Mobile number sign-in in two calls: without "code" a code is "sent" (logged; see smsCode),
     * with the right code the account of that number signs in (created the first time).
     */
    private Reply loginMsisdn(Call c) {
        String msisdn = c.param("msisdn", "number", "phone");
        if (msisdn == null || !msisdn.matches("\\+?[0-9]{8,15}")) {
            return Reply.error(400, "INVALID_MSISDN", "A mobile number is needed");
        }
        String code = c.param("code");
        if (code == null) {
            String sent = String.format("%05d", random.nextInt(100000));
            smsCodes.put(msisdn, sent);
            System.err.println("[backend] SMS to " + msisdn + ": your code is " + sent);
            return Reply.json(Json.obj("response", "SMS_SENT", "msisdn", msisdn));
        }
        String expected = smsCodes.get(msisdn);
        if (expected == null || !expected.equals(code.trim())) {
            return Reply.error(400, "INVALID_CODE", "The code is not the one sent");
        }
        smsCodes.remove(msisdn);
        return loginLine(c, msisdn);
    }

    /** The account of a line signs in (created the first time): after its SMS code, or named by the carrier. */
    Reply loginLine(Call c, String msisdn) {
        State.Account a = state.byMsisdn(msisdn);
        if (a == null) {
            a = state.register(null, null, c.countryOr("MX"));
            a.msisdn = msisdn;
        }
        a.loginMethod = "MSISDN";
        return Reply.json(shapes.login(a, state.openSession(a), c.country()));
    }

    /** The SMS code last sent to this number (for tests driving the mobile sign-in). */
    String smsCode(String msisdn) {
        return smsCodes.get(msisdn);
    }

    private Reply loginFacebook(Call c) {
        String fb = c.param("facebookId");
        for (State.Account a : state.accounts.values()) {
            if (fb != null && fb.equals(a.facebookId)) {
                a.loginMethod = "FB";
                return Reply.json(shapes.login(a, state.openSession(a), c.country()));
            }
        }
        // No account holds this Facebook id (accounts get one through faceController/association).
        return loginFailed("FACEBOOK_ACCOUNT_NOT_ASSOCIATED");
    }

    private Reply loginRecovery(Call c) {
        String token = c.param("token");
        for (State.Account a : state.accounts.values()) {
            if (token != null && a.recoveryTokens.remove(token)) {
                return Reply.json(shapes.login(a, state.openSession(a), c.country()));
            }
        }
        return Reply.json(400, Json.obj("response", "error", "code", "INVALID_RECOVERY_TOKEN"));
    }

    /** Deep login with a partner token: this service issues none, so every token is unknown. */
    private Reply deepLogin(Call c) {
        String token = c.param("token");
        if (token == null) {
            return Reply.json(Json.obj("code", "INVALID_PARAMETER"));
        }
        for (State.Account a : state.accounts.values()) {
            if (a.recoveryTokens.remove(token)) {
                return Reply.json(shapes.login(a, state.openSession(a), c.country()));
            }
        }
        return Reply.json(Json.obj("code", "INVALID_DEEPLOGIN_TOKEN"));
    }

    /* ---------- profile ---------- */

    private Reply detail(Call c) {
        State.Account a = current(c);
        if (a == null) {
            return Reply.json(401, Json.obj("error", "INVALID_TOKEN", "code", "INVALID_TOKEN"));
        }
        return Reply.json(shapes.user(c.base(), a, a));
    }

    private Reply edit(Call c) {
        State.Account a = current(c);
        if (a == null) {
            return invalidToken();
        }
        String email = c.param("email");
        if (email != null && !email.equalsIgnoreCase(a.email == null ? "" : a.email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.error(400, "INVALID_EMAIL", "Not an e-mail address");
            }
            if (state.byEmail(email) != null) {
                return Reply.error(409, "EMAIL_ALREADY_REGISTERED", "Another account holds this e-mail");
            }
        }
        String password = c.param("password");
        String confirm = c.param("confirmPassword");
        if (password != null) {
            if (confirm != null && !confirm.equals(password)) {
                return Reply.error(400, "PASSWORDS_DO_NOT_MATCH", "The passwords differ");
            }
            if (password.length() < 6) {
                return Reply.error(400, "INVALID_PASSWORD", "The password is too short");
            }
        }
        synchronized (state) {
            if (email != null) {
                a.email = email;
            }
            if (password != null) {
                a.password = password;
            }
            if (c.param("name") != null) {
                a.name = c.param("name");
            }
            if (c.hasKey("secName")) {
                // An empty secName clears it (EditProfileTask.setOverrideSecName).
                a.secName = c.paramOr("", "secName");
            }
            if (c.param("gender", "sex") != null) {
                a.sex = c.param("gender", "sex");
            }
            if (c.param("zipCode") != null) {
                a.zipCode = c.param("zipCode");
            }
            if (c.param("bornDate", "borndate") != null) {
                a.borndate = c.param("bornDate", "borndate");
            }
            if (c.param("isPublic") != null) {
                a.isPublic = "1".equals(c.param("isPublic")) || "true".equalsIgnoreCase(c.param("isPublic"));
            }
        }
        return Reply.success();
    }

    private Reply logout(Call c) {
        state.closeSession(c.token());
        return Reply.success();
    }

    private Reply merge(Call c) {
        State.Account a = current(c);
        if (a == null) {
            return invalidToken();
        }
        String email = c.param("email");
        String password = c.param("password");
        if (email == null || password == null) {
            return Reply.json(400, Json.obj("code", "EMAIL_OR_PASSWORD_MISSING"));
        }
        State.Account other = state.byEmail(email);
        if (other == null || !password.equals(other.password)) {
            return Reply.json(400, Json.obj("code", "EMAIL_OR_PASSWORD_INVALID"));
        }
        if (other != a) {
            synchronized (state) {
                other.favTracks.addAll(a.favTracks);
                other.favAlbums.addAll(a.favAlbums);
                other.favArtists.addAll(a.favArtists);
                other.favRadios.addAll(a.favRadios);
                other.followedPlaylists.addAll(a.followedPlaylists);
                other.followedUsers.addAll(a.followedUsers);
                for (State.UserPlaylist p : state.playlistsOf(a.userId)) {
                    p.ownerId = other.userId;
                }
                if (other.msisdn == null) {
                    other.msisdn = a.msisdn;
                }
                state.sessions.put(c.token(), other.userId);
            }
        }
        return Reply.success();
    }

    private Reply facebookAssociation(Call c) {
        State.Account a = current(c);
        if (a == null) {
            return invalidToken();
        }
        String fb = c.param("facebookId");
        String fbEmail = c.param("facebookEmail");
        if (fbEmail != null) {
            State.Account holder = state.byEmail(fbEmail);
            if (holder != null && holder != a) {
                return Reply.json(409, Json.obj("code", "EMAIL_ALREADY_EXISTS", "success", false));
            }
        }
        synchronized (state) {
            a.facebookId = fb;
            if ((a.name == null || a.name.isEmpty()) && c.param("facebookFirstname") != null) {
                a.name = c.param("facebookFirstname");
                a.secName = c.paramOr("", "facebookLastname");
            }
            if (a.email == null && fbEmail != null) {
                a.email = fbEmail;
            }
        }
        state.activity(a, "add_facebook", "user", a.socialId);
        return Reply.json(Json.obj("success", true));
    }

    private Reply passwordRecovery(Call c) {
        String email = c.param("email", "username");
        State.Account a = state.byEmail(email);
        if (a == null) {
            return Reply.error(404, "EMAIL_NOT_FOUND", "No account holds this e-mail");
        }
        String token = state.newToken();
        String temporary = String.format("T%07d", random.nextInt(10000000));
        synchronized (state) {
            a.recoveryTokens.add(token);
            a.temporaryPassword = temporary;
        }
        System.err.println("[backend] password recovery for " + email + ": " + c.base() + "/recoveryLogin/token/" + token
                + " (temporary password: " + temporary + ")");
        return Reply.json(Json.obj("response", "success", "success", true, "email", a.email));
    }

    private Reply changePassword(Call c) {
        State.Account a = current(c);
        String current = c.param("currentPassword", "oldPassword", "password_current", "currentPass");
        // Without a session, the e-mail and the temporary password of a recovery mail stand for it.
        State.Account temporary = a != null ? null : state.byEmail(c.param("email", "username"));
        if (temporary != null && current != null && current.equals(temporary.temporaryPassword)) {
            a = temporary;
            current = null;
        }
        if (a == null) {
            return invalidToken();
        }
        String next = c.param("newPassword", "password", "new_password", "newPass");
        if (next == null || next.length() < 6) {
            return Reply.error(400, "INVALID_PASSWORD", "The new password is too short");
        }
        if (a.password != null && current != null && !a.password.equals(current)) {
            return Reply.error(400, "INVALID_CURRENT_PASSWORD", "The current password is not right");
        }
        synchronized (state) {
            a.password = next;
            a.temporaryPassword = null;
        }
        return Reply.success();
    }

    private Reply validateEmail(Call c) {
        String email = c.param("email", "username");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, "INVALID_EMAIL", "Not an e-mail address");
        }
        State.Account a = state.byEmail(email);
        boolean exists = a != null;
        return Reply.json(Json.obj("status", 200, "exists", exists, "isRegistered", exists, "registered", exists,
                "email", email, "hasPassword", exists && a.password != null,
                "response", Json.obj("exists", exists, "isRegistered", exists, "email", email,
                        "hasPassword", exists && a.password != null)));
    }

    /** Registration on the REST API (same rules as auth/v1/register). */
    private Reply registerApi(Call c) {
        String email = c.param("email");
        String password = c.param("password");
        if (email == null || password == null) {
            return Reply.error(400, "EMPTY_FIELDS", "E-mail and password are needed");
        }
        if (state.byEmail(email) != null) {
            return Reply.error(409, "EMAIL_ALREADY_REGISTERED", "Another account holds this e-mail");
        }
        State.Account a = state.register(email, password, c.countryOr("MX"));
        return Reply.json(shapes.login(a, state.openSession(a), c.country()));
    }

    /** Playlists offered after sign-up: editorial playlists of the genres the user likes first. */
    private Reply onboarding(Call c) {
        State.Account a = current(c);
        List<String> genres = new ArrayList<>();
        if (a != null) {
            for (Integer id : a.favArtists) {
                Catalogue.Artist ar = cat.artist(id);
                if (ar != null && !genres.contains(ar.genre)) {
                    genres.add(ar.genre);
                }
            }
        }
        List<Catalogue.Playlist> out = new ArrayList<>();
        for (Catalogue.Playlist p : cat.playlists) {
            if (genres.contains(p.genre)) {
                out.add(p);
            }
        }
        for (Catalogue.Playlist p : cat.playlists) {
            if (!out.contains(p)) {
                out.add(p);
            }
        }
        JsonArray arr = new JsonArray();
        for (Catalogue.Playlist p : Catalogue.page(out, 0, 6)) {
            arr.add(shapes.playlist(c.base(), p, a));
        }
        return Reply.json(arr);
    }

    private Reply jwt(Call c) {
        State.Account a = current(c);
        if (a == null) {
            return invalidToken();
        }
        String token = b.jwt.issue(c.token(), String.valueOf(a.userId), 3600);
        return Reply.json(Json.obj("jwt", token, "token", token, "response", token, "success", true));
    }

    /* ---------- the users service (mfwk auth/v1) ---------- */

    Reply mfwkAuth(Call c) {
        String path = c.path.toLowerCase(Locale.ROOT);
        if (path.endsWith("register")) {
            String email = c.param("email");
            String password = c.param("password");
            if (email == null || password == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.json(400, Json.obj("status", 400, "errors", Json.obj("code", "INVALID_PARAMS", "message", "INVALID_PARAMS")));
            }
            if (state.byEmail(email) != null) {
                return Reply.json(409, Json.obj("status", 409,
                        "errors", Json.obj("code", "EMAIL_ALREADY_REGISTERED", "message", "EMAIL_ALREADY_REGISTERED")));
            }
            String country = c.param("ct", "region");
            if (country == null || country.length() != 2) {
                country = c.header("ct");
            }
            State.Account a = state.register(email, password, country == null ? "MX" : country.toUpperCase(Locale.ROOT));
            return Reply.json(Json.obj("status", 200, "message", "OK", "entry", Json.obj("email", email),
                    "response", shapes.login(a, state.openSession(a), a.country)));
        }
        if (path.contains("validate-account")) {
            String jwtToken = c.param("jwt");
            JsonObject claims = b.jwt.verify(jwtToken);
            State.Account a = claims == null ? null : state.session(Json.str(claims, "session", null));
            if (a == null) {
                a = current(c);
            }
            if (a == null || claims == null) {
                return Reply.json(400, Json.obj("errors", Json.arr(Json.obj("code", "INVALID_TOKEN", "message", "The validation token is not valid"))));
            }
            return Reply.json(Json.obj("response", Json.obj("loginInfo", shapes.login(a, state.openSession(a), a.country))));
        }
        if (path.contains("validate-email") || path.contains("email")) {
            return validateEmail(c);
        }
        return Reply.json(404, Json.obj("errors", Json.arr(Json.obj("code", "NOT_FOUND", "message", c.path))));
    }

    /* ---------- store ---------- */

    Reply store(Call c, String action) {
        switch (action) {
            case "terms":
            case "privacy":
                return storeText(c, action);
            case "faqapp":
            case "faq":
            case "help":
                return faq(c);
            case "storesurl":
            case "orderedstoresurl":
                return storesUrl(c);
            case "getstores":
            case "stores":
            case "liststores":
            case "list":
            case "countries":
                return stores(c);
            default:
                if (action.contains("store") || action.equals("detect") || action.equals("ip")
                        || action.equals("current") || action.equals("whereami") || action.isEmpty()) {
                    return storeLookup(c);
                }
                return Reply.notFound("store/" + action);
        }
    }

    /**
     * The store lookup (GetStoreTask): the country comes from the request's "ct", else from the
     * region of its Accept-Language header, else from where the service locates the device
     * (Backend.deviceCountry); MX when the country has no store.
     */
    Reply storeLookup(Call c) {
        String ct = c.country();
        if (ct == null) {
            String al = c.header("Accept-Language");
            if (al != null) {
                for (String part : al.split(",")) {
                    String tag = part.split(";")[0].trim();
                    int dash = tag.indexOf('-');
                    if (dash > 0 && cat.store(tag.substring(dash + 1)) != null) {
                        ct = tag.substring(dash + 1).toUpperCase(Locale.ROOT);
                        break;
                    }
                }
            }
        }
        Catalogue.StoreInfo s = cat.storeOrDefault(ct != null ? ct : b.deviceCountry());
        return Reply.json(Json.obj("store", shapes.store(s), "msisdn", false, "response", "success"));
    }

    private Reply stores(Call c) {
        JsonArray arr = new JsonArray();
        int order = 0;
        for (Catalogue.StoreInfo s : cat.stores) {
            JsonObject o = shapes.store(s);
            o.addProperty("order", order++);
            o.addProperty("imageURL", c.base() + "/img/flag/" + s.isoCountryCode + ".png");
            o.addProperty("iso_country_code", s.isoCountryCode);
            o.addProperty("country_name", s.countryName);
            o.addProperty("site_url", "");
            o.addProperty("CurrencySymbol", s.currencySymbol);
            Catalogue.Plan monthly = cat.plan(39);
            o.addProperty("monthlyPlanPrice", monthly == null ? "" : String.valueOf(monthly.prices.get(s.isoCountryCode)));
            arr.add(o);
        }
        return Reply.json(arr);
    }

    /** StoreUrl list (store/storesUrl). */
    private Reply storesUrl(Call c) {
        JsonArray arr = new JsonArray();
        for (Catalogue.StoreInfo s : cat.stores) {
            arr.add(Json.obj("id", String.valueOf(s.id), "iso_country_code", s.isoCountryCode, "country_name", s.countryName,
                    "language", s.language, "site_url", "", "CurrencySymbol", s.currencySymbol));
        }
        return Reply.json(arr);
    }

    private Map<String, Object> textsOf(String country) {
        Map<String, Object> t = storeTexts.get(country);
        return t != null ? t : storeTexts.get("default");
    }

    private Reply storeText(Call c, String which) {
        Map<String, Object> t = textsOf(c.countryOr("MX"));
        Object text = t.get(which);
        Catalogue.StoreInfo s = cat.storeOrDefault(c.country());
        String body = String.valueOf(text).replace("${country}", s.countryName);
        return Reply.json(Json.obj(which, body));
    }

    private Reply faq(Call c) {
        Map<String, Object> t = textsOf(c.countryOr("MX"));
        Object faq = t.get("faq");
        JsonArray arr = new JsonArray();
        if (faq instanceof List) {
            for (Object q : (List<?>) faq) {
                if (q instanceof Map) {
                    Map<?, ?> m = (Map<?, ?>) q;
                    arr.add(Json.obj("question", m.get("question"), "answer", m.get("answer")));
                }
            }
        }
        return Reply.json(arr);
    }

    /* ---------- net (pay-TV partner) users ---------- */

    Reply net(Call c, String action) {
        switch (action) {
            case "logout":
                state.closeSession(c.token());
                return Reply.success();
            case "subscribe":
                // Partner subscriptions are billing: never completed here.
                return Reply.error(402, "BILLING_FAILED", "Subscriptions are not sold by this service");
            case "content":
                return netContent(c);
            default:
                return netPage(c, "");
        }
    }

    /**
     * The partner TV provider's sign-in page (net/login): its subscriber's e-mail and password,
     * posted to the page at contentUrlNet (net/content).
     */
    private static Reply netPage(Call c, String message) {
        String ct = c.countryOr("MX");
        return Reply.text(200, "text/html", "<html><body><h1>TV provider sign-in</h1><p>" + message + "</p>"
                + "<form method=\"post\" action=\"" + c.base() + "/net/content/ct/" + ct + "\">"
                + "<input name=\"email\" type=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    /**
     * The page at contentUrlNet: for a subscriber's right e-mail and password its first input holds
     * the login data (LoginRegisterReq, signed in as NET), which the app's web view reads; else the
     * sign-in page again with an empty first input.
     */
    private Reply netContent(Call c) {
        State.Account a = state.byEmail(c.paramOr("", "email"));
        if (a == null || a.password == null || !a.password.equals(c.param("password"))) {
            return netPage(c, "The e-mail or password is not right.");
        }
        a.loginMethod = "NET";
        String login = shapes.login(a, state.openSession(a), c.country()).toString();
        return Reply.text(200, "text/html", "<html><body><p>Signed in</p><input type=\"hidden\" value='"
                + login.replace("&", "&amp;").replace("'", "&#39;") + "'/></body></html>");
    }

    /** address/{cc}.json: the states of a country (StateResponse). */
    Reply addressStates(Call c, String cc) {
        JsonObject o = addressStates.get(cc.toUpperCase(Locale.ROOT));
        if (o == null) {
            return Reply.notFound("address file " + cc);
        }
        return Reply.json(o);
    }

    static Map<String, String> address(Call c) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"postalCode", "colony", "streetName", "streetNumber", "insideNumber", "state", "city"}) {
            String v = c.param(k);
            if (v != null) {
                m.put(k, v);
            }
        }
        return m;
    }
}
