/*
 * Builds the request URL strings the app sends to its backend, with one static method per
 * endpoint, each returning a new string. Every method joins a base address to fixed path words and
 * path-style key/value pairs such as /appId/, /ct/ and /lang/. Base addresses come from
 * RequestMusicManager's CDN endpoint, its API endpoint as returned, or getUrlHostApi and
 * getRawUrlHost, which both start from the API endpoint and adjust its trailing api/ part. The
 * language segment is read from DiskUtility on every call, so a changed language shows up in the
 * next URL built.
 */
package com.draralor.imk.services;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.TopGetAppTopsTask;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;

public class Request_URLs {

    /**
     * Read from a string resource once, when the class is first initialized, so MyApplication's
     * context has to be reachable at that moment or no method of this class can be used.
     */
    public static final String FACEBOOK_APP_ID =
            MyApplication.getAppContext().getResources().getString(R.string.app_id);

    /**
     * Constant values written into most URLs as the appId and appVersion segments; several
     * endpoints below leave one or both out.
     */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_VERSION = "YOUR_APP_VERSION";
    public static final String promotionImagePathHD = "true";

    /**
     * Asks for the actions on one piece of content; skip 0 with limit 1 limits the result to at
     * most the first entry. Arguments are joined as given, so a null contentId or contentType
     * becomes the text null in the path.
     */
    public static String REQUEST_URL_GET_EVENT_ACTION(@NonNull final String countryCode, final String contentId,
                                                      final String contentType) {
        return getUrlHostApi() +
                "social/listContentAction/" +
                "appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/contentId/" + contentId +
                "/contentType/" + contentType +
                "/skip/" + 0 +
                "/limit/" + 1 +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * Carries only the common segments, with no content id or paging in the path.
     */
    public static String REQUEST_URL_ADD_EVENT_ACTION(@NonNull final String countryCode) {
        return getUrlHostApi() +
                "social/eventAction" +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * start and chunk go into the /start/ and /size/ segments, after the artist id, which follows
     * the query path directly without a key.
     */
    public static String REQUEST_URL_ARTIST_COLLECTIONS(@NonNull String countryCode, String idArtist, int start, int chunk) {
        return RequestMusicManager.getCDNEndPoint() + "artist/tracks/query/" + idArtist +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/start/" + start +
                "/size/" + chunk +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * Same paging inputs as the collections URL, but written with /size/ before /start/ and the
     * artist id under an /artistId/ key.
     */
    public static String REQUEST_URL_ARTIST_RELEASES(@NonNull String countryCode, String idArtist, int start, int chunk) {
        return RequestMusicManager.getCDNEndPoint() + "artist/releases" +
                "/artistId/" + idArtist +
                "/size/" + chunk +
                "/start/" + start +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_ARTIST_SIMILAR(@NonNull String countryCode, String idArtist) {
        return RequestMusicManager.getCDNEndPoint() + "artist/similar" +
                "/artistId/" + idArtist +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * planId is placed right after the fixed cancel path, ahead of the common segments.
     */
    public static String REQUEST_URL_CANCEL_PLAN(@NonNull String countryCode, String planId) {
        return getUrlHostApi() + "unlimitedStreamingSubscription/cancel/plan/" + planId +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * The single-play check and setup URLs carry appVersion but no appId segment.
     */
    public static String REQUEST_URL_CHECK_SINGLE_PLAY(@NonNull String countryCode) {
        return getUrlHostApi() + "singlePlayController/checkSinglePlay" +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * The platform segment is the literal 2; appending the empty string leaves the value
     * unchanged. This URL has no appVersion segment.
     */
    public static String REQUEST_URL_FAQ(@NonNull String countryCode) {
        return RequestMusicManager.getCDNEndPoint() +
                "store/faqApp" +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/platform/" + 2 + "" +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_FAVORITES_USER_INTERACTIONS(@NonNull String countryCode) {
        // The @NonNull annotation is not enforced at run time, so the country code is checked here
        // and a RuntimeException is thrown for null or empty input instead of building a path with
        // /ct/ followed directly by /lang/.
        if (countryCode == null) {
            throw new RuntimeException("countryCode is null");
        } else if (countryCode.isEmpty()) {
            throw new RuntimeException("countryCode is empty");
        }
        return getUrlHostApi() +
                "favorites" +
                "/hasUserInteractions" +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * The radio favorite URLs send a station_id segment and no appId or appVersion.
     */
    @Deprecated
    public static String REQUEST_URL_FOLLOW_RADIO(@NonNull String countryCode, String stationId) {
        return getUrlHostApi() + "favorites/add_radio_favorite" +
                "/station_id/" + stationId +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * A fixed path on the API endpoint with no country or language, so each call returns the same
     * string while the endpoint stays unchanged.
     */
    public static String REQUEST_URL_IDENTIFIED_PLAYLIST() {
        return RequestMusicManager.getApiEndPoint() + "playlistapi/identifiedplaylist/create";
    }

    @Deprecated
    public static String REQUEST_URL_IS_FAVORITE_RADIO(@NonNull String countryCode, String stationId) {
        return getUrlHostApi() + "favorites/is_radio_favorite" +
                "/station_id/" + stationId +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * Lists play_track activities for one user from the CDN, always starting at skip 0;
     * tracksToShow sets the /limit/ count.
     */
    public static String REQUEST_URL_LATEST_PLAYED(@NonNull String countryCode, String userId, int tracksToShow) {
        return RequestMusicManager.getCDNEndPoint() + "social/activities" +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/id_user/" + userId +
                "/skip/" + 0 +
                "/limit/" + tracksToShow +
                "/type/play_track" +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_NET_LOGIN(@NonNull String countryCode) {
        return getRawUrlHost() + "/net/login" +
                "/ct/" + countryCode +
                "/appVersion/" + APP_VERSION +
                "/appId/" + APP_ID;
    }

    public static String REQUEST_URL_PAYMENT_REMOVE_MOBILE(@NonNull String countryCode, String paymentType) {
        return getUrlHostApi() + "payment/removePayment" +
                "/paymentType/" + paymentType +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_PHONOGRAM_ON_PLAYLIST(@NonNull String countryCode) {
        // Only this method lowercases the country code. A null code fails here with a
        // NullPointerException instead of turning into null in the path.
        return getUrlHostApi()
                + "playlistapi/existPhonogramOnPlaylist"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + countryCode.toLowerCase()
                + "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_PROFILE_LOGIN_POST() {
        // A fixed path ending in a slash, with no country, language or app segments.
        return getUrlHostApi() + "appProfile/loginUnique/tagOnly/0/";
    }

    public static String REQUEST_URL_RADIO_ARTIST_NEW(@NonNull String countryCode) {
        return RequestMusicManager.getCDNEndPoint() + "radio/listGenreRadioArtist" +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_RECOMMENDATIONS(@NonNull String countryCode, String id, boolean isField) {
        // The last segment depends on isField: true gives .../genre/<id>, false gives
        // .../seed/<id>. It follows /lang/, so id is always the final path part.
        return RequestMusicManager.getApiEndPoint() + "user/recommend"
                + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + countryCode
                + "/lang/" + DiskUtility.getInstance().getLanguage()
                + (isField ? "/genre/" : "/seed/")
                + id;
    }

    public static String REQUEST_URL_SETUP_SINGLE_PLAY(@NonNull String countryCode) {
        return getUrlHostApi() + "singlePlayController/setupPlay" +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    /**
     * The share URLs use the API endpoint as returned, not getUrlHostApi, and carry appId but no
     * appVersion.
     */
    @Deprecated
    public static String REQUEST_URL_SHARE_ALBUM(@NonNull String countryCode, String albumID, String socialNetworkMnemonic) {
        return RequestMusicManager.getApiEndPoint() + "album/share" +
                "/id/" + albumID +
                "/socialNetwork/" + socialNetworkMnemonic +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_SHARE_ARTIST(@NonNull String countryCode, String artistID, String socialNetwork) {
        return RequestMusicManager.getApiEndPoint() + "artist/share" +
                "/id/" + artistID +
                "/socialNetwork/" + socialNetwork +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_SHARE_DJ(@NonNull String countryCode, String artistID, String socialNetwork) {
        return RequestMusicManager.getApiEndPoint() + "dj/share" +
                "/id/" + artistID +
                "/socialNetwork/" + socialNetwork +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_SHARE_MUSIC(@NonNull String countryCode, String trackID, String socialNetwork) {
        return RequestMusicManager.getApiEndPoint() + "track/share" +
                "/id/" + trackID +
                "/socialNetwork/" + socialNetwork +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_SHARE_PLAY_LIST(@NonNull String countryCode, String lastId, String socialNetwork) {
        return RequestMusicManager.getApiEndPoint() + "playlistapi/share" +
                "/id/" + lastId +
                "/socialNetwork/" + socialNetwork +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_LIST_TOPS_HOME_BY_CATEGORY() {
        // Creates a whole TopGetAppTopsTask with the application context only to read the URL it
        // would request; the task is not used for anything else here.
        TopGetAppTopsTask getAppTopsTask = new TopGetAppTopsTask(MyApplication.getAppContext());
        return getAppTopsTask.getUrl();
    }

    public static String REQUEST_URL_TOGGLE_FAVORITE_ALBUM(@NonNull String countryCode) {
        return getUrlHostApi() + "favorites/toggle_album_favorite" +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_TOGGLE_FAVORITE_ARTIST(@NonNull String countryCode) {
        // This toggle and the phonogram toggle omit the appVersion segment that the album toggle
        // includes.
        return getUrlHostApi() + "favorites/toggle_artist_favorite" +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_TOGGLE_FAVORITE_PHONOGRAM(@NonNull String countryCode) {
        return getUrlHostApi() + "favorites/toggle_phonogram_favorite" +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_UNFOLLOW_RADIO(@NonNull String countryCode, String stationId) {
        return getUrlHostApi() + "favorites/remove_radio_favorite" +
                "/station_id/" + stationId +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    public static String REQUEST_URL_USER_PAYMENT_OPTIONS(@NonNull String countryCode) {
        return getUrlHostApi() + "payment/userPaymentOptions" +
                "/appId/" + APP_ID +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_ADD_ALBUM(@NonNull String countryCode, String plId, String albumId) {
        return getUrlHostApi() + "userplaylist/addAlbum" +
                "/plId/" + plId +
                "/idAlbum/" + albumId +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_ADD_ITEM(@NonNull String countryCode, String plId, String trackId) {
        return getUrlHostApi() + "userplaylist/addItem" +
                "/plId/" + plId +
                "/trackId/" + trackId +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_ADD_TRACKS(@NonNull String countryCode) {
        // Uses the API endpoint as returned, puts /lang/ first and sends no appId segment.
        return RequestMusicManager.getApiEndPoint() + "userplaylist/addTracks" +
                "/lang/" + DiskUtility.getInstance().getLanguage() +
                "/ct/" + countryCode +
                "/appVersion/" + APP_VERSION;
    }

    public static String REQUEST_URL_USER_PLAYLIST_CREATE_OR_UPDATE(@NonNull String countryCode) {
        return getUrlHostApi() + "userplaylist/createOrUpdate" +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_DELETE_LIST(@NonNull String countryCode, String lastId) {
        // lastId is sent as the /plId/ segment naming the playlist to delete.
        return getUrlHostApi() + "userplaylist/delete" +
                "/plId/" + lastId +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_LIST(@NonNull String countryCode, String orderBy, String order) {
        // orderBy and order are inserted as given, ahead of the common segments.
        return getUrlHostApi() + "userplaylist/list" +
                "/orderBy/" + orderBy +
                "/order/" + order +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_REMOVE_ITEM(@NonNull String countryCode) {
        return getUrlHostApi() + "userplaylist/removePlaylistItem" +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    public static String REQUEST_URL_USER_PLAYLIST_UPDATE_ORDER(@NonNull String countryCode, String plId) {
        return getUrlHostApi() + "userplaylist/updateMusicOrder" +
                "/plId/" + plId +
                "/appId/" + APP_ID +
                "/appVersion/" + APP_VERSION +
                "/ct/" + countryCode +
                "/lang/" + DiskUtility.getInstance().getLanguage();
    }

    @Deprecated
    private static String getUrlHost() {
        // Every host lookup below goes through here, so getRawUrlHost and getUrlHostApi pick up a
        // changed API endpoint on their next call.
        return RequestMusicManager.getApiEndPoint();
    }

    @Deprecated
    public static String getRawUrlHost() {
        StringBuilder urlHost = new StringBuilder(getUrlHost());
        if (getUrlHost().endsWith("/api/")) {
            urlHost.delete(getUrlHost().length() - 5, getUrlHost().length());
        }
        return urlHost.toString();
    }

    @Deprecated
    public static String getUrlHostApi() {
        String host = getUrlHost();
        StringBuilder urlHost = new StringBuilder(host);
        if (host.endsWith("/")) {
            if (!host.endsWith("api/")) {
                urlHost.append("api/");
            }
        } else if (host.endsWith("api")) {
            urlHost.append("/");
        }

        return urlHost.toString();
    }

}
