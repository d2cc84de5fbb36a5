/*
 * Stand-in for the app's backend (see Backend): the remote configuration service ("APA") that the
 * app reads at start-up (ApaManager: ApaMetadataRequestTask and ApaAssetsRequestTask) and the
 * documents it serves per country.
 *
 * Metadata: one JSON object whose top-level keys are the config sections that ApaMetadata's
 * getters hand to the parsers under com.alrarix.parsers (endpointsConfig, storeConfig,
 * playerConfig, updateAlertConfig, navigationMenus, homeConfig, ...), each in the per-country form
 * the parser reads ({"MX": ..., "default": ...}), plus "translations" (key to text, in the
 * country's language or the one asked with "lang": the values of ApaMetadata.getString(key)). endpointsConfig points every host at this server, as the
 * request reached it (the Host header). gatewayBrConfig carries the key the app signs its gateway
 * JWTs with, which the gateway (Billing) checks.
 *
 * The featured users (vipUsers) are the catalogue's public listeners; the DJs (djList, djOrder) are
 * the users who publish playlists, each playlist one of their sets (its audio under
 * staticFilesEndpoint "djsets/{playlist id}.wav", served by Backend).
 *
 * Assets: one JSON object of asset id to image URL (menu icons, country flags, genres).
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Apa {

    private final Catalogue cat;
    private final State state;
    private final String jwtSecret;
    private final String template;
    private final Map<String, Map<String, String>> texts;

    Apa(Catalogue cat, State state, String jwtSecret) {
        this.cat = cat;
        this.state = state;
        this.jwtSecret = jwtSecret;
        this.template = resource("apa-metadata.json");
        this.texts = Catalogue.load("texts.json", new TypeToken<Map<String, Map<String, String>>>() { }.getType());
    }

    private static String resource(String name) {
        try (InputStream in = Apa.class.getResourceAsStream("/com/draralor/imk/backend/data/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject addonsConfig() {
        return JsonParser.parseString(template).getAsJsonObject().getAsJsonObject("addonsConfig");
    }

    /** Whether the country's addonsConfig enables the add-on (video) services. */
    boolean addonsEnabled(String country) {
        JsonObject own = addonsConfig().getAsJsonObject(country);
        return own != null && own.has("enabled") && own.get("enabled").getAsBoolean();
    }

    Reply handle(Call c) {
        String country = countryOf(c);
        if (c.path.toLowerCase().contains("asset")) {
            return Reply.json(assets(c.base(), country));
        }
        return Reply.json(metadata(c.base(), country, c.lang()));
    }

    /** The country the document is asked for: a parameter, else a two-letter path segment, else MX. */
    private String countryOf(Call c) {
        String ct = c.country();
        if (ct == null) {
            for (String s : c.segments) {
                String v = s.replaceAll("(?i)\\.json$", "");
                if (v.length() == 2 && cat.store(v) != null) {
                    ct = v.toUpperCase();
                }
            }
        }
        return ct == null ? "MX" : ct;
    }

    JsonObject metadata(String base, String country, String lang) {
        Catalogue.StoreInfo store = cat.storeOrDefault(country);
        String language = lang != null && texts.containsKey(lang) ? lang : store.language;
        JsonObject doc = JsonParser.parseString(template
                .replace("${base}", base)
                .replace("${lang}", language)
                .replace("${jwtSecret}", jwtSecret)).getAsJsonObject();
        // The texts of the country's language (or the one asked with "lang"): key to text.
        Map<String, String> own = texts.getOrDefault(language, texts.get("es"));
        doc.add("translations", Json.el(own));
        doc.addProperty("language", language);
        // The sexes the profile form offers (sex_array: the male label, then the female one), in the language's texts.
        doc.add("sex_array", Json.arr(own.get("sex_male"), own.get("sex_female")));
        // The alerts and the ticker that eventAssignment names for a free user (ControllerUpsellMapping),
        // in the language's texts and the ticker's colours; their action opens the upsell.
        doc.add("alerts", Json.obj("default", Json.arr(
                Json.obj("alertDownloadPremium", Json.obj("text", own.get("alert_download_premium"), "action", "upsell")),
                Json.obj("alertStartRadio", Json.obj("text", own.get("alert_start_radio"), "action", "upsell")))));
        doc.add("tickers", Json.obj("default", Json.arr(
                Json.obj("tickerUpsell", Json.obj("text", own.get("ticker_upsell"), "timer", 8, "action", "upsell",
                        "backgroundHexColor", "#155799", "textHexColor", "#FFFFFF")))));
        doc.addProperty("country", store.isoCountryCode);
        // The stores the country chooser lists, with their language.
        JsonObject stores = new JsonObject();
        for (Catalogue.StoreInfo s : cat.stores) {
            stores.add(s.isoCountryCode, shapesStore(s));
        }
        doc.add("stores", stores);
        JsonArray vips = new JsonArray();
        JsonArray djs = new JsonArray();
        JsonArray order = new JsonArray();
        for (Catalogue.User u : cat.users) {
            String name = u.name + (u.secName == null ? "" : " " + u.secName);
            JsonArray sets = new JsonArray();
            for (Catalogue.Playlist p : cat.playlists) {
                if (p.owner == u.userId) {
                    sets.add(Json.obj("name", p.title, "artistName", name, "numTrack", p.trackIds.size(),
                            "trackPicture", base + "/img/playlist/" + p.id + ".png", "urlTrack", "djsets/" + p.id + ".wav"));
                }
            }
            if (sets.size() > 0) {
                djs.add(Json.obj("name", name, "user_id", String.valueOf(u.userId),
                        "short_user_photo", "dj_" + u.userId,
                        "num_followers", state.followersOf(u.userId).size(), "songs", sets));
                order.add(u.userId);
            } else if (u.isPublic) {
                vips.add(Json.obj("name", name, "user_id", String.valueOf(u.userId), "is_public", true));
            }
        }
        doc.add("vipUsers", Json.obj("default", vips));
        doc.add("djList", Json.obj("default", djs));
        doc.add("djOrder", Json.obj("default", order));
        // The genre radios of the radio home (ApaMetadata.getRadios, "radioOrder"): one per genre; the app
        // appends the genre's radioName to srcAPI to list its stations.
        JsonArray radios = new JsonArray();
        JsonArray radioOrder = new JsonArray();
        for (int i = 0; i < cat.genres.size(); i++) {
            Catalogue.Genre g = cat.genres.get(i);
            // radioNameLabel is a text key (GenreRadiosUtils looks its text up): the genre's name in the language.
            String label = "radio_genre_" + g.alias;
            doc.getAsJsonObject("translations").addProperty(label, g.name(language));
            radios.add(Json.obj("radioId", String.valueOf(i + 1), "radioName", g.alias, "radioNameLabel", label,
                    "radioImageUrl", Shapes.img(base, "genre", g.alias),
                    "srcAPI", base + "/api/radio/genre/ct/" + store.isoCountryCode + "/idGenre/"));
            radioOrder.add(i + 1);
        }
        // The DJ radio (GenreRadioDetailFragment takes the entry named "DJs" as DJ stations, listed by
        // radio/djs with srcAPI as idDjs): where the catalogue has music stations, which radio/djs serves.
        if (cat.radios.stream().anyMatch(r -> !"talk".equals(r.kind))) {
            String id = String.valueOf(cat.genres.size() + 1);
            radios.add(Json.obj("radioId", id, "radioName", "DJs", "radioNameLabel", "title_djs",
                    "radioImageUrl", Shapes.img(base, "genre", "djs"), "srcAPI", id));
            radioOrder.add(cat.genres.size() + 1);
        }
        doc.add("radios", radios);
        doc.add("radioOrder", radioOrder);
        return doc;
    }

    private JsonElement shapesStore(Catalogue.StoreInfo s) {
        return Json.obj("isoCountryCode", s.isoCountryCode, "name", s.name, "language", s.language,
                "currencySymbol", s.currencySymbol, "codeInternational", s.codeInternational);
    }

    JsonObject assets(String base, String country) {
        JsonObject o = new JsonObject();
        for (String icon : new String[]{"home", "search", "radio", "my_music", "more"}) {
            o.addProperty("menu_" + icon + "_icon", base + "/img/icon/" + icon + ".png");
        }
        for (Catalogue.StoreInfo s : cat.stores) {
            o.addProperty("country_" + s.isoCountryCode, base + "/img/flag/" + s.isoCountryCode + ".png");
            o.addProperty("country_" + s.isoCountryCode + "_" + country, base + "/img/flag/" + s.isoCountryCode + ".png");
        }
        for (Catalogue.Genre g : cat.genres) {
            o.addProperty("genre_" + g.alias, base + "/img/genre/" + g.alias + ".png");
        }
        for (Catalogue.User u : cat.users) {
            o.addProperty("vip_user_" + u.userId, base + "/img/user/" + u.userId + ".png");
            o.addProperty("dj_" + u.userId, base + "/img/user/" + u.userId + ".png");
        }
        // The images of the add-on services the country's addonsConfig lists (each service's "image" is its asset id).
        JsonObject addons = addonsConfig().getAsJsonObject(country);
        if (addons != null && addons.has("services")) {
            for (Map.Entry<String, JsonElement> e : addons.getAsJsonObject("services").entrySet()) {
                o.addProperty(e.getValue().getAsJsonObject().get("image").getAsString(), base + "/img/addon/" + e.getKey() + ".png");
                if (e.getValue().getAsJsonObject().has("imageBanner")) {
                    o.addProperty(e.getValue().getAsJsonObject().get("imageBanner").getAsString(), base + "/img/addon-banner/" + e.getKey() + ".png");
                }
            }
        }
        o.addProperty("landing_background", base + "/img/landing/background.png");
        o.addProperty("placeholder_user", base + "/img/user/placeholder.png");
        return o;
    }
}
