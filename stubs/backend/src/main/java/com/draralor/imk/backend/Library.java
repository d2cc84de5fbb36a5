/*
 * Stand-in for the app's backend (see Backend): each user's library and social side: favourites
 * (tracks, albums, artists, radios), user playlists (list, tracks, create, rename, reorder, add,
 * remove, delete, identified songs), playlist and user follows, the interactions snapshot,
 * activities and recent plays, public profiles and their playlists, event actions, and the push
 * token service.
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Library {

    private final Backend b;
    private final Catalogue cat;
    private final State state;
    private final Shapes shapes;

    Library(Backend b) {
        this.b = b;
        this.cat = b.catalogue;
        this.state = b.state;
        this.shapes = b.shapes;
    }

    private State.Account viewer(Call c) {
        return state.session(c.token());
    }

    private static Reply invalidToken() {
        return Reply.json(401, Json.obj("error", "INVALID_TOKEN", "code", "INVALID_TOKEN", "response", "error"));
    }

    Reply handle(Call c, String controller, String action) {
        switch (controller) {
            case "favorites":
                return favorites(c, action);
            case "userplaylist":
                return userPlaylists(c, action);
            case "playlistapi":
                return playlistApi(c, action);
            default:
                return social(c, action);
        }
    }

    /* ---------- favourites ---------- */

    private Reply favorites(Call c, String action) {
        State.Account a = viewer(c);
        if (a == null) {
            return invalidToken();
        }
        String base = c.base();
        int start = c.intParam(0, "start");
        int size = c.intParam(0, "size");
        switch (action) {
            case "list_music": {
                List<Catalogue.Track> list = new ArrayList<>();
                synchronized (state) {
                    for (Integer id : a.favTracks) {
                        Catalogue.Track t = cat.track(id);
                        if (t != null) {
                            list.add(t);
                        }
                    }
                }
                Collections.reverse(list);
                return Reply.json(shapes.tracks(base, Catalogue.page(list, start, size), a));
            }
            case "list_album": {
                JsonArray arr = new JsonArray();
                List<Integer> ids;
                synchronized (state) {
                    ids = new ArrayList<>(a.favAlbums);
                }
                Collections.reverse(ids);
                for (Integer id : Catalogue.page(ids, start, size)) {
                    Catalogue.Album al = cat.album(id);
                    if (al != null) {
                        arr.add(shapes.album(base, al, a));
                    }
                }
                return Reply.json(arr);
            }
            case "list_artist": {
                JsonArray arr = new JsonArray();
                List<Integer> ids;
                synchronized (state) {
                    ids = new ArrayList<>(a.favArtists);
                }
                Collections.reverse(ids);
                for (Integer id : Catalogue.page(ids, start, size)) {
                    Catalogue.Artist ar = cat.artist(id);
                    if (ar != null) {
                        arr.add(shapes.artist(base, ar, a));
                    }
                }
                return Reply.json(arr);
            }
            case "list_radio":
            case "list_radios":
            case "radios":
            case "list_radio_favorite": {
                JsonArray arr = new JsonArray();
                List<String> ids;
                synchronized (state) {
                    ids = new ArrayList<>(a.favRadios);
                }
                for (String id : ids) {
                    Catalogue.Radio r = cat.radio(id);
                    if (r != null) {
                        // Both the directory keys (MiRadio) and the Radio model's keys.
                        JsonObject o = shapes.station(base, r);
                        for (java.util.Map.Entry<String, JsonElement> e : shapes.radio(base, r, a).entrySet()) {
                            o.add(e.getKey(), e.getValue());
                        }
                        arr.add(o);
                    }
                }
                return Reply.json(arr);
            }
            case "toggle_phonogram_favorite":
                return toggle(c, a, "track", c.param("phonogramId", "trackId", "id"));
            case "toggle_album_favorite":
                return toggle(c, a, "album", c.param("albumId", "id"));
            case "toggle_artist_favorite":
                return toggle(c, a, "artist", c.param("artistId", "id"));
            case "add_radio_favorite":
            case "remove_radio_favorite":
            case "is_radio_favorite": {
                String id = c.param("station_id", "stationId", "radioId");
                if (cat.radio(id) == null) {
                    return Reply.json(404, Json.obj("response", "error", "error", "RADIO_NOT_FOUND"));
                }
                boolean fav;
                synchronized (state) {
                    if (action.startsWith("add")) {
                        a.favRadios.add(id);
                        state.activity(a, "favorite_radio", "radio", id);
                    } else if (action.startsWith("remove")) {
                        a.favRadios.remove(id);
                    }
                    fav = a.favRadios.contains(id);
                }
                return Reply.json(Json.obj("response", "success", "isFavorite", fav, "success", true));
            }
            case "hasuserinteractions":
                return interactions(a);
            case "addartists": {
                JsonArray data = new JsonArray();
                for (String id : Call.list(c.param("artists"))) {
                    Catalogue.Artist ar = cat.artist(id);
                    if (ar != null) {
                        synchronized (state) {
                            a.favArtists.add(ar.id);
                            a.onBoarding = true;
                        }
                    }
                    data.add(Json.obj("id", id, "success", ar != null));
                }
                return Reply.json(Json.obj("success", true, "data", data));
            }
            default:
                if (action.contains("radio") && (action.contains("list") || action.contains("get"))) {
                    return favorites(c, "list_radio");
                }
                return Reply.notFound("favorites/" + action);
        }
    }

    private Reply toggle(Call c, State.Account a, String kind, String id) {
        boolean now;
        synchronized (state) {
            switch (kind) {
                case "track": {
                    Catalogue.Track t = cat.track(id);
                    if (t == null) {
                        return Reply.json(404, Json.obj("error", "PHONOGRAM_NOT_FOUND"));
                    }
                    now = a.favTracks.remove(t.id) ? false : a.favTracks.add(t.id);
                    if (now) {
                        state.activity(a, "favorite_track", "music", String.valueOf(t.id));
                    }
                    break;
                }
                case "album": {
                    Catalogue.Album al = cat.album(id);
                    if (al == null) {
                        return Reply.json(404, Json.obj("error", "ALBUM_NOT_FOUND"));
                    }
                    now = a.favAlbums.remove(al.id) ? false : a.favAlbums.add(al.id);
                    if (now) {
                        state.activity(a, "favorite_album", "album", String.valueOf(al.id));
                    }
                    break;
                }
                default: {
                    Catalogue.Artist ar = cat.artist(id);
                    if (ar == null) {
                        return Reply.json(404, Json.obj("error", "ARTIST_NOT_FOUND"));
                    }
                    now = a.favArtists.remove(ar.id) ? false : a.favArtists.add(ar.id);
                    if (now) {
                        state.activity(a, "favorite_artist", "artist", String.valueOf(ar.id));
                    }
                }
            }
        }
        return Reply.json(Json.obj("favorite", now ? "favorite" : "unfavorite", "response", "success"));
    }

    /** The interactions snapshot HasUserInteractionsParser reads (ids nested one array deep). */
    private Reply interactions(State.Account a) {
        synchronized (state) {
            List<Integer> radios = new ArrayList<>();
            for (String r : a.favRadios) {
                Integer i = Catalogue.toInt(r);
                if (i != null) {
                    radios.add(i);
                }
            }
            List<Integer> playlists = new ArrayList<>(a.followedPlaylists);
            JsonObject fav = Json.obj("phonograms", Json.arr(Json.el(new ArrayList<>(a.favTracks))),
                    "albums", Json.arr(Json.el(new ArrayList<>(a.favAlbums))),
                    "artists", Json.arr(Json.el(new ArrayList<>(a.favArtists))),
                    "radios", Json.arr(Json.el(radios)));
            JsonObject following = Json.obj("playlists", Json.arr(Json.el(playlists)),
                    "users", Json.arr(Json.el(new ArrayList<>(a.followedUsers))));
            return Reply.json(Json.obj("isFavorite", fav, "isFollowing", following));
        }
    }

    /* ---------- user playlists ---------- */

    private State.UserPlaylist ownPlaylist(State.Account a, String id) {
        State.UserPlaylist p = state.userPlaylists.get(Catalogue.toInt(id));
        return p != null && p.ownerId == a.userId ? p : null;
    }

    private Reply userPlaylists(Call c, String action) {
        State.Account a = viewer(c);
        if (a == null && !action.equals("tracks")) {
            return invalidToken();
        }
        String base = c.base();
        switch (action) {
            case "list": {
                // Another user's playlists (id_user) are listed when public.
                State.Account owner = c.param("id_user", "idUser") == null ? a : state.account(c.param("id_user", "idUser"));
                if (owner == null) {
                    return Reply.json(new JsonArray());
                }
                List<State.UserPlaylist> list = new ArrayList<>();
                for (State.UserPlaylist p : state.playlistsOf(owner.userId)) {
                    if (owner == a || p.isPublic) {
                        list.add(p);
                    }
                }
                String orderBy = Music.lower(c.param("orderBy"));
                Comparator<State.UserPlaylist> cmp = orderBy.contains("name") || orderBy.contains("title")
                        ? Comparator.comparing((State.UserPlaylist p) -> p.title.toLowerCase(Locale.ROOT))
                        : Comparator.comparing((State.UserPlaylist p) -> p.updated);
                if (Music.lower(c.param("order")).startsWith("desc")) {
                    cmp = cmp.reversed();
                }
                list.sort(cmp);
                JsonArray arr = new JsonArray();
                for (State.UserPlaylist p : Catalogue.page(list, c.intParam(0, "start"), c.intParam(0, "size"))) {
                    arr.add(playlistVO(base, p, a));
                }
                return Reply.json(arr);
            }
            case "tracks": {
                String id = c.param("plId");
                State.UserPlaylist p = state.userPlaylists.get(Catalogue.toInt(id));
                if (p == null) {
                    Catalogue.Playlist ed = cat.playlist(id);
                    if (ed != null) {
                        return Reply.json(shapes.tracks(base, cat.tracksOf(ed), a));
                    }
                    return Reply.json(404, Json.obj("error", "PLAYLIST_NOT_FOUND"));
                }
                JsonArray all = b.music().userPlaylistTracks(c, p, a);
                int index = c.intParam(0, "index", "start");
                int size = c.intParam(0, "size");
                List<JsonElement> items = new ArrayList<>();
                all.forEach(items::add);
                return Reply.json(Json.arr(Catalogue.page(items, index, size)));
            }
            case "additem": {
                State.UserPlaylist p = ownPlaylist(a, c.param("plId"));
                Catalogue.Track t = cat.track(c.param("trackId", "phonogramId"));
                if (p == null || t == null) {
                    return Reply.json(404, Json.obj("response", "error", "error", p == null ? "PLAYLIST_NOT_FOUND" : "PHONOGRAM_NOT_FOUND"));
                }
                if (!state.addToPlaylist(p, t.id)) {
                    return Reply.json(Json.obj("response", "PHONOGRAM_ALREADY_IN_PLAYLIST", "code", "PHONOGRAM_ALREADY_IN_PLAYLIST"));
                }
                state.activity(a, "playlist_append_track", "playlist", String.valueOf(p.id));
                return Reply.json(Json.obj("response", "success", "success", true));
            }
            case "addalbum": {
                State.UserPlaylist p = ownPlaylist(a, c.param("plId"));
                Catalogue.Album al = cat.album(c.param("idAlbum", "albumId"));
                if (p == null || al == null) {
                    return Reply.json(404, Json.obj("success", p == null ? "PLAYLIST_NOT_FOUND" : "ALBUM_NOT_FOUND"));
                }
                int added = 0;
                for (Catalogue.Track t : cat.tracksOfAlbum(al.id)) {
                    added += state.addToPlaylist(p, t.id) ? 1 : 0;
                }
                return Reply.json(Json.obj("success", added > 0 ? "MUSICS_ADDED" : "MUSICS_ALREADY_IN_PLAYLIST", "added", added));
            }
            case "addtracks": {
                State.UserPlaylist p = ownPlaylist(a, c.param("plId", "playlistId", "idPlaylist", "id"));
                if (p == null) {
                    return Reply.json(404, Json.obj("success", false, "error", "PLAYLIST_NOT_FOUND"));
                }
                int added = 0;
                for (String id : Call.list(c.param("tracks", "tracksId", "trackIds", "phonograms", "ids", "trackId"))) {
                    Catalogue.Track t = cat.track(id);
                    if (t != null && state.addToPlaylist(p, t.id)) {
                        added++;
                    }
                }
                return Reply.json(Json.obj("success", true, "response", "success", "added", added));
            }
            case "createorupdate":
            case "create":
            case "update":
                return createOrUpdate(c, a);
            case "delete": {
                State.UserPlaylist p = ownPlaylist(a, c.param("plId", "id"));
                if (p == null) {
                    return Reply.json(404, Json.obj("response", "error", "error", "PLAYLIST_NOT_FOUND"));
                }
                synchronized (state) {
                    state.userPlaylists.remove(p.id);
                    for (State.Account other : state.accounts.values()) {
                        other.followedPlaylists.remove(p.id);
                    }
                }
                return Reply.json(Json.obj("response", "success", "success", true, "id", String.valueOf(p.id)));
            }
            case "updatemusicorder":
            case "order":
            case "reorder":
                return reorder(c, a);
            case "removeplaylistitem":
            case "removeitem": {
                State.UserPlaylist p = ownPlaylist(a, c.param("idPlaylist", "plId"));
                String element = c.param("idPlaylistElement", "itemId", "IdItem");
                if (p == null || element == null) {
                    return Reply.json(404, Json.obj("success", false, "error", "PLAYLIST_NOT_FOUND"));
                }
                boolean removed;
                synchronized (state) {
                    Integer el = Catalogue.toInt(element);
                    removed = p.items.removeIf(item -> el != null && item[0] == el);
                    if (!removed) {
                        // An element may also be named by its track id.
                        removed = p.items.removeIf(item -> el != null && item[1] == el);
                    }
                    if (removed) {
                        p.updated = State.now();
                    }
                }
                return Reply.json(Json.obj("success", removed));
            }
            case "follow":
            case "unfollow":
                return followPlaylist(c, a, action.equals("follow"));
            default:
                return Reply.notFound("userplaylist/" + action);
        }
    }

    private JsonObject playlistVO(String base, State.UserPlaylist p, State.Account viewer) {
        JsonObject o = shapes.userPlaylist(base, p, viewer);
        State.Account owner = state.account(p.ownerId);
        o.add("user", Json.obj("id", String.valueOf(p.ownerId), "firstName", owner == null ? "" : owner.name,
                "lastName", owner == null ? "" : owner.secName));
        return o;
    }

    private Reply createOrUpdate(Call c, State.Account a) {
        String id = c.param("plId", "playlistId", "idPlaylist", "id");
        String title = c.param("title", "name", "playlistName");
        String description = c.param("description");
        State.UserPlaylist p;
        if (id != null && !"0".equals(id)) {
            p = ownPlaylist(a, id);
            if (p == null) {
                return Reply.json(404, Json.obj("response", "error", "error", "PLAYLIST_NOT_FOUND"));
            }
        } else {
            p = null;
        }
        if (title == null && p == null) {
            return Reply.error(400, "EMPTY_FIELDS", "A title is needed");
        }
        synchronized (state) {
            for (State.UserPlaylist other : state.playlistsOf(a.userId)) {
                if (other != p && title != null && other.title.equalsIgnoreCase(title.trim())) {
                    return Reply.json(409, Json.obj("response", "error", "error", "PLAYLIST_ALREADY_EXIST", "code", "PLAYLIST_ALREADY_EXIST"));
                }
            }
            if (p == null) {
                p = state.createPlaylist(a.userId, title.trim(), description);
            } else {
                if (title != null) {
                    p.title = title.trim();
                }
                if (description != null) {
                    p.description = description;
                }
                if (c.param("isPublic") != null) {
                    p.isPublic = !"0".equals(c.param("isPublic")) && !"false".equalsIgnoreCase(c.param("isPublic"));
                }
                p.updated = State.now();
            }
            for (String tid : Call.list(c.param("tracks", "tracksId", "trackIds", "phonograms"))) {
                Catalogue.Track t = cat.track(tid);
                if (t != null) {
                    state.addToPlaylist(p, t.id);
                }
            }
        }
        String pid = String.valueOf(p.id);
        return Reply.json(Json.obj("response", "success", "success", true, "id", pid, "plId", pid, "playlistId", pid,
                "playlist", playlistVO(c.base(), p, a)));
    }

    /**
     * New order of a user playlist: a list of element ids (or track ids) in the wanted order, as a
     * JSON array, CSV, or JSON objects carrying them; elements not named keep their place at the end.
     */
    private Reply reorder(Call c, State.Account a) {
        State.UserPlaylist p = ownPlaylist(a, c.param("plId", "idPlaylist", "playlistId"));
        if (p == null) {
            return Reply.json(404, Json.obj("response", "error", "error", "PLAYLIST_NOT_FOUND"));
        }
        List<Integer> wanted = new ArrayList<>();
        String raw = c.param("order", "tracks", "musics", "idsPlaylistElement", "elements", "phonograms", "items", "trackIds");
        if (raw == null && c.jsonBody != null) {
            for (String k : new String[]{"order", "tracks", "musics", "items", "elements"}) {
                if (c.jsonBody.has(k)) {
                    raw = c.jsonBody.get(k).toString();
                }
            }
        }
        if (raw != null) {
            String t = raw.trim();
            if (t.startsWith("[") && t.contains("{")) {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String v = Json.str(o, "IdItem", Json.str(o, "itemId", Json.str(o, "idPlaylistElement",
                            Json.str(o, "phonogramId", Json.str(o, "id", null)))));
                    Integer i = Catalogue.toInt(v);
                    if (i != null) {
                        wanted.add(i);
                    }
                }
            } else {
                for (String s : Call.list(t)) {
                    Integer i = Catalogue.toInt(s);
                    if (i != null) {
                        wanted.add(i);
                    }
                }
            }
        }
        synchronized (state) {
            List<int[]> reordered = new ArrayList<>();
            for (Integer w : wanted) {
                for (int[] item : p.items) {
                    if ((item[0] == w || item[1] == w) && !reordered.contains(item)) {
                        reordered.add(item);
                        break;
                    }
                }
            }
            for (int[] item : p.items) {
                if (!reordered.contains(item)) {
                    reordered.add(item);
                }
            }
            p.items.clear();
            p.items.addAll(reordered);
            p.updated = State.now();
        }
        return Reply.json(Json.obj("response", "success", "success", true));
    }

    private Reply followPlaylist(Call c, State.Account a, boolean follow) {
        String id = c.param("plId", "playlistId", "idPlaylist", "id");
        Integer pid = Catalogue.toInt(id);
        if (pid == null || cat.playlist(pid) == null && !state.userPlaylists.containsKey(pid)) {
            return Reply.json(404, Json.obj("success", false, "error", "PLAYLIST_NOT_FOUND"));
        }
        synchronized (state) {
            if (follow) {
                a.followedPlaylists.add(pid);
                state.activity(a, "follow_playlist", "playlist", String.valueOf(pid));
                State.UserPlaylist u = state.userPlaylists.get(pid);
                State.Account owner = u == null ? null : state.account(u.ownerId);
                if (owner != null && owner != a) {
                    state.activity(owner, "playlist_was_followed", "playlist", String.valueOf(pid));
                }
            } else {
                a.followedPlaylists.remove(pid);
            }
        }
        return Reply.json(Json.obj("success", true, "response", "success", "isFollowing", follow));
    }

    private Reply playlistApi(Call c, String action) {
        State.Account a = viewer(c);
        if (a == null) {
            return invalidToken();
        }
        switch (action) {
            case "existphonogramonplaylist": {
                State.UserPlaylist p = state.userPlaylists.get(Catalogue.toInt(c.param("playlist", "plId")));
                Integer t = Catalogue.toInt(c.param("phonogram", "phonogramId"));
                boolean exists = false;
                if (p != null && t != null) {
                    synchronized (state) {
                        for (int[] item : p.items) {
                            exists |= item[1] == t;
                        }
                    }
                }
                return Reply.json(Json.obj("success", exists));
            }
            case "identifiedplaylist": {
                State.UserPlaylist p = null;
                for (State.UserPlaylist u : state.playlistsOf(a.userId)) {
                    if (u.title.equals("Canciones identificadas")) {
                        p = u;
                    }
                }
                if (p == null) {
                    p = state.createPlaylist(a.userId, "Canciones identificadas", "Las canciones que identificaste.");
                }
                for (String id : Call.list(c.param("tracks", "phonograms", "trackIds", "phonogramId", "trackId"))) {
                    Catalogue.Track t = cat.track(id);
                    if (t != null) {
                        state.addToPlaylist(p, t.id);
                    }
                }
                return Reply.json(Json.obj("success", true, "id", String.valueOf(p.id), "playlist", playlistVO(c.base(), p, a)));
            }
            case "follow":
            case "followplaylist":
                return followPlaylist(c, a, true);
            case "unfollow":
            case "unfollowplaylist":
                return followPlaylist(c, a, false);
            default:
                return Reply.notFound("playlistapi/" + action);
        }
    }

    /* ---------- social ---------- */

    private Reply social(Call c, String action) {
        State.Account v = viewer(c);
        String base = c.base();
        String idUser = c.param("id_user", "idUser", "userId");
        State.Account target = idUser == null ? v : state.account(idUser);
        switch (action) {
            case "user": {
                if (target == null) {
                    return Reply.json(404, Json.obj("error", v == null ? "UNAUTHORIZED" : "USER_NOT_FOUND"));
                }
                if (target != v && !target.isPublic) {
                    return Reply.json(403, Json.obj("error", "UNAUTHORIZED"));
                }
                return Reply.json(Json.obj("user", shapes.user(base, target, v)));
            }
            case "changevisibility": {
                if (v == null) {
                    return invalidToken();
                }
                synchronized (state) {
                    v.isPublic = "1".equals(c.param("isPublic")) || "true".equalsIgnoreCase(c.param("isPublic"));
                }
                return Reply.json(Json.obj("data", Json.obj("success", true, "isPublic", v.isPublic)));
            }
            case "levelmodal":
                // A level above the first has been reached: the app shows it once per level.
                return Reply.json(Json.obj("show", target != null && Shapes.level(shapes.points(target)) > 1));
            case "user_playlists": {
                if (target == null) {
                    return Reply.json(Json.obj("playlists", new JsonArray()));
                }
                JsonArray arr = new JsonArray();
                for (State.UserPlaylist p : Catalogue.page(state.playlistsOf(target.userId), c.intParam(0, "start"), c.intParam(0, "size"))) {
                    if (target == v || p.isPublic) {
                        arr.add(shapes.userPlaylist(base, p, v));
                    }
                }
                return Reply.json(Json.obj("playlists", arr));
            }
            case "user_playlists_following_raw":
            case "user_playlists_following": {
                if (target == null) {
                    return invalidToken();
                }
                JsonArray arr = new JsonArray();
                List<Integer> ids;
                synchronized (state) {
                    ids = new ArrayList<>(target.followedPlaylists);
                }
                for (Integer id : Catalogue.page(ids, c.intParam(0, "start"), c.intParam(0, "size"))) {
                    Catalogue.Playlist p = cat.playlist(id);
                    State.UserPlaylist u = state.userPlaylists.get(id);
                    if (p != null) {
                        arr.add(shapes.playlist(base, p, v));
                    } else if (u != null) {
                        arr.add(shapes.userPlaylist(base, u, v));
                    }
                }
                return Reply.json(Json.obj("playlists", arr));
            }
            case "followers_user":
            case "following_user": {
                if (target == null) {
                    return Reply.json(Json.obj("error", "INVALID_SOCIAL_PROFILE_RESPONSE"));
                }
                List<State.Account> list = new ArrayList<>();
                synchronized (state) {
                    if (action.startsWith("followers")) {
                        list.addAll(state.followersOf(target.userId));
                    } else {
                        for (Integer id : target.followedUsers) {
                            State.Account o = state.account(id);
                            if (o != null) {
                                list.add(o);
                            }
                        }
                    }
                }
                JsonArray arr = new JsonArray();
                for (State.Account o : list) {
                    arr.add(shapes.userProfile(base, o, v));
                }
                return Reply.json(Json.obj("users", arr));
            }
            case "follow":
            case "unfollow": {
                if (v == null) {
                    return invalidToken();
                }
                String other = c.param(action.equals("follow") ? "id_user_follow" : "id_user_unfollow", "id_user", "userId");
                State.Account o = state.account(other);
                if (o == null || o == v) {
                    return Reply.json(Json.obj("success", "false", "error", "USER_NOT_FOUND"));
                }
                synchronized (state) {
                    if (action.equals("follow")) {
                        if (v.followedUsers.add(o.userId)) {
                            state.activity(v, "follow_user", "user", o.socialId);
                            state.activity(o, "be_followed", "user", v.socialId);
                        }
                    } else {
                        v.followedUsers.remove(o.userId);
                    }
                }
                return Reply.json(Json.obj("success", "true"));
            }
            case "follow_playlist":
            case "followplaylist":
            case "unfollow_playlist":
            case "unfollowplaylist":
                if (v == null) {
                    return invalidToken();
                }
                return followPlaylist(c, v, !action.startsWith("un"));
            case "activities":
                return activities(c, v, target);
            case "addlastplayedcontent":
                return addLastPlayed(c, v);
            case "listlastplayedcontent":
                return listLastPlayed(c, v, target);
            case "search_playlists":
            case "search_users":
                return socialSearch(c, action, v);
            case "eventaction": {
                if (v == null) {
                    return invalidToken();
                }
                String contentId = c.param("contentId");
                synchronized (state) {
                    v.eventActions.put(contentId + "|" + c.paramOr("concert", "contentType"), c.paramOr("", "action"));
                }
                return Reply.json(Json.obj("success", true));
            }
            case "listcontentaction": {
                if (v == null) {
                    return invalidToken();
                }
                String key = c.param("contentId") + "|" + c.paramOr("concert", "contentType");
                String act = v.eventActions.get(key);
                JsonArray data = new JsonArray();
                if (act != null) {
                    data.add(Json.obj("action", act, "contentId", c.param("contentId"), "contentType", c.paramOr("concert", "contentType")));
                }
                return Reply.json(Json.obj("success", true, "action", act == null ? "" : act, "data", data, "actions", data));
            }
            default:
                if (action.contains("follow") && action.contains("playlist") && v != null) {
                    return followPlaylist(c, v, !action.contains("unfollow"));
                }
                return Reply.notFound("social/" + action);
        }
    }

    private static final JsonObject CM = Json.obj("id", "cm", "name", "cm");

    /** Activities newest first, in the form both readers take (social feed and latest played). */
    private Reply activities(Call c, State.Account v, State.Account target) {
        if (target == null) {
            return Reply.json(new JsonArray());
        }
        String type = c.param("type");
        String base = c.base();
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            if (type == null || type.equals("play_track")) {
                List<State.Play> plays = new ArrayList<>(target.plays);
                Collections.reverse(plays);
                for (State.Play p : plays) {
                    Catalogue.Track t = "track".equals(p.type) ? cat.track(p.id) : null;
                    if (t == null) {
                        continue;
                    }
                    JsonObject meta = shapes.trackPlayed(base, t);
                    out.add(Json.obj("id", "play-" + p.id + "-" + p.date, "date", p.date, "type", "play_track", "partner", CM,
                            "entity", Json.obj("type", "music", "id", String.valueOf(t.id), "partner", CM, "metadatas", meta)));
                }
            }
            if (type == null || !type.equals("play_track")) {
                List<State.Activity> acts = new ArrayList<>(target.activities);
                Collections.reverse(acts);
                for (State.Activity a : acts) {
                    if (type != null && !type.equals(a.type)) {
                        continue;
                    }
                    JsonObject meta = metadata(base, a.entityType, a.entityId);
                    if (meta == null) {
                        continue;
                    }
                    out.add(Json.obj("id", String.valueOf(a.id), "date", a.date, "type", a.type, "partner", CM,
                            "entity", Json.obj("type", a.entityType, "id", a.entityId, "partner", CM, "metadatas", meta)));
                }
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> o.get("date").getAsString()).reversed());
        int skip = c.intParam(0, "skip", "start");
        int limit = c.intParam(0, "limit", "size");
        return Reply.json(Json.arr(Catalogue.page(out, skip, limit)));
    }

    /** The "metadatas" of an entity by its type, as the activity readers parse them. */
    private JsonObject metadata(String base, String type, String id) {
        switch (type) {
            case "music": {
                Catalogue.Track t = cat.track(id);
                return t == null ? null : shapes.trackPlayed(base, t);
            }
            case "album": {
                Catalogue.Album a = cat.album(id);
                if (a == null) {
                    return null;
                }
                JsonArray artists = new JsonArray();
                for (Integer aid : a.artistIds) {
                    Catalogue.Artist ar = cat.artist(aid);
                    artists.add(Json.obj("id", String.valueOf(aid), "name", ar == null ? "" : ar.name, "picture", Shapes.img(base, "artist", aid)));
                }
                return Json.obj("id", a.id, "name", a.title, "cover", Shapes.img(base, "album", a.id),
                        "numtracks", cat.tracksOfAlbum(a.id).size(), "artists", artists, "url", Shapes.img(base, "album", a.id));
            }
            case "artist": {
                Catalogue.Artist a = cat.artist(id);
                return a == null ? null : Json.obj("id", String.valueOf(a.id), "name", a.name,
                        "picture", Shapes.img(base, "artist", a.id), "url", Shapes.img(base, "artist", a.id));
            }
            case "radio": {
                Catalogue.Radio r = cat.radio(id);
                return r == null ? null : Json.obj("id", r.id, "stationId", r.id, "name", r.callsign, "stationName", r.callsign,
                        "band", r.band, "dial", r.dial, "albumImg", Shapes.img(base, "radio", r.id), "encoding",
                        "talk".equals(r.kind) ? "pls" : "wav", "country", r.country, "state", r.state, "ciudad", r.city,
                        "stationType", r.kind, "_type", "radio");
            }
            case "playlist": {
                Catalogue.Playlist p = cat.playlist(id);
                State.UserPlaylist u = state.userPlaylists.get(Catalogue.toInt(id));
                JsonObject shape = p != null ? shapes.playlist(base, p, null) : u != null ? shapes.userPlaylist(base, u, null) : null;
                if (shape == null) {
                    return null;
                }
                shape.addProperty("img", Shapes.img(base, "playlist", id));
                shape.addProperty("idOwner", shape.get("user_id").getAsString());
                shape.addProperty("type", "playlist");
                shape.addProperty("is_free_playlist", p != null && "free".equals(p.type));
                // The playlist's own keys as the app's recently-played metadata reads them.
                shape.add("details", Json.obj("Id", id, "Title", shape.get("title").getAsString(),
                        "IdUser", shape.get("user_id").getAsString(), "userId", shape.get("user_id").getAsString(),
                        "name", shape.get("user_first_name").getAsString(), "secname", shape.get("user_last_name").getAsString(),
                        "numTracks", shape.get("numTracks").getAsString(), "total_time", shape.get("total_time").getAsString(),
                        "is_free_playlist", p != null && "free".equals(p.type)));
                return shape;
            }
            case "user": {
                State.Account a = null;
                for (State.Account o : state.accounts.values()) {
                    if (o.socialId.equals(id)) {
                        a = o;
                    }
                }
                return a == null ? null : Json.obj("idUserCM", String.valueOf(a.userId), "name", a.fullName(),
                        "firstname", a.name, "lastname", a.secName, "user_photo", Shapes.img(base, "user", a.userId),
                        "image", Shapes.img(base, "user", a.userId), "agreement", a.isPublic);
            }
            case "favorite_list":
                return new JsonObject();
            default:
                return null;
        }
    }

    /** social/addLastPlayedContent: contentList=[{type, id, date}, ...] becomes the recent plays. */
    private Reply addLastPlayed(Call c, State.Account v) {
        if (v == null) {
            return invalidToken();
        }
        String raw = c.param("contentList");
        if (raw == null && c.body.startsWith("contentList=")) {
            raw = c.body.substring("contentList=".length());
        }
        JsonArray in;
        try {
            in = raw == null ? new JsonArray() : JsonParser.parseString(raw).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.error(400, "INVALID_PARAMETER", "contentList is not a JSON array");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String type = Json.str(o, "type", Json.str(o, "entityType", "")).toLowerCase(Locale.ROOT);
            String id = Json.str(o, "id", Json.str(o, "entityId", ""));
            boolean known = metadata(c.base(), type.equals("track") || type.equals("tracks") ? "music" : type, id) != null
                    || type.equals("favorite_list");
            if (known) {
                state.play(v, type, id);
            }
            out.add(Json.obj("type", type, "id", id, "error", !known));
        }
        return Reply.json(out);
    }

    /** social/listLastPlayedContent: the recent plays as {"data":[{date, available, entity}]}. */
    private Reply listLastPlayed(Call c, State.Account v, State.Account target) {
        if (target == null) {
            return Reply.json(400, Json.obj("code", "WITHOUT_SOCIAL_ID", "error", "WITHOUT_SOCIAL_ID"));
        }
        List<State.Play> plays;
        synchronized (state) {
            plays = new ArrayList<>(target.plays);
        }
        Collections.reverse(plays);
        JsonArray data = new JsonArray();
        for (State.Play p : plays) {
            if (p.type.equals("track") || p.type.equals("music")) {
                continue;
            }
            JsonObject meta = metadata(c.base(), p.type, p.id);
            if (meta == null) {
                continue;
            }
            data.add(Json.obj("available", true, "date", p.date,
                    "entity", Json.obj("type", p.type, "id", p.id, "partner", CM, "metadatas", meta)));
        }
        List<JsonElement> items = new ArrayList<>();
        data.forEach(items::add);
        return Reply.json(Json.obj("data", Json.arr(Catalogue.page(items, c.intParam(0, "start"), c.intParam(0, "limit")))));
    }

    private Reply socialSearch(Call c, String action, State.Account v) {
        String term = c.param("term", "query");
        JsonArray arr = new JsonArray();
        if (action.equals("search_users")) {
            synchronized (state) {
                for (State.Account a : state.accounts.values()) {
                    if (!a.anonymous && a.isPublic && a.name != null && !a.name.isEmpty() && Catalogue.matches(term, a.fullName())) {
                        arr.add(shapes.userProfile(c.base(), a, v));
                    }
                }
            }
        } else {
            for (Catalogue.Playlist p : cat.playlists) {
                if (Catalogue.matches(term, p.title, p.description)) {
                    arr.add(shapes.playlist(c.base(), p, v));
                }
            }
        }
        return Reply.json(arr);
    }

    /* ---------- push tokens ---------- */

    Reply pushToken(Call c) {
        JsonObject p = c.jsonBody;
        if (p == null) {
            return Reply.error(400, "INVALID_PARAMETER", "parameters= JSON is needed");
        }
        boolean add = c.path.toLowerCase(Locale.ROOT).endsWith("add");
        synchronized (state) {
            if (add) {
                String token = Json.str(p, "token", null);
                if (token == null || token.isEmpty()) {
                    return Reply.error(400, "INVALID_PARAMETER", "token is needed");
                }
                State.PushToken t = new State.PushToken();
                t.token = token;
                t.userId = Json.str(p, "userId", "");
                t.partner = Json.str(p, "partner", "");
                t.os = Json.str(p, "os", "");
                t.device = Json.str(p, "device", "");
                t.country = Json.str(p, "country", "");
                t.added = State.now();
                state.pushTokens.put(token, t);
                return Reply.json(Json.obj("success", true, "token", token));
            }
            int removed = 0;
            JsonElement tokens = p.get("tokens");
            if (tokens != null && tokens.isJsonArray()) {
                for (JsonElement e : tokens.getAsJsonArray()) {
                    if (!e.isJsonNull() && state.pushTokens.remove(e.getAsString()) != null) {
                        removed++;
                    }
                }
            }
            return Reply.json(Json.obj("success", true, "removed", removed));
        }
    }

    /** {CC}-topUsers.json: the public users with most followers. */
    Reply topUsers(Call c, String country) {
        List<State.Account> list = new ArrayList<>();
        synchronized (state) {
            for (State.Account a : state.accounts.values()) {
                if (!a.anonymous && a.isPublic && country.equalsIgnoreCase(a.country) && a.name != null && !a.name.isEmpty()) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparingInt((State.Account a) -> -state.followersOf(a.userId).size()));
        }
        JsonArray arr = new JsonArray();
        for (State.Account a : list) {
            arr.add(shapes.userProfile(c.base(), a, null));
        }
        return Reply.json(Json.obj("country", country.toUpperCase(Locale.ROOT), "users", arr));
    }
}
