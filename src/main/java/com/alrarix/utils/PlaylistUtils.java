/*
 * Helpers for playlist lists and type codes. They move or sort the recognized-songs history
 * playlist to the front, build a playlist object for that list from the stored user, read a
 * playlist's tracks from the local database, and split stored user names into first and last
 * names. They also classify playlists as free or system, from the server's type string or, when
 * that is null, from the app's integer type codes. History detection relies on
 * PlayListCoverUtil.isHistoryPlaylist.
 */
package com.alrarix.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.parsers.ParserPlaylist;
import com.alrarix.models.util.PlaylistModelUtil;
import com.draralor.imk.model.User;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.sql.mQuery;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PlaylistUtils {

    // Labels internos de la aplicacion
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_ARTIST = 3;
    public static final int TYPE_PLAYLIST_FREE = 4;
    public static final int TYPE_USERS = 5;
    public static final int TYPE_PLAYLIST_FOLLOWED = 8;
    public static final int TYPE_PLAYLIST_PROMO = 9;
    public static final int TYPE_FREE_PLAYLIST = 11;
    public static final int TYPE_SINGLES = 13;
    public static final int TYPE_MOODS = 14;
    public static final int TYPE_TOP_ALBUMS = 15;
    public static final int TYPE_HINTS = 16;
    public static final int TYPE_HIGHLIGHTS = 17;
    public static final int TYPE_MY_PLAYLIST = 18;
    public static final int TYPE_EVENT = 19;
    public static final int TYPE_RADIO_STATION = 21;
    public static final int TYPE_USERS_PROFILE = 22;
    public static final int TYPE_PODCAST = 23;
    public static final int TYPE_SONG_DJ = 24;
    public static final int TYPE_DJ = 25;
    public static final int TYPE_RECENTS = 26;

    /**
     * A second code set whose values overlap the ones above (1 equals TYPE_PLAYLIST), so the field
     * a value comes from decides which set applies.
     */
    public static final int TYPE_PLAYLIST_SYSTEM = 1;
    public static final int TYPE_PLAYLIST_USER = 2;

    public static final String TAG_DOWNLOAD_COMPLETE = "TAG_DOWNLOAD_COMPLETE";
    public static final String TAG_DOWNLOADING = "TAG_DOWNLOADING";
    public static final String TAG_DOWNLOAD_FREE = "TAG_DOWNLOAD_FREE";
    public static final String TAG_DOWNLOAD_INCOMPLETE = "TAG_DOWNLOAD_INCOMPLETE";
    public static final String TAG_DOWNLOAD_CANCELLED = "TAG_DOWNLOAD_CANCELLED";
    public static final String TAG_DOWNLOAD_LIST = "TAG_DOWNLOAD_LIST";

    public static final String TAG_STATUS_DOWNLOADING = "status_downloading";

    /**
     * Server type strings; "free" counts as both free and system in the checks below.
     */
    private static final String TYPE_SERVER_FREE_PLAYLIST = "free";
    private static final String TYPE_SERVER_SYSTEM_PLAYLIST = "system";

    /**
     * Mueve al inicio de la lista la playlist de canciones reconocidas
     * del usuario actual.
     */
    public static void filterRecognizedPlaylist(List<PlaylistVO> listSource, String userId) {
        // Only the first match moves. Removing at i and inserting at 0 shifts the earlier items
        // down by one, and the break stops the loop over the changed list. For example, [A, B, H]
        // becomes [H, A, B]. Entries with a null user are skipped.
        for (int i = 0; i < listSource.size(); i++) {
            PlaylistVO playlist = listSource.get(i);
            if (PlayListCoverUtil.isHistoryPlaylist(playlist.getTitle()) && playlist.getUser() != null
                    && playlist.getUser().getId().equals(userId)) {
                listSource.remove(i);
                listSource.add(0, playlist);
                break;
            }
        }
    }

    /**
     * The title comes from the same metadata key as the cover utility, and the owner comes from
     * the user saved in shared preferences. Only id, title and user are set here.
     */
    public static PlaylistVO getIdentifiedSongsPlaylist(Context context, int id) {
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setId(id);
        playlistVO.setTitle(ApaManager.getInstance().getMetadata().getString(PlayListCoverUtil.APA_NAME_PLAYLIST_RECOGNIZED_SONGS));

        User user = User.loadSharedPreference(context);

        UserVO localUser = new UserVO();
        localUser.setId(user.getUserId());
        localUser.setFirstName(user.getName());
        localUser.setLastName(user.getSecName());

        playlistVO.setUser(localUser);
        return playlistVO;
    }

    /**
     * Mutates each row in place and returns the same list. For example, "Ana Maria Lopez" gives
     * first name "Ana" and last name "MariaLopez", because the remaining tokens are joined with no
     * separator. The last name is written only when the row's playlist_type code is not a system
     * type; a null server type is passed, so only that code decides. Every row gets the
     * playlistType key from the method argument, whatever its own type.
     */
    public static ArrayList<HashMap<String, String>> getOffLineValuesWithFormattedFirstAndSecondName(@NonNull ArrayList<HashMap<String, String>> listToBeParsed, int playlistType) {
        String[] userNameList = null;
        for(HashMap<String, String> playlistInfo : listToBeParsed) {
            StringBuilder userLastNamePIArray = new StringBuilder();

            String tempUserName = playlistInfo.get("user_name");

            userNameList = tempUserName != null && !tempUserName.isEmpty() ? tempUserName.split(" ") : null;

            if (userNameList != null && userNameList.length > 0) {
                playlistInfo.put("user_first_name", userNameList[0]);
                if (userNameList.length > 1) {
                    for(int i = 1; i < userNameList.length; i++)
                        userLastNamePIArray.append(userNameList[i]);
                    if (!userLastNamePIArray.toString().isEmpty() && !isSystemPlaylist(null, Util.getIntValue(playlistInfo.get("playlist_type")))) {
                        playlistInfo.put("user_last_name", userLastNamePIArray.toString().trim());
                    }
                }
            }
            playlistInfo.put("playlistType",PlaylistModelUtil.getTypePlaylist(playlistType));
        }
        return listToBeParsed;
    }

    /**
     * Query keyed by the playlist id as a string. Each parsed track is stamped with the playlist's
     * id, covers, name and type, so the tracks carry that context on their own.
     */
    public static List<TrackVO> getTracksFromDb(PlaylistVO playlist) {
        String playlistId = String.valueOf(playlist.getId());

        DataHelper database = DataHelper.getInstance();
        ArrayList<HashMap<String, String>> tracks = database.dtSelectDefault(mQuery.QR_SELECT_PLAYLIST_DETAILED_TRACKS_OFF(playlistId), false);

        List<TrackVO> tracksList = new ParserPlaylist().parse(tracks).getTrackList();
        for (TrackVO trackVO : tracksList) {
            trackVO.setPlaylistId(playlist.getId());
            trackVO.setPlaylistPath(playlist.getPathCover());
            trackVO.setPlaylistCovers(playlist.getCovers());
            trackVO.setPlaylistName(playlist.getTitle());
            trackVO.setPlaylistType(playlist.getPlaylistType());
        }
        return tracksList;
    }

    /**
     * Source order is pathCover, then playlistCoverPath, then the first cover. If none is set, an
     * empty path is passed to getImageUrl.
     */
    public static Uri getUri(PlaylistVO playlistVO) {
        String coverPath = "";
        if (!TextUtils.isEmpty(playlistVO.getPathCover())) {
            coverPath = playlistVO.getPathCover();
        } else if (!TextUtils.isEmpty(playlistVO.getPlaylistCoverPath())) {
            coverPath = playlistVO.getPlaylistCoverPath();
        } else if (playlistVO.getCovers() != null && playlistVO.getCovers().size() > 0) {
            coverPath = playlistVO.getCovers().get(0);
        }

        String path = ImageManager.getImageUrl(coverPath);

        return Uri.parse(path);
    }

    public static boolean isServerFreePlaylist(String typeFromServer) {
        return typeFromServer != null && typeFromServer.equals(TYPE_SERVER_FREE_PLAYLIST);
    }

    public static boolean isServerSystemPlaylist(String typeFromServer) {
        // System includes free, so a "free" playlist passes both this check and
        // isServerFreePlaylist.
        return typeFromServer != null && (typeFromServer.equals(TYPE_SERVER_SYSTEM_PLAYLIST) || typeFromServer.equals(TYPE_SERVER_FREE_PLAYLIST));
    }

    public static boolean isServerFreePlaylist(String typeFromServer, int playlistType) {
        // && binds tighter than ||, so the type code is compared only when the server type is null.
        return isServerFreePlaylist(typeFromServer) || typeFromServer == null && playlistType == TYPE_PLAYLIST_FREE;
    }

    public static boolean isSystemPlaylist(String typeFromServer, int playlistType) {
        // The code list is used only when the server type is null. It includes the literal code 12
        // next to the named constants.
        return isServerSystemPlaylist(typeFromServer) || typeFromServer == null && (playlistType == TYPE_PLAYLIST_FREE || playlistType == TYPE_PLAYLIST || playlistType == TYPE_USERS || playlistType == 12 || playlistType == TYPE_PLAYLIST_PROMO || playlistType == TYPE_SINGLES);
    }

    public static boolean isPlaylistFree(int playlistType) {
        return playlistType == PlaylistUtils.TYPE_PLAYLIST_FREE;
    }

    /**
     * Throws on the main thread. The first entry with type code 3 gets its covers replaced by the
     * array parsed from its first cover, or from pathCover when it has no covers, and is marked as
     * not having multiple tracks. Then the list is sorted in place.
     */
    public static void sortUserPlaylists(List<PlaylistVO> listToSort) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Don't call from main thread");
        }

        for (PlaylistVO playlist : listToSort) {
            if (playlist.getPlaylistType() == 3) {
                playlist.setCovers(Arrays.asList(Util.stringToArray(Util.isEmpty(playlist.getCovers()) ? playlist.getPathCover() : playlist.getCovers().get(0))));
                playlist.setWithMultipleTracks(false);
                break;
            }
        }

        Collections.sort(listToSort, (playlist, playlist2) -> {
            // A history-titled playlist with type 3 sorts before everything else, and the rest are
            // ordered by title ignoring case. For example, [Rock, History, jazz] becomes [History,
            // jazz, Rock].
            if ((PlayListCoverUtil.isHistoryPlaylist(playlist.getTitle()) && playlist.getPlaylistType() == 3) || (PlayListCoverUtil.isHistoryPlaylist(playlist2.getTitle()) && playlist2.getPlaylistType() == 3)) {
                if (playlist.getTitle().equals(playlist2.getTitle())) {
                    return 0;
                } else {
                    if (PlayListCoverUtil.isHistoryPlaylist(playlist.getTitle()) && playlist.getPlaylistType() == 3) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            } else {
                return playlist.getTitle().compareToIgnoreCase(playlist2.getTitle());
            }
        });
    }

    /**
     * Sorts in place on a background thread and calls onComplete on the UI thread, so the list
     * should not be read or changed before onComplete.
     */
    public static void sortUserPlaylists(List<PlaylistVO> listToSort, CompleteCallback completeCallback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            sortUserPlaylists(listToSort);
            BackgroundUtil.runOnUiThread(completeCallback::onComplete);
        });
    }

    public static void sortPlaylistsByTitle(List<PlaylistVO> listToSort) {
        // Case-sensitive natural order with no history pinning, unlike sortUserPlaylists;
        // uppercase titles sort before lowercase ones.
        Collections.sort(listToSort, (playlist, playlist2) -> playlist.getTitle().compareTo(playlist2.getTitle()));

    }
}
