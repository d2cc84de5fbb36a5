/*
 * Declares the data and playback operations a music player service relies on: fetching content
 * such as playlists, tops, radios, DJs, downloads and recents, turning model lists into
 * MediaBrowserCompat.MediaItem lists, building playback state and metadata, searching and sending
 * analytics. Fetch methods deliver results through a callback parameter rather than a return
 * value. The conversion methods return a list directly and are annotated never to return null,
 * even for nullable input. The nested interfaces carry results for getAll, getPlaylistsById and
 * getUserPlaylists.
 */
package com.alrarix.service.provider;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.DJ;
import com.alrarix.models.DjSong;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.TopRadios;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.utils.SearchUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface MusicPlayerServiceProvider {

    /**
     * The annotation has source retention, so it is dropped at compile time; its four int fields
     * are implicitly public static final constants numbered 0 to 3 and remain usable as plain
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MetaDataType {
        int MEDIAINFO = 0;
        int EMPTY = 1;
        int AD = 2;
        int ADDON = 3;
    }


    void getUserPlaylists(@NonNull GetPlaylistsCallback callback);


    void getPlaylistsById(@NonNull String id, @NonNull GetPlaylistCallback callback);

    /**
     * The int type is not constrained by the signature, so any int compiles; the metadata arrives
     * through the callback.
     */
    void getMediaCompact(int type, MediaInfo item, @NonNull final GenericCallback<MediaMetadataCompat> callback);


    boolean canPrevious();

    boolean canNext();

    /**
     * Must return a non-null list even when appTops is null; parentId carries no nullness
     * annotation.
     */
    @NonNull
    List<MediaBrowserCompat.MediaItem> getAllMediaBrowserItems(@Nullable GetAppTopsVO appTops, final String parentId);


    /**
     * Returns a builder rather than a built state, so callers can still add to it before calling
     * build.
     */
    PlaybackStateCompat.Builder getPlaybackState(int state, int repeatMode,  MediaInfo mediaInfoVO, long speed);

    /**
     * All three arguments are non-null, and results come back through the FindResultCallback
     * rather than a return value.
     */
    void search(@NonNull String query,
                @NonNull Bundle extras,
                @NonNull SearchUtil.FindResultCallback callback);

    void sendAnalyticsPlaylist(@NonNull String eventName, @NonNull PlaylistVO selectedPlaylist);

    /**
     * Like the other nullable converters below, this must still return a non-null list when given
     * null input.
     */
    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsPodcast(@Nullable List<Podcast> podcasts);

    void getTopRadios(@NonNull GenericCallback<List<TopRadios>> callback);

    void getAppTops(@NonNull GenericCallback<GetAppTopsVO> callback);

    void getTopDjs(@NonNull GenericCallback<List<DJ>> callback);

    void getDefaultPlaylist(@NonNull GenericCallback<PlaylistVO> callback);

    void getRecentlyListened(@NonNull GenericCallback<List<EntityInfo>> callback);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsRadios(@Nullable List<TopRadios> list);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsReleases(@Nullable List<GetAppTopsVO.ReleasesBean> releases);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsHighlights(@Nullable GetAppTopsVO.HighlightsBean highlights);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsMoods(@Nullable List<GetAppTopsVO.MoodsBean> moods);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsSingles(@Nullable List<GetAppTopsVO.SinglesBean> singles);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsTopAlbums(@Nullable List<GetAppTopsVO.TopAlbumsBean> topAlbums);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsHints(@Nullable List<GetAppTopsVO.HintsBean> hints);

    /**
     * The isDownloaded flag travels alongside the list here and in getMediaItemsAlbums.
     */
    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsPlaylist(@Nullable List<PlaylistVO> playlists, final boolean isDownloaded);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsDjs(@Nullable List<DJ> djs);

    /**
     * Unlike the other converters, this takes the DJ id alongside the songs.
     */
    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsDjSong(@NonNull String djId, @Nullable List<DjSong> djSongs);

    /**
     * This converter and getMediaItemsEntityInfo require a non-null list, unlike the nullable
     * converters above.
     */
    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsDjsWithSong(@NonNull List<DJ> djs);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsEntityInfo(@NonNull List<EntityInfo> list);

    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsAlbums(@Nullable List<AlbumVO> albums, final boolean isDownloaded);

    /**
     * The image may be null, and the tracks list may be null as well.
     */
    @NonNull
    List<MediaBrowserCompat.MediaItem> getMediaItemsTracks(@Nullable List<TrackVO> tracks, @Nullable Bitmap image);

    void getDjSongs(@NonNull String djId, @NonNull GenericCallback<List<DjSong>> callback);

    void getArtistTracks(@NonNull String artistId, @NonNull GenericCallback<List<TrackVO>> callback);

    void getMyDownloadedPlaylist(@NonNull GenericCallback<List<PlaylistVO>> callback);

    void getMyDownloadedAlbums(@NonNull GenericCallback<List<AlbumVO>> callback);

    void getAll(@NonNull GetAllCallback callback);

    /**
     * Each nested callback delivers one result; GetAllCallback and GetPlaylistCallback may receive
     * null, while GetPlaylistsCallback is annotated to receive a non-null list.
     */
    interface GetAllCallback {
        void getAll(@Nullable GetAppTopsVO allVO);
    }

    interface GetPlaylistCallback {
        void getPlaylist(@Nullable PlaylistVO playlist);
    }

    interface GetPlaylistsCallback {
        void getPlaylists(@NonNull List<PlaylistVO> playlists);
    }

}
