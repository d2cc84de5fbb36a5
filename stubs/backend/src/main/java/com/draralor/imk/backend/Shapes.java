/*
 * Stand-in for the app's backend (see Backend): turns catalogue and state entries into the JSON
 * objects the app's models read (their Gson field names and @SerializedName keys). Where an app
 * model reads the same thing under several names (the service's Portuguese and English keys), each
 * name is written, so every reader finds its field.
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Shapes {

    private final Catalogue cat;
    private final State state;

    Shapes(Catalogue cat, State state) {
        this.cat = cat;
        this.state = state;
    }

    /* ---------- URLs of what this server serves ---------- */

    static String img(String base, String kind, Object id) {
        return base + "/img/" + kind + "/" + id + ".png";
    }

    static String trackAudio(String base, int trackId) {
        return base + "/media/track/" + trackId + ".wav";
    }

    static String radioStream(String base, Catalogue.Radio r) {
        // Talk stations are published as PLS playlists, music stations as a direct stream.
        return base + "/media/radio/" + r.id + ("talk".equals(r.kind) ? ".pls" : ".wav");
    }

    static String rss(String base, String podcastId) {
        return base + "/rss/" + podcastId + ".xml";
    }

    /* ---------- tracks ---------- */

    private JsonArray artistIds(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) {
            a.add(String.valueOf(i));
        }
        return a;
    }

    private JsonArray artistNames(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) {
            Catalogue.Artist ar = cat.artist(i);
            a.add(ar == null ? "" : ar.name);
        }
        return a;
    }

    private JsonArray artistPictures(String base, List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) {
            a.add(img(base, "artist", i));
        }
        return a;
    }

    /**
     * A track as CollectionsEntity and TrackVO read it (both key sets). itemId is the element id
     * inside a user playlist, 0 elsewhere.
     */
    JsonObject track(String base, Catalogue.Track t, int itemId, State.Account viewer) {
        Catalogue.Album al = cat.album(t.albumId);
        JsonObject o = new JsonObject();
        o.addProperty("IdItem", itemId);
        o.addProperty("itemId", itemId);
        o.addProperty("phonogramId", t.id);
        o.addProperty("name", t.title);
        o.addProperty("albumName", al == null ? "" : al.title);
        o.addProperty("albumId", String.valueOf(t.albumId));
        o.addProperty("artistaAlbumId", al == null || al.artistIds.isEmpty() ? "" : String.valueOf(al.artistIds.get(0)));
        o.add("artistId", artistIds(t.artistIds));
        o.add("artistName", artistNames(t.artistIds));
        o.add("artistPicture", artistPictures(base, t.artistIds));
        o.addProperty("trackNumber", t.trackNumber);
        o.addProperty("volumeNumber", 1);
        o.addProperty("albumCover", img(base, "album", t.albumId));
        o.addProperty("price", "0");
        o.addProperty("releaseDate", al == null ? "" : al.releaseDate);
        o.addProperty("leftTime", String.format("%d:%02d", t.duration / 60, t.duration % 60));
        o.addProperty("recorderId", 1);
        o.addProperty("recorderName", al == null ? "" : al.label);
        o.addProperty("numTracks", al == null ? 1 : cat.tracksOfAlbum(al.id).size());
        o.addProperty("isAvailable", true);
        o.addProperty("duration", t.duration * 1000L);
        o.addProperty("isFavorite", viewer != null && viewer.favTracks.contains(t.id));
        o.addProperty("streamingUrl", trackAudio(base, t.id));
        return o;
    }

    JsonArray tracks(String base, List<Catalogue.Track> list, State.Account viewer) {
        JsonArray a = new JsonArray();
        for (Catalogue.Track t : list) {
            a.add(track(base, t, 0, viewer));
        }
        return a;
    }

    /** A track in the service's Portuguese keys (app tops "tracks", widgets). */
    JsonObject trackPt(String base, Catalogue.Track t) {
        Catalogue.Album al = cat.album(t.albumId);
        JsonArray artists = new JsonArray();
        for (Integer id : t.artistIds) {
            Catalogue.Artist ar = cat.artist(id);
            artists.add(Json.obj("artistaId", String.valueOf(id), "artistaNome", ar == null ? "" : ar.name,
                    "artistaFoto", img(base, "artist", id)));
        }
        JsonObject o = Json.obj(
                "idFonograma", String.valueOf(t.id),
                "fonogramaNome", t.title,
                "albumId", String.valueOf(t.albumId),
                "albumNome", al == null ? "" : al.title,
                "path_capa", img(base, "album", t.albumId),
                "recorderId", 1,
                "artists", artists,
                "duration", t.duration * 1000L);
        o.add("artistaId", artistIds(t.artistIds));
        o.add("artistaNome", artistNames(t.artistIds));
        return o;
    }

    /** TrackPlayed metadata ("metadatas" of a play activity). */
    JsonObject trackPlayed(String base, Catalogue.Track t) {
        Catalogue.Album al = cat.album(t.albumId);
        JsonArray ids = new JsonArray();
        for (Integer i : t.artistIds) {
            ids.add(i);
        }
        return Json.obj(
                "id", t.id,
                "id_phonogram", t.id,
                "phonogram_desc", t.title,
                "id_artista", ids,
                "artists_desc", artistNames(t.artistIds),
                "id_album", t.albumId,
                "album_desc", al == null ? "" : al.title,
                "albumCover", img(base, "album", t.albumId),
                "artistPicture", t.artistIds.isEmpty() ? "" : img(base, "artist", t.artistIds.get(0)));
    }

    /* ---------- albums and artists ---------- */

    JsonObject album(String base, Catalogue.Album a, State.Account viewer) {
        List<Catalogue.Track> ts = cat.tracksOfAlbum(a.id);
        long duration = 0;
        for (Catalogue.Track t : ts) {
            duration += t.duration;
        }
        JsonObject o = new JsonObject();
        o.addProperty("albumId", String.valueOf(a.id));
        o.addProperty("id", a.id);
        o.addProperty("albumName", a.title);
        o.addProperty("title", a.title);
        o.addProperty("albumCover", img(base, "album", a.id));
        o.addProperty("image", img(base, "album", a.id));
        o.addProperty("albumCoverFileName", a.id + ".png");
        o.addProperty("copyright", a.copyright);
        o.addProperty("recordLabel", a.label);
        o.addProperty("releaseDate", a.releaseDate);
        o.addProperty("year", String.valueOf(a.year));
        o.addProperty("price", "0");
        o.addProperty("numTracks", ts.size());
        o.addProperty("duration", String.valueOf(duration));
        o.addProperty("isFavorite", viewer != null && viewer.favAlbums.contains(a.id));
        o.add("artistId", artistIds(a.artistIds));
        o.add("artistName", artistNames(a.artistIds));
        // Portuguese keys of the home tops and highlights.
        o.addProperty("albumNome_original", a.title);
        o.addProperty("albumNome", a.title);
        o.addProperty("artistaNome_original", cat.artistNames(a.artistIds));
        o.addProperty("path_capa", img(base, "album", a.id));
        JsonArray artists = new JsonArray();
        for (Integer id : a.artistIds) {
            Catalogue.Artist ar = cat.artist(id);
            artists.add(Json.obj("artistId", String.valueOf(id), "artistaId", String.valueOf(id), "id", String.valueOf(id),
                    "artistName", ar == null ? "" : ar.name, "artistaNome", ar == null ? "" : ar.name,
                    "name", ar == null ? "" : ar.name, "picture", img(base, "artist", id)));
        }
        o.add("artist", artists);
        o.add("artists", artists);
        return o;
    }

    JsonObject artist(String base, Catalogue.Artist a, State.Account viewer) {
        Catalogue.Genre g = cat.genre(a.genre);
        return Json.obj(
                "artistId", String.valueOf(a.id),
                "id", String.valueOf(a.id),
                "idArtist", String.valueOf(a.id),
                "name", a.name,
                "artistName", a.name,
                "picture", img(base, "artist", a.id),
                "image", img(base, "artist", a.id),
                "bio", a.bio,
                "genre", g == null ? a.genre : g.name,
                "followers", a.followers,
                "isFavorite", viewer != null && viewer.favArtists.contains(a.id),
                "isArtistProfile", false);
    }

    /* ---------- playlists ---------- */

    /** An editorial playlist as PlaylistEntity (and PlaylistVO) reads it. */
    JsonObject playlist(String base, Catalogue.Playlist p, State.Account viewer) {
        List<Catalogue.Track> ts = cat.tracksOf(p);
        State.Account owner = state.account(p.owner);
        return playlistShape(base, String.valueOf(p.id), p.title, p.description, ts, p.type, p.created,
                owner, p.followers + state.playlistFollowers(p.id),
                viewer != null && viewer.followedPlaylists.contains(p.id), false, false);
    }

    /** A user playlist as PlaylistEntity (and PlaylistVO) reads it. */
    JsonObject userPlaylist(String base, State.UserPlaylist p, State.Account viewer) {
        List<Catalogue.Track> ts = new ArrayList<>();
        for (int[] item : p.items) {
            Catalogue.Track t = cat.track(item[1]);
            if (t != null) {
                ts.add(t);
            }
        }
        boolean own = viewer != null && viewer.userId == p.ownerId;
        return playlistShape(base, String.valueOf(p.id), p.title, p.description, ts, "user", p.created,
                state.account(p.ownerId), state.playlistFollowers(p.id),
                viewer != null && viewer.followedPlaylists.contains(p.id), own, own);
    }

    private JsonObject playlistShape(String base, String id, String title, String description, List<Catalogue.Track> ts,
                                     String type, String created, State.Account owner, int followers,
                                     boolean following, boolean editable, boolean removable) {
        JsonArray covers = new JsonArray();
        JsonArray coversId = new JsonArray();
        JsonArray ids = new JsonArray();
        long seconds = 0;
        for (Catalogue.Track t : ts) {
            ids.add(t.id);
            seconds += t.duration;
            if (covers.size() < 4 && !coversId.contains(Json.el(t.albumId))) {
                covers.add(img(base, "album", t.albumId));
                coversId.add(t.albumId);
            }
        }
        String cover = img(base, "playlist", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("Id", Catalogue.toInt(id));
        o.addProperty("idPlaylist", id);
        o.addProperty("title", title);
        o.addProperty("Title", title);
        o.addProperty("name", title);
        o.addProperty("description", description);
        o.addProperty("Description", description);
        o.addProperty("pathCover", cover);
        o.addProperty("pathCoverHD", cover);
        o.addProperty("playlistCoverPath", cover);
        o.addProperty("image", cover);
        o.add("covers", covers);
        o.add("coversId", coversId);
        o.add("idPhonograms", ids);
        o.addProperty("numTracks", ts.size());
        o.addProperty("total_time", String.valueOf(seconds));
        o.addProperty("totalTime", String.valueOf(seconds));
        o.addProperty("playlistType", type);
        o.addProperty("dtCreation", created);
        o.addProperty("isExecuting", 0);
        o.addProperty("isFav", following ? 1 : 0);
        o.addProperty("followers", followers);
        o.addProperty("num_followers", String.valueOf(followers));
        o.addProperty("numFollowers", followers);
        o.addProperty("isFollowing", following);
        o.addProperty("isPublic", true);
        o.addProperty("isPublished", true);
        o.addProperty("isEmpty", ts.isEmpty());
        o.addProperty("editable", editable);
        o.addProperty("removable", removable);
        o.addProperty("user_id", owner == null ? "" : String.valueOf(owner.userId));
        o.addProperty("userId", owner == null ? "" : String.valueOf(owner.userId));
        o.addProperty("user_first_name", owner == null ? "" : owner.name);
        o.addProperty("user_last_name", owner == null ? "" : owner.secName);
        o.addProperty("userPhoto", owner == null ? "" : img(base, "user", owner.userId));
        return o;
    }

    /* ---------- radios ---------- */

    /** A station in the radio directory's keys (Darstations.Station, StationModel, MiRadio). */
    JsonObject station(String base, Catalogue.Radio r) {
        String stream = radioStream(base, r);
        JsonObject o = new JsonObject();
        o.addProperty("station_id", r.id);
        o.addProperty("stationId", r.id);
        o.addProperty("callsign", r.callsign);
        o.addProperty("callSign", r.callsign);
        o.addProperty("description", r.description);
        o.addProperty("band", r.band);
        o.addProperty("dial", r.dial);
        o.addProperty("bitrate", "64");
        o.addProperty("encoding", "talk".equals(r.kind) ? "pls" : "wav");
        o.addProperty("genre", r.genre);
        o.addProperty("city", r.city);
        o.addProperty("state", r.state);
        o.addProperty("stateName", r.state);
        o.addProperty("country", r.country);
        o.addProperty("countryCode", r.country);
        o.addProperty("stateCode", r.state);
        o.addProperty("language", "BR".equals(r.country) ? "pt" : "es");
        o.addProperty("slogan", r.slogan);
        o.addProperty("imageurl", img(base, "radio", r.id));
        o.addProperty("imageUrl", img(base, "radio", r.id));
        o.addProperty("imageURL", img(base, "radio", r.id));
        o.addProperty("streamingUrl", stream);
        o.addProperty("streamingURL", stream);
        o.addProperty("url", stream);
        o.addProperty("websiteurl", base + "/");
        o.addProperty("email", "");
        o.addProperty("phone", "");
        o.addProperty("zipcode", "");
        o.addProperty("status", "1");
        o.addProperty("kind", r.kind);
        return o;
    }

    /** A station as the app's Radio model reads it. */
    JsonObject radio(String base, Catalogue.Radio r, State.Account viewer) {
        String stream = radioStream(base, r);
        return Json.obj(
                "radioId", r.id,
                "radioName", r.callsign,
                "radioNameLabel", r.description,
                "dial", r.dial,
                "band", r.band,
                "isFavorite", viewer != null && viewer.favRadios.contains(r.id),
                "origin", "directory",
                "srcAPI", stream,
                "radioContentUrl", stream,
                "encoding", "talk".equals(r.kind) ? "pls" : "wav",
                "radioImageUrl", img(base, "radio", r.id),
                "radioImage", img(base, "radio", r.id),
                "radioType", r.kind,
                "state", r.state,
                "country", r.country,
                "type", 5);
    }

    /** A station as TopRadios reads it (capitalised keys). */
    JsonObject topRadio(String base, Catalogue.Radio r, int index) {
        String stream = radioStream(base, r);
        return Json.obj(
                "Id", index + 1,
                "StationId", Catalogue.toInt(r.id),
                "Name", r.callsign,
                "Description", r.description,
                "Band", r.band,
                "Dial", r.dial,
                "City", r.city,
                "State", r.state,
                "Country", r.country,
                "CountryId", 1,
                "GroupId", 1,
                "Genre", r.genre,
                "Encoding", "talk".equals(r.kind) ? "pls" : "wav",
                "encoding", "talk".equals(r.kind) ? "pls" : "wav",
                "ImageUrl", img(base, "radio", r.id),
                "IsActive", true,
                "StreamingURL", stream);
    }

    /* ---------- podcasts ---------- */

    JsonObject podcast(String base, Catalogue.Podcast p) {
        return Json.obj(
                "ShowId", p.id,
                "Title", p.title,
                "Description", p.description,
                "Subtitle", p.subtitle,
                "Author", p.author,
                "ImageUrl", img(base, "podcast", p.id),
                "FeederUrl", rss(base, p.id),
                "ShowGenre", p.genre,
                "Language", p.language,
                "CountryCode", p.country);
    }

    /* ---------- users ---------- */

    /** A user as the app's User model reads it (profile detail, social user). */
    JsonObject user(String base, State.Account a, State.Account viewer) {
        State.Group g = state.groupOf(a.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("user_id", String.valueOf(a.userId));
        o.addProperty("social_id", a.socialId);
        o.addProperty("name", a.name);
        o.addProperty("secName", a.secName);
        o.addProperty("user_name", a.fullName());
        o.addProperty("email", a.email == null ? "" : a.email);
        o.addProperty("borndate", a.borndate == null ? "" : a.borndate);
        o.addProperty("sex", a.sex == null ? "" : a.sex);
        o.addProperty("user_photo", img(base, "user", a.userId));
        o.addProperty("user_country", a.country);
        o.addProperty("user_city", "");
        o.addProperty("isPublic", String.valueOf(a.isPublic));
        o.addProperty("netUserType", a.loginMethod);
        o.addProperty("onBoarding", a.onBoarding);
        o.addProperty("num_followers", state.followersOf(a.userId).size());
        o.addProperty("num_follows", a.followedUsers.size());
        o.addProperty("isFollowing", viewer != null && viewer.followedUsers.contains(a.userId));
        o.addProperty("group_id", g == null ? "" : String.valueOf(g.id));
        o.addProperty("is_manager_group", g != null && g.managerId == a.userId);
        if (a.facebookId != null) {
            o.addProperty("facebookId", a.facebookId);
        }
        o.add("availablePromotions", new JsonArray());
        JsonArray games = new JsonArray();
        games.add(game(a));
        o.add("games", games);
        return o;
    }

    /** Points a user's social activity earns (10 an activity), and the level they reach. */
    static final int[] LEVEL_MINS = {0, 30, 100, 250, 500};

    int points(State.Account a) {
        synchronized (state) {
            return 10 * a.activities.size();
        }
    }

    static int level(int points) {
        int n = 1;
        while (n < LEVEL_MINS.length && points >= LEVEL_MINS[n]) {
            n++;
        }
        return n;
    }

    /** The user's default game (Game: type, points, level with its bounds). */
    JsonObject game(State.Account a) {
        int points = points(a);
        int n = level(points);
        int max = n < LEVEL_MINS.length ? LEVEL_MINS[n] : LEVEL_MINS[n - 1] * 2;
        return Json.obj("id", "default", "type", "default", "points", points, "coins", 0,
                "level", Json.obj("number", n, "min", LEVEL_MINS[n - 1], "max", max));
    }

    /** UserProfile (followers and following lists). */
    JsonObject userProfile(String base, State.Account a, State.Account viewer) {
        return Json.obj(
                "user_id", String.valueOf(a.userId),
                "user_photo", img(base, "user", a.userId),
                "num_followers", state.followersOf(a.userId).size(),
                "num_following", a.followedUsers.size(),
                "isFollowing", viewer != null && viewer.followedUsers.contains(a.userId),
                "firstname", a.name,
                "lastName", a.secName,
                "name", a.fullName());
    }

    /** The login answer (LoginRegisterReq: profile and store). */
    JsonObject login(State.Account a, String token, String country) {
        Catalogue.StoreInfo s = cat.storeOrDefault(country != null ? country : a.country);
        JsonObject profile = Json.obj(
                "id", String.valueOf(a.userId),
                "token", token,
                "email", a.email == null ? "" : a.email,
                "name", a.fullName(),
                "social_id", a.socialId,
                "netUserType", a.loginMethod,
                "response", "success",
                "preview", true,
                // Every user stays on the free tier: no subscription is ever granted.
                "subscriptions", new JsonArray());
        // No top-level "response": the recovery-token sign-in reads its presence as an error.
        // The way the user signed in is the answer's loginMethodSelected, which the app stores.
        return Json.obj("profile", profile, "store", store(s), "loginMethodSelected", a.loginMethod);
    }

    /** Store (LoginRegisterReq.store) and StoreModel (store lookup) keys. */
    JsonObject store(Catalogue.StoreInfo s) {
        return Json.obj(
                "id", s.id,
                "isoCountryCode", s.isoCountryCode,
                "name", s.name,
                "countryName", s.countryName,
                "language", s.language,
                "siteUrl", "",
                "currencySymbol", s.currencySymbol,
                "currencyCode", s.currencyCode,
                "currencyName", s.currencyName,
                "codeInternational", s.codeInternational,
                "isTag", false,
                "plans", new JsonObject()); // StoreModel reads plans as an object keyed by plan
    }
}
