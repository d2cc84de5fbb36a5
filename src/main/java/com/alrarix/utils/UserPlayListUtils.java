/*
 * Turns server playlist data into local records and lookups. formatAndSavePlaylistToDatabase
 * checks a playlist map, works out the owner name and cover list, maps the server type string
 * through getPlaylistType, and writes one row to tb_playlists through the DataHelper singleton.
 * The thin delegate methods read or change those stored playlists and their elements.
 * getUserFollowingPlaylist parses a JSON response into FollowingList objects, and
 * onSavePlaylistDetail turns a Bundle into one stored JSON value. The integer types built here are
 * what convertPlaylistTypeToAddType turns into PlayerSwitcher add types.
 */
package com.alrarix.utils;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.common.utils.GeneralLog;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.FollowingList;
import com.draralor.imk.model.PlaylistDetail;
import com.draralor.imk.model.PlaylistElement;
import com.draralor.imk.model.User;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class UserPlayListUtils {

    //region Members
    private static final String TAG = UserPlayListUtils.class.getSimpleName();
    //region Constant playlist type from server
    private static String SERVER_TYPE_SYSTEM_PLAYLIST = "system";
    /**
     * Together with the system string above, these are compared with case-sensitive equals in
     * getPlaylistType, so a value such as "User" maps to 0 and is then rejected on save.
     */
    private static String SERVER_TYPE_USER_PLAYLIST = "user";
    private static String SERVER_TYPE_FREE_PLAYLIST = "free";

    /**
     * Public mutable sort settings: any assignment changes them for every later reader in the
     * process.
     */
    public static String PLAYLIST_ORDER_TYPE = "title";
    public static String PLAYLIST_ORDER = "asc";

    //region Public methods
    public static void deletePlaylistElement(String playlistId, String musicId) {
        DataHelper.getInstance().deletePlaylistElement(playlistId,  musicId);
    }

    // Valida si existe una lista de reproducción o el album que quiero agregar
    public static boolean existPlaylistWithThisMusic(String idMusic, String idPlaylist) {
        boolean exist = false;
        exist = DataHelper.getInstance().existPlaylistWithThisMusic(idMusic, idPlaylist);
        return exist;
    }

    public static void formatAndSavePlaylistToDatabase(Context context, HashMap<String, String> hashPlaylist, String synchronizedByUser) {
        // Callers that give no origin get api_origin 1, which is stored as text in the api_origin
        // column.
        formatAndSavePlaylistToDatabase(context, hashPlaylist, synchronizedByUser, 1);
    }

    public static void formatAndSavePlaylistToDatabase(Context context, HashMap<String, String> hashPlaylist, String synchronizedByUser, Integer iMusicPlaylist) {
        if (hashPlaylist == null) {
            return;
        }

        LinkedHashMap<String, String> playlistInformation = new LinkedHashMap<>();

        // Id and title are read through Util._get with both capitalisations of each key; a null
        // from either ends the save at the check below.
        String playListId = Util._get(hashPlaylist, "Id", "id");
        String playListTitle = Util._get(hashPlaylist, "Title", "title");
        String serverPlaylistType = hashPlaylist.get("playlistType");
        // The string key playlistType and the numeric key playlist_type are read separately, and
        // both must be positive for a row to be written; isSystemPlaylist below also takes both.
        int playlistType = getPlaylistType(serverPlaylistType);
        int serverType = Util.getIntValue(hashPlaylist.get("playlist_type"));

        // Rows with no id or title, or with either type at 0 or below, are dropped silently and
        // nothing is written.
        if (playListId == null || playListTitle == null || serverType <= 0 || playlistType <= 0) {
            return;
        }

        String userId = hashPlaylist.get("user_id");

        String userFirstName = hashPlaylist.get("user_first_name");
        String userLastName = hashPlaylist.get("user_last_name");
        // userName starts as the raw first name, which system playlists keep; other playlists
        // replace it below with the trimmed full name.
        String userName = userFirstName;
        StringBuilder fullName = new StringBuilder();

        if (userFirstName != null && !userFirstName.isEmpty()) {
            // The trailing space stays when there is no last name, so a first name "Ana" alone
            // yields "Ana ".
            fullName.append(userFirstName.trim()).append(" ");
        }

        if (userLastName != null && !userLastName.isEmpty()) {
            fullName.append(userLastName.trim());
        }

        String coverIds;

        // System playlists take covers as returned. Other playlists take covers, fall back to
        // pathCover when covers is null or empty, and pass the result through
        // Util.parseJsonArrayToString.
        if (PlaylistUtils.isSystemPlaylist(serverPlaylistType, serverType)) {
            coverIds = Util._get(hashPlaylist, "covers", "pathCover");
        } else {
            userName = fullName.toString();
            coverIds = hashPlaylist.get("covers");

            if (coverIds == null || coverIds.isEmpty()) {
                coverIds = hashPlaylist.get("pathCover");
            }

            if (coverIds != null) {
                coverIds = Util.parseJsonArrayToString(coverIds);
            }
        }

        playlistInformation.put("playlist_id", playListId);
        playlistInformation.put("playlist_title", playListTitle);
        playlistInformation.put("playlist_num_tracks", hashPlaylist.get("numTracks"));
        playlistInformation.put("playlist_description", hashPlaylist.get("Description"));
        playlistInformation.put("playlist_total_time", hashPlaylist.get("total_time"));
        playlistInformation.put("playlist_covers", coverIds);

        // The logged-in user from shared preferences can override the owner id and name; when none
        // is stored, the server values are kept.
        User user = User.loadSharedPreference(context);
        if (user != null) {
            String apaUserId = user.getUserId();

            // A type-2 playlist with no user_id is attributed to the logged-in user, which then
            // lets the name check below match.
            if (((userId == null || userId.isEmpty()) && serverType == 2)) {
                userId = apaUserId;
            }

            // When the owner is the logged-in user, the locally stored name replaces the
            // server-supplied one, unless the local name is null.
            if (!apaUserId.isEmpty() && userId != null && apaUserId.equals(userId.trim())) {

                String firstAndLastName = user.getName();

                if (firstAndLastName != null) {
                    userName = firstAndLastName;
                }
            }
        }

        playlistInformation.put("user_id", userId);

        // A name made only of whitespace is stored as null, and a null name stays null.
        if(userName != null && userName.trim().isEmpty()) {
            userName =  null;
        }

        playlistInformation.put("user_name", userName);

        // Followed system playlists are stored with a shifted type
        if (PlaylistUtils.isSystemPlaylist(serverPlaylistType, serverType) && Util.getBooleanValue(hashPlaylist.get("isFollowing"))) {
            // Example: a followed system playlist has type 1 and is stored as 9, which
            // convertPlaylistTypeToAddType maps to ADD_TYPE_PLAYLIST_PROMO.
            playlistType = playlistType + 8;
        }
        playlistInformation.put("playlist_type", String.valueOf(playlistType));

        playlistInformation.put("synchronized_by_user", synchronizedByUser);
        playlistInformation.put("is_user_playlist", hashPlaylist.get("is_user_playlist"));
        playlistInformation.put("api_origin", String.valueOf(iMusicPlaylist));

        if (playlistInformation.size() > 0) {
            // Writes the collected columns to tb_playlists through DataHelper.insertInfo; the
            // LinkedHashMap keeps the columns in the order they were put.
            DataHelper.getInstance().insertInfo(playlistInformation, "tb_playlists");
        }
    }


    /**
     * Returns an empty list for null input and for an empty playlists array. It also returns an
     * empty list when any entry lacks a key or has a wrong type, because one JSONException throws
     * away the entries already parsed.
     */
    public static List<FollowingList> getUserFollowingPlaylist(JSONObject jsonResult) {

        List<FollowingList> listData = new ArrayList<>();
        if(jsonResult != null) {
            listData = new ArrayList<>();
            JSONArray jsonArrayData = null;
            try {
                jsonArrayData = jsonResult.getJSONArray("playlists");

                if (jsonArrayData.length() > 0) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {

                        JSONObject jsData = jsonArrayData.getJSONObject(i);
                        FollowingList followingList = new FollowingList();
                        // Numeric fields are read with getInt and stored as strings; a value that
                        // cannot be read as an int throws and empties the whole result.
                        followingList.setId(String.valueOf(jsData.getInt("id")));
                        followingList.setUserId(String.valueOf(jsData.getInt("user_id")));
                        followingList.setUserFirstName(jsData.getString("user_first_name"));
                        followingList.setUserLastName(jsData.getString("user_last_name"));
                        followingList.setUserPhoto(jsData.getString("user_photo"));
                        followingList.setTitle(jsData.getString("title"));
                        followingList.setNumFollowers(String.valueOf(jsData.getInt("num_followers")));
                        followingList.setNumTracks(String.valueOf(jsData.getInt("numTracks")));

                        JSONArray followingArray = jsData.getJSONArray("covers");
                        // covers is copied element by element into a String array of the same
                        // length; an empty JSON array gives an empty array.
                        String[] followingCovers = new String[followingArray.length()];
                        for (int j = 0; j < followingCovers.length; j++) {
                            followingCovers[j] = followingArray.getString(j);
                        }
                        followingList.setCovers(followingCovers);
                        followingList.setTotalTime(jsData.getString("total_time"));
                        followingList.setIsFollowing((jsData.getBoolean("isFollowing")));
                        followingList.setPlaylistType(jsData.getString("playlistType"));

                        listData.add(followingList);
                    }
                }
            } catch (JSONException e) {
                GeneralLog.e(e);
                listData = new ArrayList<>();
            }
        }

        return listData;
    }

    /**
     * Copies fixed Bundle keys into a PlaylistDetail, turns it into JSON with Gson and stores it
     * under PLAYLIST_DETAIL, replacing any earlier value. Missing string keys come back as null
     * and a missing owner as false. Any exception, including one from a null Bundle, is logged and
     * nothing is stored.
     */
    public static void onSavePlaylistDetail(Context context, Bundle result) {
        PlaylistDetail playlistDetail = new PlaylistDetail();
        GeneralLog.d(TAG, "onSavePlaylistDetail");
        try {
            playlistDetail.setPlId(result.getString("plId"));
            playlistDetail.setUserPlaylist(result.getString("userPlaylist"));
            playlistDetail.setOwner(result.getBoolean("owner"));
            playlistDetail.setIdUser(result.getString("idUser"));
            playlistDetail.setUser_first_name(result.getString("user_first_name"));
            playlistDetail.setPlTitle(result.getString("plTitle"));
            playlistDetail.setPlNumTracksM(result.getString("plNumTracks"));
            playlistDetail.setPlPathCover(result.getString("plPathCover"));
            playlistDetail.setCoversId(result.getString("coversId"));
            playlistDetail.setPlaylistName(result.getString("playlistName"));
            playlistDetail.setUser_last_name(result.getString("user_last_name"));
            playlistDetail.setPlaylist_type(result.getString("playlist_type"));
            playlistDetail.setPlaylistType(result.getString("playlistType"));
            playlistDetail.setFiltro(result.getString("filtro"));
            String jsonDetail = GsonInstrumentation.toJson(new Gson(), playlistDetail);
            DiskUtility.getInstance().setValueDataStorage(context, "PLAYLIST_DETAIL", jsonDetail);
            GeneralLog.d(TAG, "jsonDetail::: " + jsonDetail);
        } catch (Exception e) {
            GeneralLog.e(e);
            GeneralLog.e(TAG, "onSavePlaylistDetail =>" + e.getMessage());
        }
    }

    public static void updatePlaylistSynchronizedFlag(String playlistID, int newSynchronizedFlag) {
        DataHelper.getInstance().updatePlaylistSynchronizedFlag(playlistID, newSynchronizedFlag);
    }

    public static boolean playlistExists(String playlistId) {
        return DataHelper.getInstance().existPlayListWithId(playlistId);
    }

    public static void savePlaylistElementInDatabase(PlaylistElement playlistElement) {
        DataHelper.getInstance().savePlaylistElement(playlistElement);
    }

    /**
     * Only the exact string userHits gives 2; null, empty and every other value give 1.
     */
    public static int getPlaylistOnboardingType(String serverPlaylistType){
        int playlistOnboardingType = 1;
        if (Util.isNotEmpty(serverPlaylistType) && serverPlaylistType.equals("userHits")) {
            playlistOnboardingType = 2;
        }
        return playlistOnboardingType;
    }

    /**
     * Maps system to 1, user to 2 and free to 5 with case-sensitive equals. Null, empty or any
     * other string gives 0, which formatAndSavePlaylistToDatabase treats as invalid.
     */
    public static int getPlaylistType(String serverPlaylistType) {
        int playlistType;

        if (serverPlaylistType == null || serverPlaylistType.isEmpty()) {
            playlistType = 0;
        } else {
            if (serverPlaylistType.equals(SERVER_TYPE_SYSTEM_PLAYLIST)) {
                playlistType = 1;
            } else if (serverPlaylistType.equals(SERVER_TYPE_USER_PLAYLIST)) {
                playlistType = 2;
            } else if (serverPlaylistType.equals(SERVER_TYPE_FREE_PLAYLIST)) {
                playlistType = 5;
            } else {
                playlistType = 0;
            }
        }

        return playlistType;
    }

    /**
     * Only 1, 2, 4, 5 and 9 map to a specific add type. Every other value returns ADD_TYPE_UNKNOWN.
     */
    public static int convertPlaylistTypeToAddType(int playlistType) {
        int type = PlayerSwitcher.ADD_TYPE_UNKNOWN;
        // Both 4 and 5 map to the free add type. getPlaylistType itself produces 5 for free
        // playlists, and 9 is the value a followed system playlist is saved as.
        if (playlistType == 4 || playlistType == 5) {
            type = PlayerSwitcher.ADD_TYPE_PLAYLIST_FREE;
        } else if (playlistType == 1) {
            type = PlayerSwitcher.ADD_TYPE_PLAYLIST_SYSTEM;
        } else if (playlistType == 2) {
            type = PlayerSwitcher.ADD_TYPE_PLAYLIST_USER;
        } else if (playlistType == 9) {
            type = PlayerSwitcher.ADD_TYPE_PLAYLIST_PROMO;
        }
        return type;
    }
    //endregion
}
