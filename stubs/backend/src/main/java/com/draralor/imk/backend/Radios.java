/*
 * Stand-in for the app's backend (see Backend): the radio side: the station directory the app
 * reads from radiosEndpoint (darstations, uberstationurl and playlist ".php" pages, answered with
 * callback=json), the REST radio lists (top radios, music and talk stations, genre, artist and DJ
 * radios, favourites), the predictive radio (radio/startRadio: tracks from an artist or a genre),
 * and the city filters file. Each music station plays the catalogue tracks of its genre in a loop
 * from a fixed start, so what is "on air" follows the clock; talk stations air their show.
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Radios {

    private final Backend b;
    private final Catalogue cat;
    private final State state;
    private final Shapes shapes;

    Radios(Backend b) {
        this.b = b;
        this.cat = b.catalogue;
        this.state = b.state;
        this.shapes = b.shapes;
    }

    /** What a station airs now: the track (null for talk) and the seconds left of it. */
    static final class OnAir {
        Catalogue.Track track;
        int secondsLeft;
        long startedAt;
    }

    OnAir onAir(Catalogue.Radio r) {
        OnAir o = new OnAir();
        long now = System.currentTimeMillis() / 1000;
        if ("talk".equals(r.kind)) {
            o.secondsLeft = (int) (1800 - now % 1800);
            o.startedAt = now - now % 1800;
            return o;
        }
        List<Catalogue.Track> loop = cat.tracksOfGenre(r.genre);
        if (loop.isEmpty()) {
            loop = cat.topTracks();
        }
        int total = 0;
        for (Catalogue.Track t : loop) {
            total += t.duration;
        }
        long offset = (now + Math.abs(r.id.hashCode())) % total;
        long at = now - offset;
        for (Catalogue.Track t : loop) {
            if (offset < t.duration) {
                o.track = t;
                o.secondsLeft = (int) (t.duration - offset);
                o.startedAt = at;
                return o;
            }
            offset -= t.duration;
            at += t.duration;
        }
        o.track = loop.get(0);
        o.secondsLeft = o.track.duration;
        o.startedAt = now;
        return o;
    }

    /* ---------- the directory (.php / .aspx) ---------- */

    Reply directory(Call c) {
        String page = c.segments.get(c.segments.size() - 1).toLowerCase(Locale.ROOT);
        String base = c.base();
        String stationId = c.param("station_id", "stationId", "id");
        if (page.startsWith("darstations")) {
            List<Catalogue.Radio> list = new ArrayList<>();
            if (stationId != null) {
                for (String id : Call.list(stationId)) {
                    Catalogue.Radio r = cat.radio(id);
                    if (r != null) {
                        list.add(r);
                    }
                }
            } else {
                String genre = c.param("genre");
                for (Catalogue.Radio r : cat.radiosOf(c.country())) {
                    if (genre == null || genre.equalsIgnoreCase(r.genre)) {
                        list.add(r);
                    }
                }
            }
            return Reply.json(darstations(base, list));
        }
        if (page.startsWith("uberstationurl")) {
            Catalogue.Radio r = cat.radio(stationId);
            if (r == null) {
                return Reply.json(Json.obj("success", false, "result", new JsonArray()));
            }
            JsonObject s = shapes.station(base, r);
            s.addProperty("url", Shapes.radioStream(base, r));
            return Reply.json(Json.obj("success", true, "result", Json.arr(s)));
        }
        if (page.startsWith("playlist")) {
            return nowPlaying(c, stationId);
        }
        return Reply.notFound("radio page " + page);
    }

    /** Both forms of a station list: Darstations ("stations" by Music/Talk) and "result" rows. */
    JsonObject darstations(String base, List<Catalogue.Radio> list) {
        JsonArray music = new JsonArray();
        JsonArray talk = new JsonArray();
        JsonArray all = new JsonArray();
        for (Catalogue.Radio r : list) {
            JsonObject s = shapes.station(base, r);
            ("talk".equals(r.kind) ? talk : music).add(s);
            all.add(s);
        }
        return Json.obj("success", !list.isEmpty(),
                "stations", Json.obj("Music", Json.obj("station", music), "Talk", Json.obj("station", talk)),
                "result", Json.arr(Json.obj("stations", all)));
    }

    /**
     * playlist.php: what stations air. With station_id, that station; with q (a live query like
     * "@(artist,title)+name" or "@callsign+name"), the stations whose current song, artist or
     * call sign matches.
     */
    private Reply nowPlaying(Call c, String stationId) {
        String q = c.param("q");
        String term = q == null ? null : q.replaceFirst("^@\\([^)]*\\)\\+", "").replaceFirst("^@callsign\\+", "").trim();
        boolean byCallsign = q != null && q.startsWith("@callsign");
        JsonArray rows = new JsonArray();
        for (Catalogue.Radio r : cat.radios) {
            if (stationId != null && !stationId.equals(r.id)) {
                continue;
            }
            OnAir on = onAir(r);
            String artist = on.track == null ? r.callsign : cat.artistNames(on.track.artistIds);
            String title = on.track == null ? r.slogan : on.track.title;
            if (term != null && !(byCallsign ? Catalogue.matches(term, r.callsign) : Catalogue.matches(term, artist, title))) {
                continue;
            }
            rows.add(playingRow(c.base(), r, on));
        }
        return Reply.json(Json.obj("success", rows.size() > 0, "result", rows));
    }

    private JsonObject playingRow(String base, Catalogue.Radio r, OnAir on) {
        String artist = on.track == null ? r.callsign : cat.artistNames(on.track.artistIds);
        String title = on.track == null ? r.slogan : on.track.title;
        return Json.obj("station_id", r.id, "callsign", r.callsign, "artist", artist, "title", title,
                "genre", r.genre, "seconds_remaining", String.valueOf(on.secondsLeft),
                "songstamp", String.valueOf(on.startedAt), "imageurl", Shapes.img(base, "radio", r.id),
                "imageURL", Shapes.img(base, "radio", r.id), "encoding", "talk".equals(r.kind) ? "pls" : "wav",
                "url", Shapes.radioStream(base, r));
    }

    /* ---------- REST radio lists ---------- */

    Reply handle(Call c, String action) {
        String base = c.base();
        State.Account v = state.session(c.token());
        switch (action) {
            case "startradio":
                return startRadio(c, v);
            case "fetchinfo":
            case "info": {
                // Track details for the ids a predictive radio plays next.
                JsonArray arr = new JsonArray();
                for (String id : Call.list(c.param("phonogramIds", "phonogramId", "ids", "id"))) {
                    Catalogue.Track t = cat.track(id);
                    if (t != null) {
                        arr.add(shapes.track(base, t, 0, v));
                    }
                }
                return Reply.json(arr);
            }
            case "topradios":
            case "top":
            case "listtopradios": {
                JsonArray arr = new JsonArray();
                int i = 0;
                for (Catalogue.Radio r : cat.radiosOf(c.country())) {
                    arr.add(shapes.topRadio(base, r, i++));
                }
                return Reply.json(arr);
            }
            case "musicandspoken":
            case "getmusicandspokenradios":
            case "musicspoken":
            case "stations":
            case "list": {
                String state = c.param("state", "stateCode");
                String city = c.param("city");
                List<Catalogue.Radio> list = new ArrayList<>();
                for (Catalogue.Radio r : cat.radiosOf(c.country())) {
                    if ((state == null || state.equalsIgnoreCase(r.state)) && (city == null || Catalogue.matches(city, r.city))) {
                        list.add(r);
                    }
                }
                JsonObject d = darstations(base, list);
                JsonObject stations = d.getAsJsonObject("stations");
                return Reply.json(Json.obj("Music", stations.get("Music"), "Talk", stations.get("Talk"), "stations", stations));
            }
            case "listgenreradioartist":
            case "genreradioartist":
                return genreAndArtistRadios(c);
            case "genre":
            case "genreradio":
            case "genreradios": {
                String genre = c.param("idGenre", "genre", "id");
                // A numeric genre id is the position of the genre (the genre buttons' idGenre).
                Integer n = genre == null || !genre.matches("[0-9]+") ? null : Integer.valueOf(genre);
                if (n != null && n >= 1 && n <= cat.genres.size()) {
                    genre = cat.genres.get(n - 1).alias;
                }
                Catalogue.Genre named = genre == null ? null : cat.genre(genre);
                if (named != null) {
                    genre = named.alias;
                }
                JsonArray arr = new JsonArray();
                for (Catalogue.Radio r : cat.radios) {
                    if (genre == null || genre.equalsIgnoreCase(r.genre)) {
                        arr.add(genreRadio(base, r));
                    }
                }
                return Reply.json(arr);
            }
            case "artist":
            case "artistradio":
            case "artistradios": {
                Catalogue.Artist a = cat.artist(c.param("idArtist", "artistId", "id"));
                if (a == null) {
                    return Reply.notFound("artist");
                }
                JsonArray arr = new JsonArray();
                for (Catalogue.Radio r : cat.radios) {
                    OnAir on = onAir(r);
                    boolean airs = on.track != null && on.track.artistIds.contains(a.id);
                    if (airs || a.genre.equals(r.genre)) {
                        arr.add(Json.obj("callsign", r.callsign, "artist", a.name,
                                "title", airs ? on.track.title : r.slogan, "station_id", r.id,
                                "imageURL", Shapes.img(base, "radio", r.id), "encoding", "talk".equals(r.kind) ? "pls" : "wav"));
                    }
                }
                return Reply.json(arr);
            }
            case "djs":
            case "dj":
            case "djradio": {
                // Editorial "DJ" stations: the music stations, in the DjRadio keys.
                JsonArray arr = new JsonArray();
                for (Catalogue.Radio r : cat.radios) {
                    if (!"talk".equals(r.kind)) {
                        JsonObject o = shapes.topRadio(base, r, arr.size());
                        o.addProperty("Id", String.valueOf(arr.size() + 1));
                        o.addProperty("StationId", r.id);
                        o.addProperty("IsActive", "true");
                        arr.add(o);
                    }
                }
                return Reply.json(arr);
            }
            case "favorites":
            case "favoriteradios":
                return b.libraryHandle(c, "favorites", "list_radio");
            default:
                // Other names the radio lists go by.
                if (action.contains("favorit")) {
                    return b.libraryHandle(c, "favorites", "list_radio");
                }
                if (action.contains("spoken") || action.contains("talk")) {
                    return handle(c, "musicandspoken");
                }
                if (action.contains("dj")) {
                    return handle(c, "djs");
                }
                if (action.contains("artist") && action.contains("genre")) {
                    return genreAndArtistRadios(c);
                }
                if (action.contains("artist")) {
                    return c.param("idArtist", "artistId", "id") != null ? handle(c, "artist") : genreAndArtistRadios(c);
                }
                if (action.contains("genre")) {
                    return handle(c, "genre");
                }
                if (action.contains("top")) {
                    return handle(c, "topradios");
                }
                if (action.contains("station") || action.contains("list") || action.contains("music")) {
                    return handle(c, "musicandspoken");
                }
                return Reply.notFound("radio/" + action);
        }
    }

    private JsonObject genreRadio(String base, Catalogue.Radio r) {
        OnAir on = onAir(r);
        JsonObject row = playingRow(base, r, on);
        JsonObject uber = shapes.station(base, r);
        uber.addProperty("url", Shapes.radioStream(base, r));
        return Json.obj("callsign", r.callsign, "station_id", r.id,
                "currently_playing", row.get("artist").getAsString() + " - " + row.get("title").getAsString(),
                "songartist", row.get("artist"), "songtitle", row.get("title"),
                "uberurl", uber, "playlist", row,
                // GenreStationModel keys
                "radioName", r.callsign, "radioNameLabel", r.description, "radioImageUrl", Shapes.img(base, "radio", r.id),
                "srcAPI", Shapes.radioStream(base, r));
    }

    /** radio/listGenreRadioArtist: predictive radios per genre and per artist. */
    private Reply genreAndArtistRadios(Call c) {
        String base = c.base();
        JsonArray genres = new JsonArray();
        for (Catalogue.Genre g : cat.genres) {
            String src = base + "/api/radio/startRadio/idGenre/" + g.alias + "/ct/" + c.countryOr("MX");
            genres.add(Json.obj("id", g.alias, "idGenre", g.alias, "radioName", g.name(c.lang()), "radioNameLabel",
                    "Radio " + g.name(c.lang()), "radioImageUrl", Shapes.img(base, "genre", g.alias),
                    "radioImage", Shapes.img(base, "genre", g.alias), "srcAPI", src));
        }
        JsonArray artists = new JsonArray();
        for (Catalogue.Artist a : cat.artists) {
            String src = base + "/api/radio/startRadio/idArtist/" + a.id + "/ct/" + c.countryOr("MX");
            artists.add(Json.obj("id", String.valueOf(a.id), "idArtist", String.valueOf(a.id), "radioName", a.name,
                    "radioNameLabel", "Radio " + a.name, "radioImage", Shapes.img(base, "artist", a.id),
                    "radioImageUrl", Shapes.img(base, "artist", a.id), "srcAPI", src));
        }
        return Reply.json(Json.obj("genres", genres, "artists", artists, "genreRadios", genres, "artistRadios", artists));
    }

    /** radio/startRadio: a track list to play as a radio, from an artist or a genre. */
    private Reply startRadio(Call c, State.Account v) {
        String artistId = c.param("idArtist");
        String genreId = c.param("idGenre");
        List<Catalogue.Track> out = new ArrayList<>();
        if (artistId != null) {
            Catalogue.Artist a = cat.artist(artistId);
            if (a == null) {
                return Reply.notFound("artist " + artistId);
            }
            List<Catalogue.Track> own = cat.tracksOfArtist(a.id);
            List<Catalogue.Track> near = new ArrayList<>();
            for (Catalogue.Artist o : cat.similarArtists(a.id)) {
                near.addAll(cat.tracksOfArtist(o.id));
            }
            // Alternate the artist's tracks with tracks of similar artists.
            for (int i = 0; i < Math.max(own.size(), near.size()) && out.size() < 25; i++) {
                if (i < own.size()) {
                    out.add(own.get(i));
                }
                if (i < near.size()) {
                    out.add(near.get(i));
                }
            }
        } else {
            Catalogue.Genre g = genreId == null ? null : cat.genre(genreId);
            out.addAll(Catalogue.page(g == null ? cat.topTracks() : cat.tracksOfGenre(g.alias), 0, 25));
        }
        if (out.isEmpty()) {
            return Reply.json(new JsonArray());
        }
        JsonArray arr = new JsonArray();
        for (Catalogue.Track t : out) {
            JsonObject o = shapes.track(c.base(), t, 0, v);
            o.addProperty("isPredictive", true);
            arr.add(o);
        }
        return Reply.json(arr);
    }

    /** {CC}-filtroRadios.json: the cities with stations in that country (RadioFilter). */
    Reply filters(Call c, String country) {
        Map<String, Catalogue.Radio> byCity = new LinkedHashMap<>();
        for (Catalogue.Radio r : cat.radios) {
            if (r.country.equalsIgnoreCase(country)) {
                byCity.putIfAbsent(r.city, r);
            }
        }
        Catalogue.StoreInfo s = cat.storeOrDefault(country);
        JsonArray arr = new JsonArray();
        int order = 0;
        for (Map.Entry<String, Catalogue.Radio> e : byCity.entrySet()) {
            Catalogue.Radio r = e.getValue();
            arr.add(Json.obj("nameShown", e.getKey(), "city", e.getKey(), "state", r.state, "stateCode", r.state,
                    "country", s.countryName, "countryCode", r.country, "order", order++));
        }
        return Reply.json(arr);
    }
}
