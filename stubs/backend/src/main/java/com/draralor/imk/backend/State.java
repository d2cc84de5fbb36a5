/*
 * Stand-in for the app's backend (see Backend): what the real service keeps per user, held in
 * memory for the life of the server: accounts (seeded from users.json) and their sessions,
 * favourites, user playlists, follows, recent plays and activities, event actions, the family
 * group with its invites, push tokens, the mobile payment methods a user registers, and the paid
 * plans an account holds (none unless a test gives one). Every method is synchronized on this object.
 */
package com.draralor.imk.backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

final class State {

    static final class Account {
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
        String msisdn;
        boolean isPublic = true;
        boolean onBoarding;
        String facebookId;
        String loginMethod = "EMAIL";
        boolean anonymous;
        /** Temporary password recovery tokens issued to this account. */
        final Set<String> recoveryTokens = new LinkedHashSet<>();
        /** The temporary password the last recovery mail gave: signing in with it asks for a new one. */
        String temporaryPassword;
        /** Mobile payment methods the user registered (id of the user payment → number), and the number last sent a code. */
        final Map<Integer, String> mobilePayments = new LinkedHashMap<>();
        String smsNumber;

        final Set<Integer> favTracks = new LinkedHashSet<>();
        final Set<Integer> favAlbums = new LinkedHashSet<>();
        final Set<Integer> favArtists = new LinkedHashSet<>();
        final Set<String> favRadios = new LinkedHashSet<>();
        final Set<String> favPodcasts = new LinkedHashSet<>();
        final Set<Integer> followedPlaylists = new LinkedHashSet<>();
        final Set<Integer> followedUsers = new LinkedHashSet<>();
        final List<Play> plays = new ArrayList<>();
        final List<Activity> activities = new ArrayList<>();
        final Map<String, String> eventActions = new LinkedHashMap<>();
        final List<String> onboardingArtists = new ArrayList<>();

        String fullName() {
            return ((name == null ? "" : name) + " " + (secName == null ? "" : secName)).trim();
        }
    }

    /** A play or visit of some content, newest last. */
    static final class Play {
        String type;
        String id;
        String date;
    }

    /** A social activity (follow, favourite, play, playlist change). */
    static final class Activity {
        int id;
        int userId;
        String type;
        String entityType;
        String entityId;
        String date;
    }

    static final class UserPlaylist {
        int id;
        int ownerId;
        String title;
        String description = "";
        boolean isPublic = true;
        String created;
        String updated;
        /** Elements in order: element id and track id. */
        final List<int[]> items = new ArrayList<>();
    }

    static final class Invite {
        int id;
        String name;
        String email;
        String msisdn;
        String status = "PENDING";
        Integer userId;
        String created;
    }

    static final class Group {
        int id;
        int managerId;
        final List<Integer> members = new ArrayList<>();
        final List<Invite> invites = new ArrayList<>();
        Map<String, String> address = new LinkedHashMap<>();
        String created;
    }

    static final class PushToken {
        String token;
        String userId;
        String partner;
        String os;
        String device;
        String country;
        String added;
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUserId = new AtomicInteger(9500);
    private final AtomicInteger nextPlaylistId = new AtomicInteger(60001);
    private final AtomicInteger nextElementId = new AtomicInteger(1);
    private final AtomicInteger nextActivityId = new AtomicInteger(1);
    private final AtomicInteger nextGroupId = new AtomicInteger(300);
    private final AtomicInteger nextInviteId = new AtomicInteger(1);
    final AtomicInteger nextUserPaymentId = new AtomicInteger(700);

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, UserPlaylist> userPlaylists = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<String, PushToken> pushTokens = new LinkedHashMap<>();
    /**
     * The products of the paid plans each account (by e-mail) holds, which users/me lists. No
     * request, setting or data file adds one (billing answers every purchase unpaid): only a test's
     * own code does.
     */
    final Map<String, List<Integer>> subscriptions = new java.util.concurrent.ConcurrentHashMap<>();
    /** Plays counted per radio and podcast from the metrics the app reports. */
    final Map<String, Integer> radioPlays = new HashMap<>();
    final Map<String, Integer> podcastPlays = new HashMap<>();
    /** The length of each episode (by id) as the podcast metrics the app reports last gave it. */
    final Map<String, String> episodeLengths = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<Integer, Integer> trackPlays = new HashMap<>();
    /** The metrics rows counted (user, kind, key and date): a row the app sends again is not counted again. */
    final java.util.Set<String> countedRows = new java.util.HashSet<>();

    State(Catalogue catalogue) {
        for (Catalogue.User u : catalogue.users) {
            Account a = new Account();
            a.userId = u.userId;
            a.socialId = u.socialId;
            a.email = u.email;
            a.password = u.password;
            a.name = u.name;
            a.secName = u.secName;
            a.borndate = u.borndate;
            a.sex = u.sex;
            a.zipCode = u.zipCode;
            a.country = u.country;
            a.isPublic = u.isPublic;
            // The accounts of the data are past the onboarding; a new account chooses its artists.
            a.onBoarding = true;
            accounts.put(a.userId, a);
        }
        // The editorial account follows nobody; the others start with a small library.
        Account test = accounts.get(9101);
        if (test != null) {
            test.favArtists.add(101);
            test.favAlbums.add(2001);
            test.followedPlaylists.add(5001);
            test.followedUsers.add(9103);
        }
        Account leo = accounts.get(9103);
        if (leo != null) {
            UserPlaylist p = createPlaylist(leo.userId, "Para correr", "Ritmo para salir a correr.");
            for (Catalogue.Track t : catalogue.tracksOfGenre("urbano").subList(0, 4)) {
                addToPlaylist(p, t.id);
            }
            leo.followedUsers.add(9101);
        }
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    synchronized String newToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    synchronized Account byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    synchronized Account byMsisdn(String msisdn) {
        if (msisdn == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (msisdn.equals(a.msisdn)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account account(Object userId) {
        Integer id = Catalogue.toInt(userId);
        return id == null ? null : accounts.get(id);
    }

    /** The account of a session token, or null when the token is unknown. */
    synchronized Account session(String token) {
        if (token == null) {
            return null;
        }
        Integer id = sessions.get(token);
        return id == null ? null : accounts.get(id);
    }

    synchronized String openSession(Account a) {
        String token = newToken();
        sessions.put(token, a.userId);
        return token;
    }

    synchronized void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    synchronized Account register(String email, String password, String country) {
        Account a = new Account();
        a.userId = nextUserId.getAndIncrement();
        a.socialId = String.valueOf(a.userId);
        a.email = email;
        a.password = password;
        a.name = "";
        a.secName = "";
        a.borndate = "";
        a.sex = "";
        a.zipCode = "";
        a.country = country;
        accounts.put(a.userId, a);
        activity(a, "register_user", "user", a.socialId);
        return a;
    }

    synchronized Account anonymous(String country) {
        Account a = register(null, null, country);
        a.anonymous = true;
        a.loginMethod = "ANONYMOUS";
        return a;
    }

    synchronized UserPlaylist createPlaylist(int ownerId, String title, String description) {
        UserPlaylist p = new UserPlaylist();
        p.id = nextPlaylistId.getAndIncrement();
        p.ownerId = ownerId;
        p.title = title == null || title.isBlank() ? "Playlist " + p.id : title;
        p.description = description == null ? "" : description;
        p.created = now();
        p.updated = p.created;
        userPlaylists.put(p.id, p);
        return p;
    }

    synchronized boolean addToPlaylist(UserPlaylist p, int trackId) {
        for (int[] item : p.items) {
            if (item[1] == trackId) {
                return false;
            }
        }
        p.items.add(new int[]{nextElementId.getAndIncrement(), trackId});
        p.updated = now();
        return true;
    }

    synchronized List<UserPlaylist> playlistsOf(int userId) {
        List<UserPlaylist> out = new ArrayList<>();
        for (UserPlaylist p : userPlaylists.values()) {
            if (p.ownerId == userId) {
                out.add(p);
            }
        }
        return out;
    }

    synchronized void play(Account a, String type, String id) {
        if (a == null || id == null) {
            return;
        }
        a.plays.removeIf(p -> p.type.equals(type) && p.id.equals(id));
        Play p = new Play();
        p.type = type;
        p.id = id;
        p.date = now();
        a.plays.add(p);
        while (a.plays.size() > 200) {
            a.plays.remove(0);
        }
        if ("track".equals(type)) {
            Integer t = Catalogue.toInt(id);
            if (t != null) {
                trackPlays.merge(t, 1, Integer::sum);
            }
        }
    }

    synchronized boolean firstReport(Account a, String kind, String key, String date) {
        return countedRows.add((a == null ? "" : a.userId) + "/" + kind + "/" + key + "/" + date);
    }

    synchronized Activity activity(Account a, String type, String entityType, String entityId) {
        Activity act = new Activity();
        act.id = nextActivityId.getAndIncrement();
        act.userId = a.userId;
        act.type = type;
        act.entityType = entityType;
        act.entityId = entityId;
        act.date = now();
        a.activities.add(act);
        return act;
    }

    synchronized Group groupOf(int userId) {
        for (Group g : groups.values()) {
            if (g.managerId == userId || g.members.contains(userId)) {
                return g;
            }
        }
        return null;
    }

    synchronized Group createGroup(Account manager, Map<String, String> address) {
        Group g = new Group();
        g.id = nextGroupId.getAndIncrement();
        g.managerId = manager.userId;
        g.members.add(manager.userId);
        g.address = address;
        g.created = now();
        groups.put(g.id, g);
        return g;
    }

    synchronized Invite invite(Group g, String name, String email, String msisdn) {
        Invite i = new Invite();
        i.id = nextInviteId.getAndIncrement();
        i.name = name;
        i.email = email;
        i.msisdn = msisdn;
        i.created = now();
        g.invites.add(i);
        return i;
    }

    /** Followers of a user: the accounts whose followedUsers hold it. */
    synchronized List<Account> followersOf(int userId) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.followedUsers.contains(userId)) {
                out.add(a);
            }
        }
        return out;
    }

    synchronized int playlistFollowers(int playlistId) {
        int n = 0;
        for (Account a : accounts.values()) {
            if (a.followedPlaylists.contains(playlistId)) {
                n++;
            }
        }
        return n;
    }
}
