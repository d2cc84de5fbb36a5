/*
 * Stand-in for the app's backend (see Backend): the catalogue side of the REST API and CDN: home
 * tops and genres (top/), editorial playlists (playlistapi/), artists, albums, tracks, search,
 * recommendations, events, share links, single play (one device playing per account), play
 * metrics, and the time-machine file.
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Music {

    private final Backend b;
    private final Catalogue cat;
    private final State state;
    private final Shapes shapes;

    Music(Backend b) {
        this.b = b;
        this.cat = b.catalogue;
        this.state = b.state;
        this.shapes = b.shapes;
    }

    private State.Account viewer(Call c) {
        return state.session(c.token());
    }

    Reply handle(Call c, String controller, String action) {
        switch (controller) {
            case "top":
                return top(c, action);
            case "playlistapi":
            case "playlist":
                return playlists(c, action);
            case "artist":
                return artist(c, action);
            case "album":
                return album(c, action);
            case "track":
            case "phonogram":
            case "music":
                return track(c, action);
            case "search":
                return search(c, action);
            case "user":
                return recommendations(c);
            case "singleplaycontroller":
                return singlePlay(c, action);
            case "metricscontroller":
            case "metrics":
                return metrics(c, action);
            case "event":
            case "events":
                return action.equals("share") ? share(c, "event", action) : events(c);
            case "genre":
            case "genres":
                return action.contains("image") ? genreImages(c) : genreButtons(c);
            case "linkfire":
                return Reply.json(Json.obj("success", true));
            case "dj":
                return share(c, "dj", action);
            default:
                if (action.equals("share")) {
                    return share(c, controller, action);
                }
                return Reply.notFound(controller + "/" + action);
        }
    }

    /* ---------- top/ ---------- */

    private Reply top(Call c, String action) {
        switch (action) {
            case "listgenres":
            case "genres": {
                JsonArray arr = new JsonArray();
                for (Catalogue.Genre g : cat.genres) {
                    arr.add(Json.obj("genreName", g.name(c.lang()), "genreAlias", g.alias));
                }
                return Reply.json(arr);
            }
            case "collection": {
                String plId = c.param("plId");
                State.Account v = viewer(c);
                if (plId != null) {
                    Catalogue.Playlist p = cat.playlist(plId);
                    if (p != null) {
                        return Reply.json(shapes.tracks(c.base(), cat.tracksOf(p), v));
                    }
                    State.UserPlaylist u = state.userPlaylists.get(Catalogue.toInt(plId));
                    if (u == null) {
                        return Reply.notFound("playlist " + plId);
                    }
                    return Reply.json(userPlaylistTracks(c, u, v));
                }
                return Reply.json(shapes.tracks(c.base(), Catalogue.page(cat.topTracks(), c.intParam(0, "start"), c.intParam(50, "size")), v));
            }
            case "eventdetail": {
                String id = c.param("eventId", "id");
                Catalogue.Event e = cat.event(id);
                // The app asks by the entity id its events list gives (the artist's id).
                for (int i = 0; e == null && i < cat.events.size(); i++) {
                    e = id != null && id.equals(String.valueOf(cat.events.get(i).artistId)) ? cat.events.get(i) : null;
                }
                if (e == null) {
                    return Reply.notFound("event");
                }
                return Reply.json(event(c, e));
            }
            case "getpromoplaylists":
            case "promoplaylists": {
                JsonArray arr = new JsonArray();
                for (Catalogue.Playlist p : cat.playlists) {
                    if ("free".equals(p.type)) {
                        arr.add(shapes.playlist(c.base(), p, viewer(c)));
                    }
                }
                return Reply.json(Json.obj("playlists", arr));
            }
            case "events":
            case "listevents":
            case "topevents":
                return events(c);
            case "playlists":
            case "topplaylists":
            case "getapptopstopplaylists": {
                // With a genre, that genre's playlists; else the top ones.
                Catalogue.Genre g = cat.genre(c.paramOr("", "genre", "category"));
                return playlistList(c, p -> g == null ? p.top : p.genre.equals(g.alias));
            }
            case "freeplaylists":
            case "free": {
                Catalogue.Genre g = cat.genre(c.paramOr("", "genre", "category"));
                return playlistList(c, p -> "free".equals(p.type) && (g == null || p.genre.equals(g.alias)));
            }
            case "genrebuttons":
            case "buttons":
                return genreButtons(c);
            case "genreimages":
                return genreImages(c);
            case "radios":
            case "topradios":
                return topRadios(c);
            default:
                if (action.contains("tops") || action.contains("home")) {
                    return appTops(c);
                }
                if (action.contains("free")) {
                    return playlistList(c, p -> "free".equals(p.type));
                }
                if (action.contains("playlist")) {
                    return playlistList(c, p -> p.top);
                }
                if (action.contains("event")) {
                    return events(c);
                }
                if (action.contains("radio")) {
                    return topRadios(c);
                }
                if (action.contains("genre") && action.contains("image")) {
                    return genreImages(c);
                }
                if (action.contains("genre") || action.contains("button")) {
                    return genreButtons(c);
                }
                return Reply.notFound("top/" + action);
        }
    }

    private Reply topRadios(Call c) {
        JsonArray arr = new JsonArray();
        int i = 0;
        for (Catalogue.Radio r : cat.radiosOf(c.country())) {
            arr.add(shapes.topRadio(c.base(), r, i++));
        }
        return Reply.json(arr);
    }

    private interface PlaylistFilter {
        boolean keep(Catalogue.Playlist p);
    }

    private Reply playlistList(Call c, PlaylistFilter f) {
        List<Catalogue.Playlist> list = new ArrayList<>();
        for (Catalogue.Playlist p : cat.playlists) {
            if (f.keep(p)) {
                list.add(p);
            }
        }
        JsonArray arr = new JsonArray();
        for (Catalogue.Playlist p : Catalogue.page(list, c.intParam(0, "start"), c.intParam(0, "size"))) {
            arr.add(playlistVO(c, p));
        }
        return Reply.json(arr);
    }

    /** A playlist with the owner object PlaylistVO keeps. */
    JsonObject playlistVO(Call c, Catalogue.Playlist p) {
        JsonObject o = shapes.playlist(c.base(), p, viewer(c));
        State.Account owner = state.account(p.owner);
        o.add("user", Json.obj("id", String.valueOf(p.owner), "firstName", owner == null ? "" : owner.name,
                "lastName", owner == null ? "" : owner.secName));
        return o;
    }

    /** The home tops (GetAppTopsVO, read by GetAppTopsParser), for "general" or one genre. */
    private Reply appTops(Call c) {
        String category = c.param("category", "genre", "cat");
        Catalogue.Genre genre = category == null || category.equalsIgnoreCase("general") ? null : cat.genre(category);
        String g = genre == null ? null : genre.alias;
        String base = c.base();
        State.Account v = viewer(c);

        List<Catalogue.Album> albums = new ArrayList<>();
        for (Catalogue.Album a : cat.albums) {
            if (g == null || a.genre.equals(g)) {
                albums.add(a);
            }
        }
        List<Catalogue.Album> byDate = new ArrayList<>(albums);
        byDate.sort(Comparator.comparing((Catalogue.Album a) -> a.releaseDate).reversed());
        List<Catalogue.Album> byPlays = new ArrayList<>(albums);
        byPlays.sort(Comparator.comparingInt((Catalogue.Album a) -> -albumPlays(a)));
        List<Catalogue.Playlist> playlists = new ArrayList<>();
        for (Catalogue.Playlist p : cat.playlists) {
            if (g == null || p.genre.equals(g)) {
                playlists.add(p);
            }
        }

        JsonArray banners = new JsonArray();
        for (Catalogue.Album a : Catalogue.page(byDate, 0, 2)) {
            JsonObject o = shapes.album(base, a, v);
            o.addProperty("entidade", "album");
            o.addProperty("image", Shapes.img(base, "album", a.id));
            o.addProperty("url", "");
            banners.add(o);
        }
        for (Catalogue.Playlist p : Catalogue.page(playlists, 0, 1)) {
            banners.add(Json.obj("entidade", "playlist", "id", String.valueOf(p.id), "title", p.title,
                    "image", Shapes.img(base, "playlist", p.id), "url", ""));
        }

        JsonArray highlightList = new JsonArray();
        for (Catalogue.Playlist p : Catalogue.page(playlists, 0, 3)) {
            highlightList.add(Json.obj("entidade", "playlist", "type", "Playlist", "id", String.valueOf(p.id), "title", p.title,
                    "subtitle", p.description, "image", Shapes.img(base, "playlist", p.id)));
        }
        for (Catalogue.Album a : Catalogue.page(byDate, 0, 3)) {
            highlightList.add(Json.obj("entidade", "album", "type", "Album", "id", String.valueOf(a.id), "title", a.title,
                    "subtitle", cat.artistNames(a.artistIds), "image", Shapes.img(base, "album", a.id)));
        }

        JsonArray topPlaylists = new JsonArray();
        JsonArray moods = new JsonArray();
        JsonArray entityPlaylists = new JsonArray();
        for (Catalogue.Playlist p : playlists) {
            if (p.top) {
                topPlaylists.add(playlistVO(c, p));
            }
            if (p.mood) {
                moods.add(Json.obj("id", p.id, "title", p.title, "pathCover", Shapes.img(base, "playlist", p.id),
                        "pathCoverHD", Shapes.img(base, "playlist", p.id), "user_first_name", "Editorial",
                        "playlistType", p.type));
            }
            entityPlaylists.add(shapes.playlist(base, p, v));
        }

        JsonArray releases = new JsonArray();
        JsonArray singles = new JsonArray();
        JsonArray topAlbums = new JsonArray();
        JsonArray hints = new JsonArray();
        for (Catalogue.Album a : byDate) {
            JsonObject o = shapes.album(base, a, v);
            o.addProperty("albumId", a.id);
            if (a.single || cat.tracksOfAlbum(a.id).size() == 1) {
                singles.add(o);
            } else if (releases.size() < 8) {
                releases.add(o);
            }
        }
        for (Catalogue.Album a : Catalogue.page(byPlays, 0, 10)) {
            JsonObject o = shapes.album(base, a, v);
            o.addProperty("albumId", a.id);
            topAlbums.add(o);
        }
        for (Catalogue.Album a : Catalogue.page(byPlays, 10, 4)) {
            JsonObject o = shapes.album(base, a, v);
            o.addProperty("albumId", a.id);
            hints.add(o);
        }
        JsonArray tracks = new JsonArray();
        for (Catalogue.Track t : Catalogue.page(g == null ? cat.topTracks() : cat.tracksOfGenre(g), 0, 20)) {
            tracks.add(shapes.trackPt(base, t));
        }
        JsonObject o = new JsonObject();
        o.addProperty("category", genre == null ? "general" : genre.alias);
        o.add("banners", banners);
        o.add("highlights", Json.obj("title", genre == null ? "Lo nuevo" : "Lo nuevo en " + genre.name(c.lang()), "list", highlightList));
        o.add("topPlaylists", topPlaylists);
        o.add("playlists", entityPlaylists);
        o.add("moods", moods);
        o.add("releases", releases);
        o.add("singles", singles);
        o.add("topAlbums", topAlbums);
        o.add("hints", hints);
        o.add("tracks", tracks);
        return Reply.json(o);
    }

    private int albumPlays(Catalogue.Album a) {
        int n = 0;
        for (Catalogue.Track t : cat.tracksOfAlbum(a.id)) {
            n += t.plays + state.trackPlays.getOrDefault(t.id, 0) * 1000;
        }
        return n;
    }

    private Reply genreButtons(Call c) {
        Catalogue.StoreInfo s = cat.storeOrDefault(c.country());
        JsonArray arr = new JsonArray();
        int i = 1;
        for (Catalogue.Genre g : cat.genres) {
            arr.add(Json.obj("idStore", String.valueOf(s.id), "idGenre", String.valueOf(i), "name", g.name(c.lang()),
                    "idCms", "genre-" + g.alias, "alias", g.alias, "color", g.color,
                    "image", Shapes.img(c.base(), "genre", g.alias)));
            i++;
        }
        return Reply.json(arr);
    }

    private Reply genreImages(Call c) {
        JsonArray arr = new JsonArray();
        for (Catalogue.Genre g : cat.genres) {
            arr.add(Json.obj("id", g.alias, "title", g.name(c.lang()), "imageUrl", Shapes.img(c.base(), "genre", g.alias),
                    "alias", g.alias, "color", g.color));
        }
        return Reply.json(arr);
    }

    /* ---------- events ---------- */

    JsonObject event(Call c, Catalogue.Event e) {
        String partnerUrl = c.base() + "/info/tickets/" + e.id;
        return Json.obj(
                "entityId", String.valueOf(e.artistId),
                "eventId", e.id,
                "headline", e.headline,
                "place", e.place,
                "partner", e.partner,
                "partnerUrl", partnerUrl,
                "image", Shapes.img(c.base(), "artist", e.artistId),
                "img", Shapes.img(c.base(), "artist", e.artistId),
                "url", partnerUrl,
                "description", e.description,
                "date", e.date,
                "data_fim", e.endDate);
    }

    private Reply events(Call c) {
        String artist = c.param("artistId", "entityId", "idArtist");
        String country = c.country();
        JsonArray arr = new JsonArray();
        for (Catalogue.Event e : cat.events) {
            if (artist != null && !artist.equals(String.valueOf(e.artistId))) {
                continue;
            }
            if (artist == null && country != null && !country.equals(e.country) && !"MX".equals(country)) {
                continue;
            }
            arr.add(event(c, e));
        }
        return Reply.json(arr);
    }

    /* ---------- playlists ---------- */

    private Reply playlists(Call c, String action) {
        if (action.equals("playlistbyid") || action.equals("detail") || action.equals("byid")) {
            String ids = c.param("playlistids", "playlistId", "plId", "id");
            JsonArray arr = new JsonArray();
            State.Account v = viewer(c);
            for (String id : Call.list(ids)) {
                Catalogue.Playlist p = cat.playlist(id);
                if (p != null) {
                    arr.add(shapes.playlist(c.base(), p, v));
                    continue;
                }
                State.UserPlaylist u = state.userPlaylists.get(Catalogue.toInt(id));
                if (u != null) {
                    arr.add(shapes.userPlaylist(c.base(), u, v));
                }
            }
            if (arr.size() == 0) {
                return Reply.notFound("playlist " + ids);
            }
            return Reply.json(arr);
        }
        if (action.equals("share")) {
            return share(c, "playlist", action);
        }
        if (action.contains("artist")) {
            return playlistsByArtist(c, c.param("artistId", "idArtist", "id"));
        }
        return b.libraryHandle(c, "playlistapi", action);
    }

    private Reply playlistsByArtist(Call c, String artistId) {
        Integer id = Catalogue.toInt(artistId);
        JsonArray arr = new JsonArray();
        for (Catalogue.Playlist p : cat.playlists) {
            boolean has = false;
            for (Catalogue.Track t : cat.tracksOf(p)) {
                has |= id != null && t.artistIds.contains(id);
            }
            if (has) {
                JsonObject o = shapes.playlist(c.base(), p, viewer(c));
                o.addProperty("idPlaylist", String.valueOf(p.id));
                arr.add(o);
            }
        }
        return Reply.json(arr);
    }

    /* ---------- artists, albums, tracks ---------- */

    private Reply artist(Call c, String action) {
        String id = c.param("query", "artistId", "idArtist", "id");
        if (id == null && c.segments.size() > 2) {
            id = c.segments.get(2);
        }
        State.Account v = viewer(c);
        if (action.equals("top") || action.equals("topartists") || action.equals("onboarding")) {
            return artistTop(c);
        }
        if (action.equals("search")) {
            return search(c, "artist");
        }
        if (action.equals("share")) {
            return share(c, "artist", action);
        }
        Catalogue.Artist a = cat.artist(id);
        if (a == null) {
            return Reply.json(404, Json.obj("error", "ARTIST_NOT_FOUND", "code", "ARTIST_NOT_FOUND"));
        }
        switch (action) {
            case "tracks":
            case "toptracks":
            case "collections":
                return Reply.json(shapes.tracks(c.base(),
                        Catalogue.page(cat.tracksOfArtist(a.id), c.intParam(0, "start", "index"), c.intParam(0, "size", "limit")), v));
            case "releases":
            case "albums": {
                JsonArray arr = new JsonArray();
                for (Catalogue.Album al : Catalogue.page(cat.albumsOfArtist(a.id), c.intParam(0, "start"), c.intParam(0, "size"))) {
                    arr.add(shapes.album(c.base(), al, v));
                }
                return Reply.json(arr);
            }
            case "similar": {
                JsonArray arr = new JsonArray();
                for (Catalogue.Artist o : cat.similarArtists(a.id)) {
                    arr.add(shapes.artist(c.base(), o, v));
                }
                return Reply.json(arr);
            }
            case "playlists":
            case "playlistbyartist":
                return playlistsByArtist(c, String.valueOf(a.id));
            case "events":
                return events(c);
            default: {
                JsonObject o = shapes.artist(c.base(), a, v);
                o.addProperty("numAlbums", cat.albumsOfArtist(a.id).size());
                o.addProperty("numTracks", cat.tracksOfArtist(a.id).size());
                return Reply.json(o);
            }
        }
    }

    /** Artists to choose from at onboarding (ArtistTop), filtered by "term" when given. */
    private Reply artistTop(Call c) {
        String term = c.param("term", "query", "q");
        State.Account v = viewer(c);
        List<Catalogue.Artist> list = new ArrayList<>();
        for (Catalogue.Artist a : cat.artists) {
            if (Catalogue.matches(term, a.name, a.genre)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt((Catalogue.Artist a) -> -a.followers));
        JsonArray arr = new JsonArray();
        for (Catalogue.Artist a : Catalogue.page(list, c.intParam(0, "start", "page"), c.intParam(0, "size", "limit"))) {
            JsonObject o = shapes.artist(c.base(), a, v);
            o.addProperty("selected", v != null && v.favArtists.contains(a.id));
            arr.add(o);
        }
        return Reply.json(arr);
    }

    private Reply album(Call c, String action) {
        if (action.equals("search")) {
            return search(c, "album");
        }
        if (action.equals("share")) {
            return share(c, "album", action);
        }
        String id = c.param("albumId", "idAlbum", "id");
        if (id == null && c.segments.size() > 2) {
            id = c.segments.get(2);
        }
        Catalogue.Album a = cat.album(id);
        if (a == null) {
            return Reply.json(404, Json.obj("error", "ALBUM_NOT_FOUND", "code", "ALBUM_NOT_FOUND"));
        }
        State.Account v = viewer(c);
        List<Catalogue.Track> ts = cat.tracksOfAlbum(a.id);
        if (action.contains("track") || action.equals("tracks") || action.equals("phonograms")) {
            return Reply.json(shapes.tracks(c.base(), ts, v));
        }
        JsonObject o = shapes.album(c.base(), a, v);
        o.add("trackList", shapes.tracks(c.base(), ts, v));
        return Reply.json(o);
    }

    private Reply track(Call c, String action) {
        if (action.equals("search")) {
            return search(c, "track");
        }
        if (action.equals("share")) {
            return share(c, "track", action);
        }
        String id = c.param("phonogramId", "trackId", "id", "idPhonogram");
        if (id == null && c.segments.size() > 2) {
            id = c.segments.get(2);
        }
        Catalogue.Track t = cat.track(id);
        if (t == null) {
            return Reply.json(404, Json.obj("error", "PHONOGRAM_NOT_FOUND", "code", "PHONOGRAM_NOT_FOUND"));
        }
        Catalogue.Album al = cat.album(t.albumId);
        JsonObject o = shapes.track(c.base(), t, 0, viewer(c));
        o.addProperty("id", t.id);
        o.add("album", Json.obj("id", t.albumId, "name", al == null ? "" : al.title, "cover", Shapes.img(c.base(), "album", t.albumId)));
        JsonArray artists = new JsonArray();
        for (Integer aid : t.artistIds) {
            Catalogue.Artist ar = cat.artist(aid);
            artists.add(Json.obj("id", String.valueOf(aid), "name", ar == null ? "" : ar.name, "picture", Shapes.img(c.base(), "artist", aid)));
        }
        o.add("artists", artists);
        return Reply.json(o);
    }

    /* ---------- search ---------- */

    private Reply search(Call c, String action) {
        String term = c.param("term", "query", "q", "search", "text");
        if (term == null && c.after("term") != null) {
            term = c.after("term");
        }
        int start = c.intParam(0, "start", "page");
        State.Account v = viewer(c);
        switch (action) {
            case "track":
            case "tracks": {
                List<Catalogue.Track> ts = new ArrayList<>();
                for (Catalogue.Track t : cat.topTracks()) {
                    Catalogue.Album al = cat.album(t.albumId);
                    if (Catalogue.matches(term, t.title, al == null ? null : al.title, cat.artistNames(t.artistIds))) {
                        ts.add(t);
                    }
                }
                return Reply.json(shapes.tracks(c.base(), Catalogue.page(ts, start, c.intParam(0, "size", "limit")), v));
            }
            case "album":
            case "albums": {
                JsonArray arr = new JsonArray();
                for (Catalogue.Album a : cat.albums) {
                    if (Catalogue.matches(term, a.title, cat.artistNames(a.artistIds))) {
                        arr.add(shapes.album(c.base(), a, v));
                    }
                }
                return Reply.json(arr);
            }
            case "artist":
            case "artists": {
                JsonArray arr = new JsonArray();
                for (Catalogue.Artist a : cat.artists) {
                    if (Catalogue.matches(term, a.name)) {
                        arr.add(shapes.artist(c.base(), a, v));
                    }
                }
                return Reply.json(arr);
            }
            default:
                return predictive(c, term, v);
        }
    }

    /** The predictive search answer NewSearchPredictiveParser reads: response.prediction.{kind}.{item}[]. */
    private Reply predictive(Call c, String term, State.Account v) {
        String base = c.base();
        int max = c.intParam(20, "size", "limit", "max");
        int maxTracks = c.intParam(max, "maxTracks", "tracks", "max_tracks");
        int maxArtists = c.intParam(max, "maxArtists", "artists", "max_artists");
        int maxAlbums = c.intParam(max, "maxAlbums", "albums", "max_albums");
        int maxPlaylists = c.intParam(max, "maxPlaylists", "playlists", "max_playlists");
        int maxRadios = c.intParam(max, "maxRadios", "radios", "max_radios");
        int maxUsers = c.intParam(max, "maxUsers", "users", "max_users");

        JsonArray tracks = new JsonArray();
        for (Catalogue.Track t : cat.topTracks()) {
            Catalogue.Album al = cat.album(t.albumId);
            if (tracks.size() < maxTracks && Catalogue.matches(term, t.title, al == null ? null : al.title, cat.artistNames(t.artistIds))) {
                tracks.add(Json.obj("id", t.id, "title", t.title, "image", Shapes.img(base, "album", t.albumId),
                        "recorder", Json.obj("id", 1), "album", Json.obj("id", t.albumId, "title", al == null ? "" : al.title),
                        "talent", talents(base, t.artistIds), "duration", t.duration));
            }
        }
        JsonArray artists = new JsonArray();
        for (Catalogue.Artist a : cat.artists) {
            if (artists.size() < maxArtists && Catalogue.matches(term, a.name)) {
                artists.add(Json.obj("id", String.valueOf(a.id), "name", a.name, "image", Shapes.img(base, "artist", a.id)));
            }
        }
        JsonArray albums = new JsonArray();
        for (Catalogue.Album a : cat.albums) {
            if (albums.size() < maxAlbums && Catalogue.matches(term, a.title, cat.artistNames(a.artistIds))) {
                albums.add(Json.obj("id", a.id, "title", a.title, "image", Shapes.img(base, "album", a.id),
                        "track_quantity", cat.tracksOfAlbum(a.id).size(), "talent", talents(base, a.artistIds)));
            }
        }
        JsonArray playlists = new JsonArray();
        for (Catalogue.Playlist p : cat.playlists) {
            if (playlists.size() < maxPlaylists && Catalogue.matches(term, p.title, p.description)) {
                playlists.add(Json.obj("id", p.id, "name", p.title, "image", Shapes.img(base, "playlist", p.id),
                        "ID_PHONOGRAM", p.trackIds, "owner", "Editorial"));
            }
        }
        synchronized (state) {
            for (State.UserPlaylist p : state.userPlaylists.values()) {
                State.Account owner = state.account(p.ownerId);
                if (playlists.size() < maxPlaylists && owner != null && owner.isPublic && Catalogue.matches(term, p.title)) {
                    List<Integer> ids = new ArrayList<>();
                    for (int[] item : p.items) {
                        ids.add(item[1]);
                    }
                    playlists.add(Json.obj("id", p.id, "name", p.title, "image", Shapes.img(base, "playlist", p.id),
                            "ID_PHONOGRAM", ids, "owner", owner.fullName()));
                }
            }
        }
        JsonArray radios = new JsonArray();
        for (Catalogue.Radio r : cat.radios) {
            if (radios.size() < maxRadios && Catalogue.matches(term, r.callsign, r.description, r.genre, r.city)) {
                radios.add(Json.obj("id", r.id, "callsign", r.callsign, "image", Shapes.img(base, "radio", r.id),
                        "artist", r.slogan, "title", r.description));
            }
        }
        JsonArray users = new JsonArray();
        synchronized (state) {
            for (State.Account a : state.accounts.values()) {
                if (users.size() < maxUsers && !a.anonymous && a.isPublic && a.name != null && !a.name.isEmpty()
                        && Catalogue.matches(term, a.fullName())) {
                    users.add(Json.obj("id", String.valueOf(a.userId), "email", a.email == null ? "" : a.email,
                            "partnerUserId", a.socialId, "followers", state.followersOf(a.userId).size(),
                            "follows", a.followedUsers.size(),
                            "metadatas", Json.obj("firstname", a.name, "lastname", a.secName, "name", a.fullName(),
                                    "agreement", a.isPublic, "image", Shapes.img(base, "user", a.userId))));
                }
            }
        }
        // Podcast shows by title, author or description, in the podcast directory's shape.
        int maxPodcasts = c.intParam(max, "maxPodcasts", "podcasts", "max_podcasts");
        JsonArray podcasts = new JsonArray();
        for (Catalogue.Podcast p : cat.podcasts) {
            if (podcasts.size() < maxPodcasts && Catalogue.matches(term, p.title, p.author, p.description)) {
                podcasts.add(shapes.podcast(base, p));
            }
        }
        JsonObject prediction = new JsonObject();
        prediction.add("podcasts", Json.obj("podcast", podcasts));
        prediction.add("tracks", Json.obj("track", tracks));
        prediction.add("artists", Json.obj("artist", artists));
        prediction.add("albums", Json.obj("album", albums));
        prediction.add("playlists", Json.obj("playlist", playlists));
        prediction.add("radios", Json.obj("radio", radios));
        prediction.add("users", Json.obj("user", users));
        // The best result: an exact artist name first, else the first track, album, playlist, radio.
        JsonObject best = new JsonObject();
        JsonObject exactArtist = null;
        for (int i = 0; i < artists.size(); i++) {
            JsonObject a = artists.get(i).getAsJsonObject();
            if (term != null && Catalogue.fold(a.get("name").getAsString()).equals(Catalogue.fold(term))) {
                exactArtist = a;
            }
        }
        if (exactArtist != null) {
            best.add("artist", Json.arr(exactArtist));
        } else if (tracks.size() > 0) {
            best.add("track", Json.arr(tracks.get(0)));
        } else if (albums.size() > 0) {
            best.add("album", Json.arr(albums.get(0)));
        } else if (artists.size() > 0) {
            best.add("artist", Json.arr(artists.get(0)));
        } else if (playlists.size() > 0) {
            best.add("playlist", Json.arr(playlists.get(0)));
        } else if (radios.size() > 0) {
            best.add("radio", Json.arr(radios.get(0)));
        } else if (users.size() > 0) {
            best.add("user", Json.arr(users.get(0)));
        }
        prediction.add("bestresults", best);
        return Reply.json(Json.obj("response", Json.obj("prediction", prediction, "term", term == null ? "" : term)));
    }

    private JsonArray talents(String base, List<Integer> ids) {
        JsonArray arr = new JsonArray();
        for (Integer id : ids) {
            Catalogue.Artist a = cat.artist(id);
            arr.add(Json.obj("id", String.valueOf(id), "name", a == null ? "" : a.name, "image", Shapes.img(base, "artist", id)));
        }
        return arr;
    }

    /* ---------- recommendations ---------- */

    /** user/recommend: artists and tracks near a seed track/artist id or a genre. */
    private Reply recommendations(Call c) {
        String genre = c.after("genre");
        String seed = c.after("seed");
        State.Account v = viewer(c);
        Set<String> genres = new LinkedHashSet<>();
        Set<Integer> exclude = new LinkedHashSet<>();
        if (genre != null) {
            Catalogue.Genre g = cat.genre(genre);
            if (g != null) {
                genres.add(g.alias);
            }
        } else if (seed != null) {
            Catalogue.Track t = cat.track(seed);
            Catalogue.Artist a = cat.artist(seed);
            if (t != null) {
                genres.add(t.genre);
                exclude.add(t.id);
            } else if (a != null) {
                genres.add(a.genre);
            }
        }
        if (genres.isEmpty() && v != null) {
            for (Integer id : v.favArtists) {
                Catalogue.Artist a = cat.artist(id);
                if (a != null) {
                    genres.add(a.genre);
                }
            }
            for (State.Play p : v.plays) {
                Catalogue.Track t = "track".equals(p.type) ? cat.track(p.id) : null;
                if (t != null) {
                    genres.add(t.genre);
                }
            }
        }
        if (genres.isEmpty()) {
            return Reply.json(404, Json.obj("error", Json.obj("code", "NO_RECOMMENDATIONS", "message", "Nothing to recommend from"),
                    "status", "error", "code", "NO_RECOMMENDATIONS"));
        }
        JsonArray artists = new JsonArray();
        JsonArray tracks = new JsonArray();
        for (Catalogue.Artist a : cat.artists) {
            if (genres.contains(a.genre)) {
                artists.add(shapes.artist(c.base(), a, v));
            }
        }
        for (Catalogue.Track t : cat.topTracks()) {
            if (genres.contains(t.genre) && !exclude.contains(t.id) && tracks.size() < 20) {
                tracks.add(shapes.track(c.base(), t, 0, v));
            }
        }
        return Reply.json(Json.obj("status", "success", "recommended_artists", artists, "recommended_tracks", tracks));
    }

    /* ---------- share ---------- */

    private Reply share(Call c, String type, String action) {
        String id = c.param("id");
        String title;
        String image;
        switch (type) {
            case "album": {
                Catalogue.Album a = cat.album(id);
                title = a == null ? null : a.title + " - " + cat.artistNames(a.artistIds);
                image = Shapes.img(c.base(), "album", id);
                break;
            }
            case "artist": {
                Catalogue.Artist a = cat.artist(id);
                title = a == null ? null : a.name;
                image = Shapes.img(c.base(), "artist", id);
                break;
            }
            case "track": {
                Catalogue.Track t = cat.track(id);
                title = t == null ? null : t.title + " - " + cat.artistNames(t.artistIds);
                image = t == null ? "" : Shapes.img(c.base(), "album", t.albumId);
                break;
            }
            case "radio": {
                Catalogue.Radio r = cat.radio(id);
                title = r == null ? null : r.callsign + " - " + r.dial + " " + r.band;
                image = Shapes.img(c.base(), "radio", id);
                break;
            }
            case "event": {
                Catalogue.Event e = cat.event(id);
                title = e == null ? null : e.headline;
                image = e == null ? "" : Shapes.img(c.base(), "artist", e.artistId);
                break;
            }
            case "playlist":
            case "playlistapi": {
                Catalogue.Playlist p = cat.playlist(id);
                State.UserPlaylist u = state.userPlaylists.get(Catalogue.toInt(id));
                title = p != null ? p.title : u != null ? u.title : null;
                image = Shapes.img(c.base(), "playlist", id);
                type = "playlist";
                break;
            }
            default:
                title = id;
                image = "";
        }
        if (title == null || id == null) {
            return Reply.notFound(type + " " + id);
        }
        String network = c.paramOr("facebook", "socialNetwork");
        String url = c.base() + "/share/" + type + "/" + id;
        return Reply.json(Json.obj("url", url, "shortUrl", url + "?n=" + network, "title", title,
                "description", title, "image", image, "socialNetwork", network));
    }

    /* ---------- single play ---------- */

    private final Map<Integer, String> playingDevice = new LinkedHashMap<>();

    private Reply singlePlay(Call c, String action) {
        State.Account a = viewer(c);
        String device = c.header("deviceId");
        if (a == null) {
            return Reply.json(401, Json.obj("error", "INVALID_TOKEN"));
        }
        synchronized (playingDevice) {
            if (action.startsWith("setup")) {
                // The apps send their deviceId; the web player sends none.
                playingDevice.put(a.userId, device == null ? "" : device);
                return Reply.json(Json.obj("response", "success", "status", true, "deviceId", device));
            }
            String owner = playingDevice.get(a.userId);
            boolean here = owner == null || owner.equals(device);
            return Reply.json(Json.obj("status", here, "response", here ? "success" : "ANOTHER_DEVICE_PLAYING",
                    "playingDevice", owner == null ? null : owner.isEmpty() ? "web" : "mobile"));
        }
    }

    /* ---------- metrics ---------- */

    private Reply metrics(Call c, String action) {
        String data = c.param("data", "metrics");
        JsonArray in;
        try {
            in = data == null ? new JsonArray() : com.google.gson.JsonParser.parseString(data).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.error(400, "INVALID_PARAMETER", "data is not a JSON array");
        }
        State.Account a = viewer(c);
        JsonArray out = new JsonArray();
        for (int i = 0; i < in.size(); i++) {
            JsonObject m = in.get(i).isJsonObject() ? in.get(i).getAsJsonObject() : new JsonObject();
            String date = Json.str(m, "date", State.now());
            int duration = Json.integer(m, "duration", 0);
            switch (action) {
                case "radios": {
                    String radioId = Json.str(m, "radioId", Json.str(m, "id", ""));
                    boolean ok = cat.radio(radioId) != null;
                    if (ok) {
                        synchronized (state) {
                            state.radioPlays.merge(radioId, 1, Integer::sum);
                        }
                        state.play(a, "radio", radioId);
                    }
                    out.add(Json.obj("radioId", radioId, "date", date, "duration", duration,
                            "action", Json.integer(m, "action", 0), "status", ok));
                    break;
                }
                case "podcasts": {
                    String id = Json.str(m, "id", "");
                    boolean ok = cat.podcast(id) != null;
                    if (ok && state.firstReport(a, action, Json.str(m, "key", ""), date)) {
                        synchronized (state) {
                            state.podcastPlays.merge(id, 1, Integer::sum);
                        }
                        JsonObject episode = m.get("episode") instanceof JsonObject ? (JsonObject) m.get("episode") : null;
                        state.episodeLengths.put(Json.str(episode, "id", ""), Json.str(episode, "totalDuration", ""));
                    }
                    out.add(Json.obj("key", Json.str(m, "key", ""), "id", id, "date", date, "duration", duration, "status", ok));
                    break;
                }
                case "addons":
                    // Add-on (video) plays: acknowledged, nothing to count (no add-ons are offered).
                    out.add(Json.obj("key", Json.str(m, "key", ""), "status", true));
                    break;
                default: {
                    String id = Json.str(m, "IdPhonogram", Json.str(m, "idPhonogram", Json.str(m, "phonogramId", Json.str(m, "id", ""))));
                    boolean ok = cat.track(id) != null;
                    String key = Json.str(m, "key", Json.str(m, "id", id));
                    if (ok && state.firstReport(a, action, key, date)) {
                        state.play(a, "track", id);
                    }
                    // idStatement -1 acknowledges the row: the app then deletes its row of this phonogram.
                    out.add(Json.obj("key", key, "id", Json.str(m, "id", id), "idPhonogram", Catalogue.toInt(id),
                            "idStatement", ok ? -1 : 0,
                            "date", date, "duration", duration, "status", ok));
                }
            }
        }
        return Reply.json(out);
    }

    /* ---------- time machine ---------- */

    /** Playlists by release year of their tracks (TimeMachineTask: "order" plus one entry per key). */
    Reply timeMachine(Call c) {
        Map<Integer, List<Catalogue.Playlist>> byYear = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (Catalogue.Playlist p : cat.playlists) {
            int newest = 0;
            for (Catalogue.Track t : cat.tracksOf(p)) {
                Catalogue.Album al = cat.album(t.albumId);
                newest = Math.max(newest, al == null ? 0 : al.year);
            }
            byYear.computeIfAbsent(newest, k -> new ArrayList<>()).add(p);
        }
        JsonObject o = new JsonObject();
        JsonArray order = new JsonArray();
        int position = 0;
        for (Map.Entry<Integer, List<Catalogue.Playlist>> e : byYear.entrySet()) {
            String key = "y" + e.getKey();
            order.add(key);
            JsonArray pls = new JsonArray();
            for (Catalogue.Playlist p : e.getValue()) {
                pls.add(shapes.playlist(c.base(), p, viewer(c)));
            }
            o.add(key, Json.obj("name", String.valueOf(e.getKey()), "position", position++, "playlists", pls));
        }
        o.add("order", order);
        return Reply.json(o);
    }

    /* ---------- user playlist tracks (shared with Library) ---------- */

    JsonArray userPlaylistTracks(Call c, State.UserPlaylist u, State.Account v) {
        JsonArray arr = new JsonArray();
        synchronized (state) {
            for (int[] item : u.items) {
                Catalogue.Track t = cat.track(item[1]);
                if (t != null) {
                    JsonObject o = shapes.track(c.base(), t, item[0], v);
                    o.addProperty("user_id", String.valueOf(u.ownerId));
                    arr.add(o);
                }
            }
        }
        return arr;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
