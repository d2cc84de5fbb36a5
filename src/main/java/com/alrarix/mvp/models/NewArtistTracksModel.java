/*
 * Loads an artist's tracks in pages of 50 for a track list screen and starts playback from them.
 * Loaded tracks live in the static Cache singleton rather than in the model, so a model built
 * again for the same artist reuses them; the constructor drops the cache when the artist differs.
 * requestStartingTracks serves the cached list or fetches the first page, and requestMoreTracks
 * appends later pages to that same list, so it needs a starting load to have filled the cache
 * first. The start offset and the canRequestMoreTracks flag hold paging progress for each model
 * instance.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewArtistTracksMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.ArtistTracksTask;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewArtistTracksModel extends BaseModel implements NewArtistTracksMVP.Model {
    private static final int TRACKS_PAGE_SIZE = 50;
    private final String artistId;
    private final String artistName;
    /**
     * Offset of the next page to fetch; grows by TRACKS_PAGE_SIZE after each successful request
     * (0, then 50, then 100), or jumps to the cached size when tracks come from the cache.
     */
    private int start = 0;
    /**
     * False while a page request is in flight and after an empty page; canRequestMoreTracks() also
     * requires a cached list.
     */
    private boolean canRequestMoreTracks = true;

    public NewArtistTracksModel(Context context, @NonNull String artistId, @NonNull String artistName, @Nullable List<TrackVO> tracks) {
        super(context);

        this.artistId = artistId;
        this.artistName = artistName;

        // Runs before seeding, so tracks left for another artist are dropped before the passed-in
        // list is considered.
        clearCacheIfNecessary();

        // Passed-in tracks seed the cache only when it holds none, so an existing non-empty list
        // wins; seeding leaves the cached artistId unset.
        if (Util.isEmpty(Cache.getInstance().tracks)) {
            Cache.getInstance().tracks = tracks;
        }
    }

    private void clearCacheIfNecessary() {
        if (Cache.instance == null) {
            return;
        }
        String sameArtistId = Cache.instance.artistId;

        // A cache whose artistId is still null, such as one filled only by the constructor, also
        // differs here and is cleared.
        if (!artistId.equals(sameArtistId)) {
            clearCache();
        }
    }

    private void requestStartingTracksOnline(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback) {
        ArtistTracksTask requestTask = new ArtistTracksTask(context, artistId, start, TRACKS_PAGE_SIZE);
        requestTask.setOnRequestSuccess(tracks -> {
            // The first page replaces the cached list and records the artist, so a later model for
            // the same artist keeps it.
            Cache.getInstance().tracks = tracks;
            Cache.getInstance().artistId = artistId;
            start += TRACKS_PAGE_SIZE;
            callback.onSuccess(tracks);
        });
        requestTask.setOnRequestFailed(errorCallback::onError);
        sendRequest(requestTask);
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) {
            return;
        }
        Cache.instance.artistId = null;
        Cache.instance.tracks = null;
        // Dropping the singleton makes the next getInstance() build an empty one.
        Cache.instance = null;
    }

    @Override
    public int getPlayingPhonogram() {
        MediaInfo currentMediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();

        if (currentMediaInfo instanceof TrackVO) {
            return ((TrackVO) currentMediaInfo).getPhonogramId();
        } else {
            // -1 when nothing is playing or the current media is not a track.
            return -1;
        }
    }

    @Override
    public void play(int trackPosition, boolean shuffle) {
        // Does nothing until some tracks are cached; trackPosition indexes into the cached list.
        if (Util.isNotEmpty(Cache.getInstance().tracks)) {
            play(Cache.getInstance().tracks, trackPosition, isPreview(), shuffle, artistId);
        }
    }

    @Override
    public void requestMoreTracks(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback) {
        ArtistTracksTask requestTask = new ArtistTracksTask(context, artistId, start, TRACKS_PAGE_SIZE);
        requestTask.setOnRequestSuccess(tracks -> {
            // Appends in place and throws if the cache was cleared or never filled, which the null
            // check in canRequestMoreTracks() guards against.
            Objects.requireNonNull(Cache.getInstance().tracks).addAll(tracks);
            // Only an empty page ends paging: a partial page of 30 leaves it open, and the next
            // request returns nothing and closes it.
            canRequestMoreTracks = !tracks.isEmpty();
            start += TRACKS_PAGE_SIZE;
            callback.onSuccess(tracks);
        });
        requestTask.setOnRequestFailed(error -> {
            // A failure reopens paging so a retry fetches the same offset, since start was not
            // advanced.
            canRequestMoreTracks = true;
            errorCallback.onError(error);
        });
        // Set before sending, so scroll events arriving during the request see false and do not
        // start a second fetch.
        canRequestMoreTracks = false;
        sendRequest(requestTask);
    }

    @Override
    public void requestStartingTracks(GenericCallback<List<TrackVO>> callback, ErrorCallback errorCallback) {
        List<TrackVO> cacheTracks = Cache.getInstance().tracks;

        if (Util.isNotEmpty(cacheTracks)) {
            // Cached tracks stand in for the pages already loaded, so start moves past all of
            // them.
            start = cacheTracks.size();
            callback.onSuccess(cacheTracks);
        } else {
            requestStartingTracksOnline(callback, errorCallback);
        }
    }

    private static void play(@NonNull List<TrackVO> tracks, int position, boolean isPreview, boolean shuffleStatus, String artisId) {
        PlaylistVO playList = new PlaylistVO();
        playList.setPosition(position);
        playList.setEntityType("artist");
        playList.setArtistID(artisId);
        // Both lists are new copies, so changes the player makes to them leave the cached list
        // unchanged.
        playList.setTrackList(new ArrayList<>(tracks));
        playList.setOriginTrackList(new ArrayList<>(tracks));

        if (shuffleStatus) {
            PlayerMusicManager.getInstance().playShuffleFromCurrentPosition(playList);
        } else {
            // Outside shuffle, the shuffle status comes from the preview flag, 1 for preview and 0
            // otherwise, before the playlist starts.
            PlayerMusicManager.getInstance().setShuffleStatus(isPreview ? 1 : 0);
            PlayerMusicManager.getInstance().playPlaylist(playList);
        }
    }

    @Override
    public boolean canRequestMoreTracks() {
        // Both conditions are needed because requestMoreTracks appends to the cached list and
        // would throw on null.
        return canRequestMoreTracks && Cache.getInstance().tracks != null;
    }

    @Override
    public boolean getShuffleDialogShowed(){
        // Reads the stored boolean under the shuffleDialogShowed key through the current activity.
        return DiskUtility.getInstance().getBooleanValueDataStorage(MyApplication.currentActivity(), "shuffleDialogShowed");
    }

    /**
     * Process-wide holder of one artist's tracks, shared by every NewArtistTracksModel; it
     * outlives any single model and is dropped by clearCache().
     */
    public static class Cache {
        @Nullable
        static Cache instance;

        @Nullable
        String artistId;

        @Nullable
        List<TrackVO> tracks;

        private Cache() {
            //Singleton
        }

        @NonNull
        public static Cache getInstance() {
            // Created lazily, so getInstance() never returns null.
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
