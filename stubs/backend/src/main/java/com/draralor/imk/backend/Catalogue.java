/*
 * Stand-in for the app's backend (see Backend): the music catalogue the real service holds
 * (genres, artists, albums, tracks, editorial playlists, radios, podcasts, events, stores, plans),
 * read once from the data files under resources/com/draralor/imk/backend/data. Read-only; what
 * users change lives in State.
 */
package com.draralor.imk.backend;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Catalogue {

    /** A name and its translations by language (names); the name where the language has none. */
    static class Named {
        String name;
        Map<String, String> names;

        String name(String lang) {
            if (lang != null && names != null && names.containsKey(lang)) {
                return names.get(lang);
            }
            return name;
        }
    }

    static final class Genre extends Named {
        String alias;
        String color;
    }

    static final class Artist {
        int id;
        String name;
        String genre;
        String bio;
        int followers;
    }

    static final class Album {
        int id;
        String title;
        List<Integer> artistIds;
        String genre;
        int year;
        String releaseDate;
        String label;
        String copyright;
        boolean single;
    }

    static final class Track {
        int id;
        String title;
        int albumId;
        List<Integer> artistIds;
        int trackNumber;
        int duration;
        String genre;
        int plays;
    }

    static final class Playlist {
        int id;
        String title;
        String description;
        List<Integer> trackIds;
        String genre;
        String type;
        int followers;
        boolean mood;
        boolean top;
        int owner;
        String created;
    }

    static final class Radio {
        String id;
        String callsign;
        String description;
        String dial;
        String band;
        String genre;
        String kind;
        String city;
        String state;
        String country;
        String slogan;
    }

    static final class Episode {
        String title;
        String description;
        String pubDate;
        int duration;
    }

    static final class Podcast {
        String id;
        String title;
        String author;
        String subtitle;
        String description;
        String genre;
        String language;
        String country;
        List<Episode> episodes;
    }

    static final class PodcastGenre extends Named {
        String key;
        String backgroundStart;
        String backgroundEnd;
    }

    static final class Event {
        String id;
        int artistId;
        String headline;
        String place;
        String date;
        String endDate;
        String partner;
        String description;
        String country;
    }

    static final class User {
        int userId;
        String socialId;
        String email;
        String password;
        String name;
        String secName;
        String borndate;
        String sex;
        String zipCode;
        String country;
        boolean isPublic;
        boolean editor;
    }

    static final class StoreInfo {
        int id;
        String isoCountryCode;
        String name;
        String countryName;
        String language;
        String currencySymbol;
        String currencyCode;
        String currencyName;
        int codeInternational;
        int phoneMin;
        int phoneMax;
    }

    /** A video of an add-on service (addonsConfig's service key); its title is "performer - work". */
    static final class AddonContent {
        String id;
        String service;
        String title;
        String description;
        /** "h:mm:ss". */
        String duration;
        String year;
        List<String> genres;
        String rating;
    }

    static final class Plan {
        int id;
        String name;
        String period;
        int days;
        boolean family;
        /** The add-on (video) service the plan subscribes to (addonsConfig's service key); null for a music plan. */
        String addon;
        Map<String, Double> prices;
    }

    final List<Genre> genres = load("genres.json", new TypeToken<List<Genre>>() { }.getType());
    final List<Artist> artists = load("artists.json", new TypeToken<List<Artist>>() { }.getType());
    final List<Album> albums = load("albums.json", new TypeToken<List<Album>>() { }.getType());
    final List<Track> tracks = load("tracks.json", new TypeToken<List<Track>>() { }.getType());
    final List<Playlist> playlists = load("playlists.json", new TypeToken<List<Playlist>>() { }.getType());
    final List<Radio> radios = load("radios.json", new TypeToken<List<Radio>>() { }.getType());
    final List<Podcast> podcasts = load("podcasts.json", new TypeToken<List<Podcast>>() { }.getType());
    final List<PodcastGenre> podcastGenres = load("podcast-genres.json", new TypeToken<List<PodcastGenre>>() { }.getType());
    final List<Event> events = load("events.json", new TypeToken<List<Event>>() { }.getType());
    final List<User> users = load("users.json", new TypeToken<List<User>>() { }.getType());
    final List<StoreInfo> stores = load("stores.json", new TypeToken<List<StoreInfo>>() { }.getType());
    final List<Plan> plans = load("plans.json", new TypeToken<List<Plan>>() { }.getType());
    final List<AddonContent> addonContents = load("addons.json", new TypeToken<List<AddonContent>>() { }.getType());

    private final Map<Integer, Artist> artistById = index(artists, a -> a.id);
    private final Map<Integer, Album> albumById = index(albums, a -> a.id);
    private final Map<Integer, Track> trackById = index(tracks, t -> t.id);
    private final Map<Integer, Playlist> playlistById = index(playlists, p -> p.id);
    private final Map<String, Radio> radioById = index(radios, r -> r.id);
    private final Map<String, Podcast> podcastById = index(podcasts, p -> p.id);

    static <T> T load(String name, Type type) {
        String res = "/com/draralor/imk/backend/data/" + name;
        try (InputStream in = Catalogue.class.getResourceAsStream(res)) {
            if (in == null) {
                throw new IllegalStateException("missing data file " + res);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return Reply.GSON.fromJson(r, type);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <K, V> Map<K, V> index(List<V> list, Function<V, K> key) {
        Map<K, V> m = new LinkedHashMap<>();
        for (V v : list) {
            m.put(key.apply(v), v);
        }
        return Collections.unmodifiableMap(m);
    }

    Artist artist(Object id) {
        Integer i = toInt(id);
        return i == null ? null : artistById.get(i);
    }

    Album album(Object id) {
        Integer i = toInt(id);
        return i == null ? null : albumById.get(i);
    }

    Track track(Object id) {
        Integer i = toInt(id);
        return i == null ? null : trackById.get(i);
    }

    Playlist playlist(Object id) {
        Integer i = toInt(id);
        return i == null ? null : playlistById.get(i);
    }

    Radio radio(Object id) {
        return id == null ? null : radioById.get(String.valueOf(id).trim());
    }

    Podcast podcast(Object id) {
        return id == null ? null : podcastById.get(String.valueOf(id).trim());
    }

    Event event(Object id) {
        for (Event e : events) {
            if (e.id.equals(String.valueOf(id))) {
                return e;
            }
        }
        return null;
    }

    Genre genre(String alias) {
        for (Genre g : genres) {
            if (g.alias.equalsIgnoreCase(alias) || g.name.equalsIgnoreCase(alias)) {
                return g;
            }
        }
        return null;
    }

    StoreInfo store(String iso) {
        for (StoreInfo s : stores) {
            if (s.isoCountryCode.equalsIgnoreCase(iso)) {
                return s;
            }
        }
        return null;
    }

    /** The store of this country, or the first one (MX) when the country has none. */
    StoreInfo storeOrDefault(String iso) {
        StoreInfo s = iso == null ? null : store(iso);
        return s != null ? s : stores.get(0);
    }

    Plan plan(Object id) {
        Integer i = toInt(id);
        for (Plan p : plans) {
            if (i != null && p.id == i) {
                return p;
            }
        }
        return null;
    }

    User userById(Object id) {
        Integer i = toInt(id);
        for (User u : users) {
            if (i != null && u.userId == i) {
                return u;
            }
        }
        return null;
    }

    List<Track> tracksOfAlbum(int albumId) {
        List<Track> out = new ArrayList<>();
        for (Track t : tracks) {
            if (t.albumId == albumId) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparingInt(t -> t.trackNumber));
        return out;
    }

    List<Track> tracksOfArtist(int artistId) {
        List<Track> out = new ArrayList<>();
        for (Track t : tracks) {
            if (t.artistIds.contains(artistId)) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparingInt((Track t) -> -t.plays));
        return out;
    }

    List<Album> albumsOfArtist(int artistId) {
        List<Album> out = new ArrayList<>();
        for (Album a : albums) {
            if (a.artistIds.contains(artistId)) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparing((Album a) -> a.releaseDate).reversed());
        return out;
    }

    List<Track> tracksOfGenre(String genre) {
        List<Track> out = new ArrayList<>();
        for (Track t : tracks) {
            if (genre == null || t.genre.equalsIgnoreCase(genre)) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparingInt((Track t) -> -t.plays));
        return out;
    }

    /** Tracks ordered by plays, most played first. */
    List<Track> topTracks() {
        return tracksOfGenre(null);
    }

    List<Track> tracksOf(Playlist p) {
        List<Track> out = new ArrayList<>();
        for (Integer id : p.trackIds) {
            Track t = trackById.get(id);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    List<Radio> radiosOf(String country) {
        List<Radio> out = new ArrayList<>();
        for (Radio r : radios) {
            if (country == null || r.country.equalsIgnoreCase(country)) {
                out.add(r);
            }
        }
        // A country without stations of its own gets the whole directory.
        return out.isEmpty() ? new ArrayList<>(radios) : out;
    }

    /** Artists that share the genre of the given one, the given one left out. */
    List<Artist> similarArtists(int artistId) {
        Artist a = artist(artistId);
        List<Artist> out = new ArrayList<>();
        if (a == null) {
            return out;
        }
        for (Artist o : artists) {
            if (o.id != a.id && o.genre.equals(a.genre)) {
                out.add(o);
            }
        }
        for (Artist o : artists) {
            if (o.id != a.id && !o.genre.equals(a.genre) && out.size() < 4) {
                out.add(o);
            }
        }
        return out;
    }

    String artistNames(List<Integer> ids) {
        List<String> names = new ArrayList<>();
        for (Integer id : ids) {
            Artist a = artist(id);
            if (a != null) {
                names.add(a.name);
            }
        }
        return String.join(", ", names);
    }

    /** Case- and accent-blind "contains" match of the search term on any of the texts. */
    static boolean matches(String term, String... texts) {
        if (term == null || term.isBlank()) {
            return true;
        }
        String t = fold(term);
        for (String s : texts) {
            if (s != null && fold(s).contains(t)) {
                return true;
            }
        }
        return false;
    }

    static String fold(String s) {
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).trim();
    }

    static Integer toInt(Object id) {
        if (id == null) {
            return null;
        }
        if (id instanceof Integer) {
            return (Integer) id;
        }
        String s = String.valueOf(id).trim().replaceAll("[^0-9-]", "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Page of a list: start is the offset, size the page length (size <= 0 means the rest). */
    static <T> List<T> page(List<T> list, int start, int size) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        return new ArrayList<>(list.subList(from, to));
    }
}
