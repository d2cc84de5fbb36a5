/*
 * Keeps one PlayerInfo per process in a static field and mirrors it to persistent key-value
 * storage through DiskUtility. get builds the instance from stored values only when the field is
 * null. set writes every field to storage and then replaces the cached instance. clear overwrites
 * a subset of keys with reset values and drops the cache, so the next get reloads. Loading picks
 * the short DJ constructor or the full constructor depending on the stored isDJ flag.
 */
package com.draralor.imk.helpers;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;

public class PlayerInfoHelper {
    private static PlayerInfo playerInfoInstance;

    /**
     * Returns the cached instance. On the first call, or after clear, it rebuilds the instance
     * from storage, using defaults for keys that were never written.
     */
    public static PlayerInfo get(Context context) {
        if(playerInfoInstance == null) {
            playerInfoInstance = loadFromSharedPreferences(context);
        }
        return playerInfoInstance;
    }

    public static void set(Context context, PlayerInfo infos) {
        DiskUtility.Builder builder = new DiskUtility.Builder(context);
        builder.putString("playerTitle", infos.getPlayerTitle());
        builder.putString("playerSubTitle", infos.getPlayerSubTitle());
        builder.putString("playerPicture", infos.getPlayerPicture());
        builder.putString("playerID", infos.getPlayerID());
        builder.putString("playerAlbumId", infos.getPlayerAlbumID());
        builder.putString("playerAlbumName", infos.getPlayerAlbumName());
        builder.putString("playerArtistId", infos.getPlayerArtistaID());
        builder.putString("playerPositionListExec", infos.getPlayerPositionListExec());
        builder.putInt("playerInfoType", infos.getPlayerInfoType());
        builder.putString("playerPlayUrl", infos.getPlayerUrlPlay());
        builder.putString("playerLeftTime", infos.getLeftTime());
        builder.putBoolean("isPodcast", infos.isPodcast());
        builder.putBoolean("isDJ", infos.isDJ());
        builder.putLong("playerDuration", infos.getDuration());
        // Radio refresh falls back to 5 when no timer is set
        builder.putInt("radioRefresh", Integer.parseInt(infos.getPlayerRadioTimer() != null ? String.valueOf(infos.getPlayerRadioTimer()) : String.valueOf(5)));
        builder.apply();

        // The cache is replaced only after the write, so the next get returns this same object
        // without reading storage.
        playerInfoInstance = infos;
    }

    /**
     * Only the keys below are reset. isPodcast, playerLeftTime and radioRefresh keep their stored
     * values for the next load.
     */
    public static void clear(Context context) {
        DiskUtility.Builder builder = new DiskUtility.Builder(context);
        builder.putString("playerID", null);
        builder.putString("playerTitle", null);
        builder.putString("playerAlbumId", null);
        builder.putString("playerAlbumName", null);
        builder.putString("playerArtistId", null);
        builder.putString("playerSubTitle", null);
        builder.putString("playerPicture", null);
        builder.putString("playerPositionListExec", null);
        // 1 matches the default used for playerInfoType when loading.
        builder.putInt("playerInfoType", 1);
        builder.putString("playerPlayUrl", "");
        builder.putString("playerImagePath", "");
        builder.putBoolean("isDJ", false);
        builder.putLong("playerDuration", 0L);
        builder.apply();

        // Nulling the cache makes the next get rebuild from the reset storage values.
        playerInfoInstance = null;
    }

    /**
     * Reads every key with a default for absent values, then chooses a constructor. DJ entries get
     * a short form holding title, subtitle, picture, type, play URL, DJ flag and duration. All
     * others get the full form.
     */
    private static PlayerInfo loadFromSharedPreferences(Context context) {
        AbstractsDisk disk = DiskUtility.getInstance();
        String playerID = disk.getValueDataStorage(context, "playerID","");
        String playerTitle = disk.getValueDataStorage(context, "playerTitle", "");
        String playerAlbumName = disk.getValueDataStorage(context, "playerAlbumName", "");
        String playerAlbumId = disk.getValueDataStorage(context, "playerAlbumId", "");
        String playerArtistId = disk.getValueDataStorage(context, "playerArtistId", "");
        String playerSubTitle = disk.getValueDataStorage(context, "playerSubTitle", "");
        String playerPositionListExec = disk.getValueDataStorage(context, "playerPositionListExec", "");
        String playerPicture = disk.getValueDataStorage(context, "playerPicture", "");
        int playerPlayerInfoType = disk.getValueDataStorage(context, "playerInfoType", 1);
        String playerUrlPlay = disk.getValueDataStorage(context, "playerPlayUrl", "");
        // radioRefresh is stored as an int and turned into text. A stored 5 becomes "5", and a key
        // never written gives "0" rather than the 5 fallback used by set.
        String playerRadioTimer = String.valueOf(disk.getValueDataStorage(context, "radioRefresh",0));
        String playerLeftTime = disk.getValueDataStorage(context, "playerLeftTime", "");
        long playerDuration = disk.getValueDataStorage(context, "playerDuration", 0L);
        boolean isPodcast = disk.getBooleanValueDataStorage(context, "isPodcast");
        boolean isDj = disk.getBooleanValueDataStorage(context, "isDJ");
        if(isDj){
            // A URL containing "http" is used as stored. Anything else is treated as a relative
            // path and prefixed with the static files host taken from the application context, so
            // "/a.mp3" becomes host + "/a.mp3".
            if(playerUrlPlay.contains("http")){
                return new PlayerInfo(playerTitle, playerSubTitle, playerPicture,
                        playerPlayerInfoType, playerUrlPlay, isDj,playerDuration);
            }else{
                return new PlayerInfo(playerTitle, playerSubTitle, playerPicture,
                        playerPlayerInfoType, RequestMusicManager.getStaticFilesHost(MyApplication.getAppContext()) + playerUrlPlay, isDj,playerDuration);
            }
        }else {
            // Non-DJ entries keep IDs, album, artist, list position, podcast flag, left time and
            // radio timer. An empty string is passed between the play URL and the radio timer.
            return new PlayerInfo(playerTitle, playerSubTitle, playerPicture,
                    playerID, playerAlbumId, playerArtistId, playerPositionListExec, playerAlbumName,
                    playerPlayerInfoType, playerUrlPlay, "",playerRadioTimer,isPodcast,playerLeftTime,playerDuration);
        }
    }
}
