/*
 * Static helpers for playback: one builds a copy of a playlist that is ready to play, and the
 * other turns a "minutes:seconds" string into milliseconds.
 */
package com.alrarix.models.util;

import com.alrarix.models.PlaylistVO;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UtilModel {


    /**
     * Copies fields one at a time, and both track lists get their own new ArrayList built from the
     * original's list. Adding or removing tracks on the copy therefore leaves the original list
     * alone, but the track objects are shared. The original and its track list must be non-null.
     * The entity type is always set to "playlist".
     */
    public static PlaylistVO clonePlaylistForFreshPlay(PlaylistVO original) {

        PlaylistVO clonePlaylist = new PlaylistVO();

        clonePlaylist.setId(original.getId());
        clonePlaylist.setIsFollowing(original.isFollowing());
        clonePlaylist.setPathCover(original.getPathCover());
        clonePlaylist.setPlaylistCoverPath(original.getPlaylistCoverPath());
        clonePlaylist.setCovers(original.getCovers());
        clonePlaylist.setIsPlaylistFree(original.isPlaylistFree());
        clonePlaylist.setEntityType("playlist");
        clonePlaylist.setUser(original.getUser());
        clonePlaylist.setOriginTrackList(new ArrayList<>(original.getTrackList()));
        clonePlaylist.setPlaylistType(original.getPlaylistType());
        clonePlaylist.setTitle(original.getTitle());
        clonePlaylist.setTrackList(new ArrayList<>(original.getTrackList()));
        clonePlaylist.setPathCover(original.getPathCover());

        return clonePlaylist;
    }

    /**
     * For example, "3:45" gives 180000 + 45000 = 225000. Only the first two parts are read, so
     * "1:02:03" gives 62000. Null, empty, colon-free, unparsable or one-part input such as "5:"
     * returns 0, because the sum is assigned only after both parses succeed.
     */
    public static long getMilliseconds(String time) {
        long milliseconds = 0;

        try {
            if (time != null && !time.isEmpty() && time.contains(":")) {
                String[] arr = time.split(":");

                long minsTimeForSongMilliSeconds = TimeUnit.MINUTES.toMillis(Long.parseLong(arr[0]));
                long secsTimeForSongMilliSeconds = TimeUnit.SECONDS.toMillis(Long.parseLong(arr[1]));
                milliseconds = minsTimeForSongMilliSeconds + secsTimeForSongMilliSeconds;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return milliseconds;
    }
}
