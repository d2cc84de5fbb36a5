/*
 * Declares the downloads store's operations. Lookups, inserts and removals come either as methods
 * that hand their result to a GenericCallback or as methods that return it directly. Some writes
 * come in both forms, such as insertDownloadedTrack with insertDownloadedTrackSync and
 * insertEnqueuedTrack with insertEnqueuedTrackSync. Track inserts carry an Entity value saying
 * what the track belongs to. Tracks are keyed by an int phonogram id, albums and playlists by int
 * ids, and podcasts and episodes by String ids. LicenseRenovator reads due tracks through
 * getNearlyExpiredTracks and writes renewed keys back through replaceOfflineKeys.
 */
package com.alrarix.downloads;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.databasemanager.downloads.DownloadErrorEntity;
import com.alrarix.databasemanager.downloads.EpisodeEntity;
import com.alrarix.databasemanager.downloads.SearchHistoryDownloads;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.Episode;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.SearchConfig;
import com.alrarix.models.TrackVO;
import com.alrarix.models.util.EpisodeDownload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Store of downloaded and queued tracks, albums, playlists, podcasts and the offline search
 * history. Methods taking a callback run in the background.
 */
public interface DbInterface {

    /**
     * What a downloaded or queued track is related to: nothing (a single track), a playlist or an
     * album. MIGRATION_LV3 is a track downloaded again to move its license to security level L3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Entity.MIGRATION_LV3, Entity.TRACK, Entity.PLAYLIST, Entity.ALBUM})
    @interface Entity {
        // Both values for a track that stands alone are negative, while the two containers are
        // positive, so the sign alone tells them apart.
        int MIGRATION_LV3 = -2;
        int TRACK = -1;
        int PLAYLIST = 1;
        int ALBUM = 2;
    }

    void clearAllTables();

    void clearHistory();

    int countDownloaded(List<TrackVO> trackVOS);

    int countEnqueued(List<TrackVO> trackVOS);

    void deleteRelationAlbum(int albumId, List<TrackVO> tracks);

    void deleteRelationPlaylist(int playlistId, List<TrackVO> tracks);

    void deletedEpisode(String idPodcast, Episode episode);

    void filterOfflinePlaylist(PlaylistVO playlistVO, GenericCallback<PlaylistVO> callback);

    void findEpisodesByName(String name, GenericCallback<List<Episode>> callback);

    void findPodcastByName(String name, GenericCallback<List<Podcast>> callback);

    void finishedDownload(Episode episode);

    void getAlbum(int albumId, GenericCallback<AlbumVO> callback);

    /**
     * Returns a plain list instead of using a callback, so the answer comes on the caller's
     * thread; the List type allows one track to map to several album ids.
     */
    List<Integer> getAlbumsIdsByTrackId(int phonogramId);

    void getAllDownloadedTracks(GenericCallback<List<TrackVO>> callback);

    void getArtist(int artistId, GenericCallback<ArtistVO> callback);

    DownloadErrorEntity getDownloadError(int phonogramId);

    int getDownloadErrorMaxRetries();

    void getDownloadedAlbum(int albumId, GenericCallback<AlbumVO> callback);

    void getDownloadedAlbums(GenericCallback<List<AlbumVO>> callback);

    void getDownloadedEpisode(String idEpisode, GenericCallback<Episode> callback);

    void getDownloadedFavoritePlaylist(GenericCallback<List<PlaylistVO>> callback);

    void getDownloadedPlaylist(int playlistId, GenericCallback<PlaylistVO> callback);

    void getDownloadedPlaylists(GenericCallback<List<PlaylistVO>> callback);

    void getDownloadedPlaylistsByType(int type, GenericCallback<List<PlaylistVO>> callback);

    void getDownloadedPodcast(String idPodcast, GenericCallback<Podcast> callback);

    void getDownloadedPodcasts(GenericCallback<List<Podcast>> callback);

    /**
     * The annotation allows a null return, so callers must check the result before using it.
     */
    @Nullable
    TrackVO getDownloadedTrackById(int phonogramId);

    void getDownloadedTracks(GenericCallback<List<TrackVO>> callback);

    void getEnqueuedEpisodes(GenericCallback<List<Episode>> callback);

    TrackVO getEnqueuedTrackById(int phonogramId);

    void getEnqueuedTracks(GenericCallback<List<TrackVO>> callback);

    /**
     * LicenseRenovator passes TimeUnit.HOURS, 24 and 50 and reads the result as the tracks due
     * within that window; limit caps the list, so one of its runs handles at most 50 tracks.
     */
    List<TrackVO> getNearlyExpiredTracks(TimeUnit timeUnit, int time, int limit);

    List<Integer> getPlaylistsIdsByTrackId(int trackId);

    void getSearch(String title, SearchConfig configMetadata, GenericCallback<NewSearchPredictiveResults> callback);

    void getSearchByType(String title, int type, SearchConfig configMetadata, GenericCallback<NewSearchPredictiveResults> callback);

    void getSearchHistory(GenericCallback<List<Object>> callback);

    void getStatusEpisode(String id, GenericCallback<Episode.STATUS> callback);

    List<Integer> getTakedownPhonogramsByAlbum(int albumId);

    List<Integer> getTakedownPhonogramsByPlaylist(int playlistId);

    void getTracksByAlbumId(int albumId, GenericCallback<List<TrackVO>> callback);

    void getTracksByArtistId(int artistId, GenericCallback<List<TrackVO>> callback);

    void getTracksByPlaylistId(int playlistId, GenericCallback<List<TrackVO>> callback);

    void getTracksPendingMigrateLV3(GenericCallback<List<TrackVO>> callback);

    void insertAlbum(AlbumVO albumVO);

    void insertDownloadError(int phonogramId);

    /**
     * The Entity annotation limits entityType to MIGRATION_LV3, TRACK, PLAYLIST or ALBUM, and lint
     * flags any other int passed here.
     */
    void insertDownloadedTrack(TrackVO trackVO, @Entity int entityType);

    void insertDownloadedTrackSync(TrackVO trackVO, @Entity int entityType);

    void insertEnqueuedEpisode(Episode episode, GenericCallback<Episode> callback);

    void insertEnqueuedTrack(TrackVO trackVO, @Entity int entityType);

    void insertEnqueuedTrackSync(TrackVO trackVO, @Entity int entityType);

    void insertEpisode(Podcast podcast, Episode episode, EpisodeEntity.STATUS status, GenericCallback<EpisodeDownload> callback);

    void insertPhonogramTakeDown(int phonogramId);

    void insertPlaylist(PlaylistVO playlistVO);

    void insertPodcast(Podcast podcast);

    void insertSecurityEntity(TrackVO trackVO, String status);

    void isDownloadedEpisode(String idEpisode, GenericCallback<Boolean> callback);

    /**
     * Returns a boxed Boolean rather than the primitive, so a caller that unboxes it must allow
     * for null.
     */
    Boolean isDownloadedEpisodeSync(@NonNull String idEpisode);

    void isDownloadedPodcast(String idPodcast, GenericCallback<Podcast> callback);

    boolean isRelatedToAlbumOrPlaylist(TrackVO trackVO);

    void migrateDownloads(Context context);

    /**
     * Unlike removeDownloadedTrack, which takes a phonogram id and returns nothing, the album and
     * playlist removals report a Set of ints through their callbacks.
     */
    void removeAlbum(int albumId, GenericCallback<Set<Integer>> callback);

    void removeDownloadErrors();

    void removeDownloadedTrack(int phonogramId);

    void removeEnqueuedTrack(int phonogramId);

    void removeHistory(SearchHistoryDownloads entity);

    void removeLicense(TrackVO trackVO);

    void removePlaylist(int playlistId, GenericCallback<Set<Integer>> callback);

    /**
     * LicenseRenovator sets the new keys on the track before this call and treats a null value in
     * the callback as keys not replaced.
     */
    void replaceOfflineKeys(TrackVO trackVO, GenericCallback<TrackVO> callback);

    void saveHistory(SearchHistoryDownloads entity);
}
