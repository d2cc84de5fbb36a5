/*
 * Stand-in for the app's backend: the music service's REST API, CDN, gateway, user and payment
 * services, remote configuration (APA), radio and podcast directories, static files, media
 * streams and push-token service, all in one small HTTP server on 127.0.0.1 (port 18080 by
 * default). It answers from a catalogue it ships (Catalogue, data files under resources) and state
 * it keeps in memory (State): answers are computed from the data and the request.
 *
 * Billing answers unpaid (every user stays on the free tier, no purchase or payment method is
 * ever completed), DRM licence requests are refused, and ad requests get no ad.
 *
 * Run alone:   java -jar stubs/backend/target/backend-12.1.5.jar [port]
 * In a test:   Backend b = new Backend(); b.start(18080); ... b.stop();
 */
package com.draralor.imk.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    public static final int DEFAULT_PORT = 18080;

    final Catalogue catalogue;
    final State state;
    final Shapes shapes;
    final Media media;
    final Apa apa;
    final Jwt jwt;
    private final Accounts accounts;
    private final Music music;
    private final Library library;
    private final Radios radios;
    private final Podcasts podcasts;
    private final Billing billing;

    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean verbose;

    public Backend() {
        catalogue = new Catalogue();
        state = new State(catalogue);
        shapes = new Shapes(catalogue, state);
        media = new Media();
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        String secret = Base64.getUrlEncoder().withoutPadding().encodeToString(key);
        apa = new Apa(catalogue, state, secret);
        jwt = new Jwt(secret);
        accounts = new Accounts(this);
        music = new Music(this);
        library = new Library(this);
        radios = new Radios(this);
        podcasts = new Podcasts(this);
        billing = new Billing(this);
    }

    /** Starts listening on 127.0.0.1 at the given port (0 picks a free one); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return port();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        AtomicInteger n = new AtomicInteger();
        // A thread per open exchange: players keep their audio streams open while they play.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public int start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value every host setting of the app points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The code last "sent" by SMS to this number (mobile sign-in), for tests; null if none. */
    public String lastSmsCode(String msisdn) {
        return accounts.smsCode(msisdn);
    }

    /** The products of the paid plans held by the account of each e-mail (empty: every user is free). */
    public Map<String, java.util.List<Integer>> subscriptions() {
        return state.subscriptions;
    }

    /** The length (totalDuration) of each episode as the podcast metrics the app reported gave it, by episode id. */
    public Map<String, String> episodeLengths() {
        return state.episodeLengths;
    }

    /** The plays counted from the metrics the app reported, per podcast (by id) and per track (by phonogram id). */
    public Map<String, Integer> podcastPlays() {
        return state.podcastPlays;
    }

    public Map<Integer, Integer> trackPlays() {
        return state.trackPlays;
    }

    /** The carrier's records: the line (mobile number) of the SIM each device carries, by device id. */
    private final Map<String, String> lines = new ConcurrentHashMap<>();

    /** The carrier puts a SIM of this line in the device: its header enrichment then names the line. */
    public Backend simLine(String deviceId, String msisdn) {
        lines.put(deviceId, msisdn);
        return this;
    }

    /**
     * The country where the store service locates the device (a real one by its address): MX, or
     * the system property backend.country.
     */
    private volatile String deviceCountry = System.getProperty("backend.country", "MX");

    /** The device is in this country (ISO code): the store lookup answers its store. */
    public Backend deviceCountry(String isoCountryCode) {
        deviceCountry = isoCountryCode;
        return this;
    }

    String deviceCountry() {
        return deviceCountry;
    }

    /** Logs each request and its status to standard error. */
    public Backend verbose(boolean on) {
        verbose = on;
        return this;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Call call = null;
        try {
            call = new Call(ex);
            reply = route(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "GENERAL_SERVICE_ERROR", String.valueOf(e));
        }
        if (verbose || reply.status == 404) {
            System.err.println("[backend] " + reply.status + " " + (call == null ? ex.getRequestURI() : call));
        }
        send(ex, reply);
    }

    static void send(HttpExchange ex, Reply reply) throws IOException {
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            int length = reply.body.length;
            if (reply.status == 204 || reply.status == 304) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, head ? -1 : (length == 0 ? -1 : length));
                if (!head && length > 0) {
                    // In pieces: the server's stream keeps a buffer as large as the largest write
                    // for as long as the connection stays open.
                    try (OutputStream os = ex.getResponseBody()) {
                        for (int at = 0; at < length; at += 65536) {
                            os.write(reply.body, at, Math.min(65536, length - at));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // The client went away (players often drop a stream half way); nothing to answer.
        } finally {
            ex.close();
        }
    }

    /** Sends each request to the service that owns its path (see the README for the list). */
    Reply route(Call c) {
        String path = c.path.toLowerCase(Locale.ROOT);
        String last = c.segments.isEmpty() ? "" : c.segments.get(c.segments.size() - 1).toLowerCase(Locale.ROOT);
        if (path.isEmpty()) {
            return Reply.text(200, "text/plain", "OK");
        }
        // Online probe (Connectivity: expects the body "OK").
        if (path.equals("online") || path.endsWith("/online") || last.equals("ping") || last.equals("online.txt")) {
            return Reply.text(200, "text/plain", "OK");
        }
        // The carrier's header-enrichment gateway (apiHeaderEnrichment): it hands a mobile-number
        // sign-in on with the line of the SIM in the device (known by the app's deviceId header);
        // a device it has no line for reaches the service as it came.
        if (c.seg(0).equals("he")) {
            String line = c.header("deviceId") == null ? null : lines.get(c.header("deviceId"));
            return line != null && path.contains("loginbymsisdn") ? accounts.loginLine(c.shift(2), line) : api(c.shift(1));
        }
        // Remote configuration documents.
        if (c.seg(0).equals("apa") || path.contains("metadata") || (path.contains("assets") && !path.startsWith("img"))) {
            return apa.handle(c);
        }
        if (c.seg(0).equals("img")) {
            return media(c);
        }
        if (c.seg(0).equals("image-proxy") || c.seg(0).equals("imgproxy")) {
            // The image URL is appended whole after the proxy path: send the client on to it.
            String raw = ex(c).getRequestURI().toString();
            int at = raw.indexOf("http", raw.indexOf(c.segments.get(0)) + c.segments.get(0).length());
            return at < 0 ? Reply.notFound("image") : new Reply(302, "text/plain", new byte[0]).header("Location", raw.substring(at));
        }
        if (c.seg(0).equals("media") || c.seg(0).equals("stream") || c.seg(0).equals("streaming")) {
            return media(c);
        }
        if (c.seg(0).equals("rss")) {
            return podcasts.rss(c);
        }
        if (path.contains("drm") || path.contains("license") || path.contains("licence") || path.contains("widevine")) {
            return billing.licence(c);
        }
        if (c.seg(0).equals("dash")) {
            // Tracks are served as plain files (media/track); no DASH manifests exist here.
            return Reply.error(404, "NOT_FOUND", "no DASH manifest for " + c.path);
        }
        if (c.seg(0).equals("ads") || path.contains("vast") || path.contains("adtag")) {
            return billing.noAd(c);
        }
        if (path.contains("push/token")) {
            return library.pushToken(c);
        }
        if (last.endsWith(".php") || last.endsWith(".aspx") && !last.equals("index.aspx")) {
            return radios.directory(c);
        }
        if (last.equals("index.aspx")) {
            return podcasts.directory(c);
        }
        if (last.endsWith(".json") || c.segmentsContain("djsets")) {
            return files(c);
        }
        if (path.contains("auth/v1")) {
            return accounts.mfwkAuth(c);
        }
        if (path.contains("services/")) {
            return billing.services(c);
        }
        if (c.seg(0).equals("gw") || c.seg(0).equals("v1") || c.seg(1).equals("v1") && !c.seg(0).equals("api")) {
            return billing.gateway(c);
        }
        if (c.seg(0).equals("store") && c.seg(1).equals("app")) {
            return Reply.text(200, "text/html", "<html><body>App store page</body></html>");
        }
        if (c.seg(0).equals("share") && c.segments.size() >= 3) {
            String title = label(c.seg(1).equals("track") ? "track" : c.seg(1), c.segments.get(2));
            return Reply.text(200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><img src=\"" + c.base() + "/img/" + c.seg(1) + "/" + c.segments.get(2) + ".png\"/></body></html>");
        }
        if (c.seg(0).equals("telmex") || c.seg(0).equals("billing")) {
            return Reply.text(200, "text/html", "<html><body><p>Operator billing is not available: no charge can be made.</p></body></html>");
        }
        if (c.seg(0).equals("info") || c.seg(0).equals("billing")) {
            return Reply.text(200, "text/html", "<html><body><h1>" + c.path + "</h1></body></html>");
        }
        return api(c);
    }

    /** The REST API (…/api/…): controller and action are the first two segments after "api". */
    private Reply api(Call c) {
        int i = 0;
        while (i < c.segments.size() && (c.seg(i).equals("api") || c.seg(i).equals("cdn"))) {
            i++;
        }
        String controller = c.seg(i);
        String action = c.seg(i + 1);
        Call a = i == 0 ? c : c.shift(i);
        switch (controller) {
            case "profile":
            case "appprofile":
            case "deeplogin":
            case "facecontroller":
            case "auth":
            case "jwt":
            case "user":
                if (controller.equals("user") && action.equals("recommend")) {
                    return music.handle(a, controller, action);
                }
                return accounts.handle(a, controller, action);
            case "store":
                return accounts.store(a, action);
            case "net":
                return accounts.net(a, action);
            case "favorites":
            case "userplaylist":
            case "social":
                return library.handle(a, controller, action);
            case "radio":
            case "radios":
                if (action.equals("share")) {
                    return music.handle(a, controller, action);
                }
                return radios.handle(a, action);
            case "podcast":
            case "podcasts":
                return podcasts.handle(a, action);
            case "payment":
            case "unlimitedstreamingsubscription":
            case "subscription":
            case "products":
            case "product":
            case "prepaidcardrenewable":
            case "group":
            case "promotion":
            case "pincode":
                return billing.handle(a, controller, action);
            default:
                return music.handle(a, controller, action);
        }
    }

    Reply libraryHandle(Call c, String controller, String action) {
        return library.handle(c, controller, action);
    }

    Music music() {
        return music;
    }

    /** Static files (staticFilesEndpoint and landing host): JSON documents and the DJ sets' audio. */
    private Reply files(Call c) {
        String name = c.segments.get(c.segments.size() - 1);
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith("-filtroradios.json")) {
            return radios.filters(c, name.substring(0, name.indexOf('-')));
        }
        if (lower.endsWith("-topusers.json")) {
            return library.topUsers(c, name.substring(0, name.indexOf('-')));
        }
        if (c.segmentsContain("address")) {
            return accounts.addressStates(c, lower.replace(".json", ""));
        }
        if (lower.equals("podcast-genres.json")) {
            return podcasts.genres(c);
        }
        if (lower.equals("time-machine.json")) {
            return music.timeMachine(c);
        }
        if (lower.contains("metadata") || lower.contains("assets")) {
            return apa.handle(c);
        }
        if (c.segmentsContain("djsets")) {
            // A DJ set (Apa's djList): a two-minute mix of the set's playlist.
            Catalogue.Playlist p = catalogue.playlist(name.replaceAll("\\.wav$", ""));
            return p == null ? Reply.notFound("set " + name) : audio(c, media.wav("djset:" + p.id, 120), "audio/wav");
        }
        return Reply.notFound("file " + name);
    }

    private static HttpExchange ex(Call c) {
        return c.exchange;
    }

    private Reply media(Call c) {
        String kind = c.seg(1);
        String file = c.segments.size() > 2 ? c.segments.get(c.segments.size() - 1) : "";
        String id = file.replaceAll("\\.[A-Za-z0-9]+$", "");
        String ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (c.seg(0).equals("img")) {
            if (kind.equals("proxy")) {
                String url = c.param("url");
                return url == null ? Reply.notFound("image") : new Reply(302, "text/plain", new byte[0]).header("Location", url);
            }
            return new Reply(200, "image/png", media.png(kind, id, label(kind, id)));
        }
        switch (kind) {
            case "track": {
                Catalogue.Track t = catalogue.track(id);
                if (t == null) {
                    return Reply.notFound("track " + id);
                }
                return audio(c, media.wav("track:" + t.id, t.duration), "audio/wav");
            }
            case "episode": {
                Podcasts.EpisodeRef e = podcasts.episode(id);
                if (e == null) {
                    return Reply.notFound("episode " + id);
                }
                if (ext.equals("wav")) {
                    return audio(c, media.wav("episode:" + id, e.episode.duration), "audio/wav");
                }
                return audio(c, media.mp4("episode:" + id, e.episode.duration), "audio/mp4");
            }
            case "radio": {
                Catalogue.Radio r = catalogue.radio(id);
                if (r == null) {
                    return Reply.notFound("station " + id);
                }
                if (ext.equals("pls")) {
                    return Reply.text(200, "audio/x-scpls", Media.pls(r.callsign, c.base() + "/media/radio/" + r.id + ".wav"));
                }
                // A live stream: five minutes of the station's tune, starting where "now" is.
                return audio(c, media.wav("radio:" + r.id, 300), "audio/wav");
            }
            default: {
                // A track stream asked by phonogram id under any other media path (last segment
                // or a phonogramId/id parameter).
                Catalogue.Track t = catalogue.track(id);
                if (t == null) {
                    t = catalogue.track(c.param("phonogramId", "idPhonogram", "trackId", "id"));
                }
                if (t != null) {
                    return audio(c, media.wav("track:" + t.id, t.duration), "audio/wav");
                }
                return Reply.notFound("media " + c.path);
            }
        }
    }

    private String label(String kind, String id) {
        switch (kind) {
            case "album": {
                Catalogue.Album a = catalogue.album(id);
                return a == null ? "" : a.title;
            }
            case "artist": {
                Catalogue.Artist a = catalogue.artist(id);
                return a == null ? "" : a.name;
            }
            case "radio": {
                Catalogue.Radio r = catalogue.radio(id);
                return r == null ? "" : r.callsign;
            }
            case "podcast": {
                Catalogue.Podcast p = catalogue.podcast(id);
                return p == null ? "" : p.title;
            }
            case "playlist": {
                Catalogue.Playlist p = catalogue.playlist(id);
                State.UserPlaylist u = state.userPlaylists.get(Catalogue.toInt(id));
                return p != null ? p.title : u != null ? u.title : "";
            }
            case "genre": {
                Catalogue.Genre g = catalogue.genre(id);
                return g == null ? "" : g.name;
            }
            case "track": {
                Catalogue.Track t = catalogue.track(id);
                return t == null ? "" : t.title;
            }
            case "flag":
                return id;
            default:
                return "";
        }
    }

    /** Serves audio bytes, honouring a single "Range: bytes=a-b" as players ask. */
    static Reply audio(Call c, byte[] data, String type) {
        String range = c.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            try {
                String[] p = range.substring(6).split("-", 2);
                long start = p[0].isEmpty() ? 0 : Long.parseLong(p[0].trim());
                long end = p.length < 2 || p[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(p[1].trim()));
                if (start >= data.length) {
                    return new Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + data.length);
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(data, (int) start, part, 0, part.length);
                return new Reply(206, type, part)
                        .header("Accept-Ranges", "bytes")
                        .header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            } catch (NumberFormatException e) {
                // fall through to the whole file
            }
        }
        return new Reply(200, type, data).header("Accept-Ranges", "bytes");
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getenv("BACKEND_PORT") != null) {
            port = Integer.parseInt(System.getenv("BACKEND_PORT"));
        }
        Backend b = new Backend().verbose(true);
        int p = b.start(port);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + p + "/ (Ctrl-C stops it)");
        System.out.println("Test account: test@example.com / secret123");
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            b.stop();
        }
    }
}
