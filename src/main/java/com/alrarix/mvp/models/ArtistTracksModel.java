/*
 * Pages through an artist's tracks fifty at a time with ArtistTracksTask, keeps them in a static
 * Cache singleton, and builds artist playlists from that cache for ordered, shuffled or
 * shuffle-from-position playback. requestStartingTracks returns the cached list when there is one
 * and otherwise fetches the first page. requestMoreTracks appends later pages to that same cached
 * list, so it must follow a successful starting request. The constructor drops the cache when it
 * holds another artist's tracks. Download actions and the playing-track lookup go to
 * PlayerMusicManager.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.events.ArtistShuffleOnlyEvent;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistTracksMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.managers.request.tasks.ArtistTracksTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ArtistTracksModel extends BaseModel implements ArtistTracksMVP.Model {
    private static final int TRACKS_PAGE_SIZE = 50;

    /**
     * Offset of the next page to request; it grows by TRACKS_PAGE_SIZE after each successful page,
     * e.g. 0, 50, 100.
     */
    private int start = 0;
    /**
     * Set to false while a page request is pending, set back to true on failure, and left false
     * once an empty page arrives.
     */
    private boolean canRequestMoreTracks = true;
    private final String artistId;

    /**
     * Shared by every ArtistTracksModel instance; artistId records whose tracks are held, and
     * clearCacheIfNecessary compares it with the current artist.
     */
    public static class Cache {
        @Nullable
        public List<TrackVO> tracks;
        @Nullable
        public String artistId;

        private Cache() {}

        /**
         * clearCache sets this to null, and getInstance creates an empty one the next time it is
         * needed.
         */
        @Nullable
        public static Cache instance;

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }

    public ArtistTracksModel(Context context, String artistId) {
        super(context);

        this.artistId = artistId;

        clearCacheIfNecessary();
    }

    // When switching between artists, as long as the Singleton Cache class is being used, it is
    // necessary to reset the cached data every time a different artist is accessed.
    private void clearCacheIfNecessary() {
        // Returning early if no artist was cached, to avoid crashing below
        Cache cache = Cache.instance;
        if (cache == null) return;

        String cachedArtistId = cache.artistId;
        // A cache whose artistId is null, e.g. one created by getInstance before any page loaded,
        // also fails this check and is cleared.
        if (!artistId.equals(cachedArtistId)) {
            clearCache();
        }
    }

    private void requestStartingTracksOnline(GenericCallback<List<TrackVO>> responseCallback, ErrorCallback errorCallback) {
        ArtistTracksTask task = new ArtistTracksTask(context, artistId, start, TRACKS_PAGE_SIZE);
        task.setOnRequestSuccess((List<TrackVO> tracks) -> {
            // The first page replaces any cached list and becomes the list that requestMoreTracks
            // later extends in place.
            Cache.getInstance().tracks = tracks;
            Cache.getInstance().artistId = artistId;
            start += TRACKS_PAGE_SIZE;
            responseCallback.onSuccess(tracks);
        });
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public boolean canRequestMoreTracks() {
        // A cached list is required because requestMoreTracks appends to it.
        return canRequestMoreTracks && Cache.getInstance().tracks != null;
    }

    @Override
    public void clearCache() {
        Cache cache = Cache.instance;
        if (cache == null) return;

        cache.artistId = null;
        cache.tracks = null;
        Cache.instance = null;
    }

    @Override
    public void download(TrackVO track) {
        PlayerMusicManager.getInstance().downloadTrack(track);
    }

    @Override
    public int getDownloadState(TrackVO track) {
        return new TrackDownloadStateProvider().getDownloadState(track);
    }

    @Override
    public int getPlayingPhonogramId() {
        // Returns -1 when nothing is playing or the current media is not a track.
        if (PlayerMusicManager.getInstance().getCurrentMediaInfo() instanceof TrackVO) {
            return ((TrackVO) PlayerMusicManager.getInstance().getCurrentMediaInfo()).getPhonogramId();
        } else {
            return -1;
        }
    }

    @Override
    public void play(int position, boolean isShuffleFromCurrentPosition) {
        if (Util.isNotEmpty(Cache.getInstance().tracks)) {
            play(Cache.getInstance().tracks, position, false, isShuffleFromCurrentPosition, artistId);
        }
    }

    @Override
    public void playShuffle(String artistId) {
        // Calls that carry another artist's id are ignored.
        if (!this.artistId.equals(artistId)) {
            return;
        }

        if (Cache.getInstance().tracks != null) {
            play(Cache.getInstance().tracks, 0, true, false, this.artistId);
        }
    }

    @Override
    public void removeDownload(TrackVO track) {
        PlayerMusicManager.getInstance().removeDownloadedTrack(track.getPhonogramId());
    }

    @Override
    public void requestMoreTracks(GenericCallback<List<TrackVO>> responseCallback, ErrorCallback errorCallback) {
        ArtistTracksTask task = new ArtistTracksTask(context, artistId, start, TRACKS_PAGE_SIZE);
        task.setOnRequestSuccess((List<TrackVO> tracks) -> {
            // Throws NullPointerException if no starting page is cached; otherwise the page is
            // appended in place, so the list already passed to the caller through
            // requestStartingTracks grows as well.
            Objects.requireNonNull(Cache.getInstance().tracks).addAll(tracks);

            // An empty page means that there are no more tracks to be requested
            canRequestMoreTracks = !tracks.isEmpty();
            start += TRACKS_PAGE_SIZE;

            responseCallback.onSuccess(tracks);
        });
        task.setOnRequestFailed((error) -> {
            canRequestMoreTracks = true;
            errorCallback.onError(error);
        });
        // Set before sending, so canRequestMoreTracks returns false until this request succeeds or
        // fails.
        canRequestMoreTracks = false;
        sendRequest(task);
    }

    @Override
    public void requestStartingTracks(GenericCallback<List<TrackVO>> responseCallback, ErrorCallback errorCallback) {
        List<TrackVO> tracks = Cache.getInstance().tracks;
        if (tracks != null) {
            // The cached tracks are treated as already fetched, so the next page request starts
            // after them, e.g. at 100 when two pages are cached.
            start = tracks.size();
            responseCallback.onSuccess(tracks);
        } else {
            requestStartingTracksOnline(responseCallback, errorCallback);
        }
    }

    @Override
    public void sendShuffleOnlyEvent() {
        BusProvider.getInstance().post(new ArtistShuffleOnlyEvent(artistId));
    }

    /**
     * Each playlist gets its own copies of the tracks for both its current and its origin list.
     */
    private static void play(@NonNull List<TrackVO> tracks, int position, boolean doShuffle, boolean isShuffleFromCurrentPosition, String artistId) {
        PlaylistVO playlist = new PlaylistVO();
        playlist.setPosition(position);
        playlist.setEntityType("artist");
        playlist.setArtistID(artistId);
        playlist.setTrackList(new ArrayList<>(tracks));
        playlist.setOriginTrackList(new ArrayList<>(tracks));
        // The shuffle-from-position path does not set the shuffle status here; the other path sets
        // it to 1 for a shuffled start and 0 for an ordered one before playback.
        if(isShuffleFromCurrentPosition){
            PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playlist);
        }else {
            int shuffleStatus = (doShuffle) ? 1 : 0;
            PlayerMusicManager.getInstance().setShuffleStatus(shuffleStatus);
            PlayerMusicManager.getInstance().playPlaylist(playlist);
        }
    }
}
