/*
 * Stand-in for the app's backend (see Backend): the podcast directory the app reads from the
 * podcast endpoint (index.aspx with a=SearchGroupPodcast / a=SearchPodcast, callback=json), the
 * shows' RSS feeds (rss/{id}.xml, episodes enclosed as MP4 audio made by Media), and the podcast
 * genres file.
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Podcasts {

    private final Catalogue cat;
    private final State state;
    private final Shapes shapes;
    private final Media media;

    Podcasts(Backend b) {
        this.cat = b.catalogue;
        this.state = b.state;
        this.shapes = b.shapes;
        this.media = b.media;
    }

    static final class EpisodeRef {
        Catalogue.Podcast podcast;
        Catalogue.Episode episode;
        int number;
    }

    /** An episode by its media id "{podcastId}-{number}" (number from 1). */
    EpisodeRef episode(String id) {
        int dash = id.lastIndexOf('-');
        if (dash < 0) {
            return null;
        }
        Catalogue.Podcast p = cat.podcast(id.substring(0, dash));
        Integer n = Catalogue.toInt(id.substring(dash + 1));
        if (p == null || n == null || n < 1 || n > p.episodes.size()) {
            return null;
        }
        EpisodeRef e = new EpisodeRef();
        e.podcast = p;
        e.episode = p.episodes.get(n - 1);
        e.number = n;
        return e;
    }

    /* ---------- groups ---------- */

    private static final String[][] GROUPS = {{"1", "Destacados"}, {"2", "Más escuchados"}};

    private List<Catalogue.Podcast> groupPodcasts(String group, String country) {
        List<Catalogue.Podcast> list = new ArrayList<>();
        for (Catalogue.Podcast p : cat.podcasts) {
            if (country == null || p.country.equalsIgnoreCase(country) || "1".equals(group)) {
                list.add(p);
            }
        }
        if ("2".equals(group)) {
            list.sort(Comparator.comparingInt((Catalogue.Podcast p) -> -state.podcastPlays.getOrDefault(p.id, 0))
                    .thenComparing(p -> p.title));
        }
        return list;
    }

    Reply directory(Call c) {
        String a = Music.lower(c.param("a"));
        String base = c.base();
        if (a.equals("searchgrouppodcast")) {
            List<String> ids = Call.list(c.param("id"));
            JsonArray groups = new JsonArray();
            for (String[] g : GROUPS) {
                if (!ids.isEmpty() && !ids.contains(g[0])) {
                    continue;
                }
                JsonArray pods = new JsonArray();
                for (Catalogue.Podcast p : groupPodcasts(g[0], c.country())) {
                    pods.add(shapes.podcast(base, p));
                }
                groups.add(Json.obj("idGroup", g[0], "IdGroup", g[0], "name", g[1], "Name", g[1], "title", g[1],
                        "Podcasts", Json.obj("Podcast", pods)));
            }
            return Reply.json(Json.obj("mobZilla", Json.obj("GroupsPodCasts", Json.obj("GroupPodCast", groups))));
        }
        if (a.equals("searchpodcast")) {
            String id = c.param("id");
            String language = c.param("language");
            String genre = c.param("genre");
            String term = c.param("q", "query", "term");
            List<Catalogue.Podcast> list = new ArrayList<>();
            for (Catalogue.Podcast p : cat.podcasts) {
                if (id != null && !Call.list(id).contains(p.id)) {
                    continue;
                }
                if (id == null && language != null && !language.equalsIgnoreCase("all") && !p.language.equalsIgnoreCase(language)) {
                    continue;
                }
                if (genre != null && !genre.equalsIgnoreCase(p.genre)) {
                    continue;
                }
                if (!Catalogue.matches(term, p.title, p.author, p.description)) {
                    continue;
                }
                list.add(p);
            }
            String sort = Music.lower(c.param("sort"));
            if (sort.contains("za") || sort.contains("desc")) {
                list.sort(Comparator.comparing((Catalogue.Podcast p) -> p.title).reversed());
            } else if (sort.contains("az") || sort.contains("asc") || sort.contains("title")) {
                list.sort(Comparator.comparing((Catalogue.Podcast p) -> p.title));
            }
            int max = c.intParam(50, "maxcount");
            // Pages count from 1 (the genre screen asks page 1 first); no page is the first page.
            int page = Math.max(c.intParam(1, "page"), 1);
            JsonArray pods = new JsonArray();
            for (Catalogue.Podcast p : Catalogue.page(list, (page - 1) * max, max)) {
                pods.add(shapes.podcast(base, p));
            }
            return Reply.json(Json.obj("mobZilla", Json.obj("PodCasts", Json.obj("Podcast", pods))));
        }
        return Reply.json(400, Json.obj("mobZilla", Json.obj("error", "unknown action " + a)));
    }

    Reply handle(Call c, String action) {
        if (action.contains("genre")) {
            return genres(c);
        }
        return Reply.notFound("podcast/" + action);
    }

    /** The podcast genres (GenrePodcast: name in the request's language, key, colours). */
    Reply genres(Call c) {
        JsonArray arr = new JsonArray();
        for (Catalogue.PodcastGenre g : cat.podcastGenres) {
            arr.add(Json.obj("name", g.name(c.lang()), "key", g.key, "backgroundStart", g.backgroundStart, "backgroundEnd", g.backgroundEnd));
        }
        return Reply.json(arr);
    }

    /* ---------- RSS ---------- */

    Reply rss(Call c) {
        String file = c.segments.get(c.segments.size() - 1);
        Catalogue.Podcast p = cat.podcast(file.replaceAll("(?i)\\.(xml|rss)$", ""));
        if (p == null) {
            return Reply.notFound("feed " + file);
        }
        String base = c.base();
        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n");
        x.append("<title>").append(esc(p.title)).append("</title>\n");
        x.append("<link>").append(esc(base + "/rss/" + p.id + ".xml")).append("</link>\n");
        x.append("<language>").append(p.language).append("</language>\n");
        x.append("<description>").append(esc(p.description)).append("</description>\n");
        x.append("<itunes:subtitle>").append(esc(p.subtitle)).append("</itunes:subtitle>\n");
        x.append("<itunes:author>").append(esc(p.author)).append("</itunes:author>\n");
        x.append("<itunes:image href=\"").append(esc(Shapes.img(base, "podcast", p.id))).append("\"/>\n");
        Catalogue.PodcastGenre g = null;
        for (Catalogue.PodcastGenre pg : cat.podcastGenres) {
            if (pg.key.equals(p.genre)) {
                g = pg;
            }
        }
        x.append("<itunes:category text=\"").append(esc(g == null ? p.genre : g.name)).append("\"/>\n");
        // Newest first, as feeds list them.
        for (int n = p.episodes.size(); n >= 1; n--) {
            Catalogue.Episode e = p.episodes.get(n - 1);
            String id = p.id + "-" + n;
            int length = media.mp4("episode:" + id, e.duration).length;
            x.append("<item>\n");
            x.append("<title>").append(esc(e.title)).append("</title>\n");
            x.append("<description>").append(esc(e.description)).append("</description>\n");
            x.append("<pubDate>").append(esc(e.pubDate)).append("</pubDate>\n");
            x.append("<guid>").append(esc(base + "/media/episode/" + id)).append("</guid>\n");
            x.append("<itunes:duration>").append(e.duration).append("</itunes:duration>\n");
            x.append("<enclosure url=\"").append(esc(base + "/media/episode/" + id + ".m4a"))
                    .append("\" type=\"audio/mp4\" length=\"").append(length).append("\"/>\n");
            x.append("</item>\n");
        }
        x.append("</channel>\n</rss>\n");
        return Reply.text(200, "application/rss+xml", x.toString());
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
