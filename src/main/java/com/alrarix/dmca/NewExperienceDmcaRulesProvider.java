/*
 * Enforces the same skip, repeat, first-free-play and ad rules as the older provider, but for
 * every playlist type. Each finished track with play time is saved to the listened-song store,
 * which then drives both filterPlayList and hasToPlayAd. Skips are capped at six and are cleared
 * an hour after the oldest one. The history is wiped once its total play time goes over an hour.
 * Repeat, previous, multi-skip and seek are always refused, and shuffle is always on. The playlist
 * type only chooses which ticker counter a finished track moves.
 */
package com.alrarix.dmca;

import com.alrarix.dmca.ads.AbstractAdRulesProvider;
import com.alrarix.dmca.db.dao.FirstPlayFreeDao;
import com.alrarix.dmca.db.dao.ListenedSongDao;
import com.alrarix.dmca.db.dao.SkipDao;
import com.alrarix.dmca.db.model.ListenedSong;
import com.alrarix.dmca.db.model.Skip;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the DMCA rules to be used by the player when the current app
 * version has the new player experience
 */
public class NewExperienceDmcaRulesProvider implements DmcaRulesProvider {
    private static final int MAX_SKIPS = 6;
    private static final int ONE_HOUR_MS = 3600000;
    private final SkipDao skipDao;
    private final ListenedSongDao songDao;
    private final AbstractAdRulesProvider adRulesProvider;
    private final FirstPlayFreeDao firstPlayFreeDao;
    private final int firstPlayFreeDuration;
    /**
     * Wraps modulo 7, so it equals 6 after the 6th, 13th and later finished free tracks.
     */
    private int freeSongsCounter = 0;
    /**
     * Wraps modulo 4, so it equals 3 after the 3rd, 7th and later finished non-free tracks.
     */
    private int nonFreeSongsCounter = 0;
    /**
     * Set when a first free play is saved, and cleared by the next hasToPlayAd, which then returns
     * false once.
     */
    private boolean isPlayingFirstFree = false;
    private boolean validateSkips = true;
    private int currentPlaylistType = 0;

    public NewExperienceDmcaRulesProvider(SkipDao skipDao, ListenedSongDao songDao, AbstractAdRulesProvider adRulesProvider, FirstPlayFreeDao firstPlayFreeDao, int firstPlayFreeDuration) {
        this.skipDao = skipDao;
        this.songDao = songDao;
        this.adRulesProvider = adRulesProvider;
        this.firstPlayFreeDao = firstPlayFreeDao;
        this.firstPlayFreeDuration = firstPlayFreeDuration;
    }

    /**
     * Saves a finished track with its phonogram id as a string, so that isInvalidTrack and the ad
     * play-time sum can use it.
     */
    private void insertTrack(TrackVO trackVO, long timestamp) {
        final ListenedSong listenedSong = new ListenedSong();

        listenedSong.setPhonogramId(String.valueOf(trackVO.getPhonogramId()));
        listenedSong.setTimestamp(timestamp);
        listenedSong.setPlayTime((int) trackVO.getTotalPlayTime());
        listenedSong.setAlbumId(trackVO.getAlbumId());

        songDao.insert(listenedSong);
    }

    private boolean isSameTrack(TrackVO trackVO, TrackVO trackBeforeChange) {
        return trackBeforeChange != null && trackBeforeChange.getId().equalsIgnoreCase(trackVO.getId());
    }

    @Override
    public void addOneSkip(long timestamp) {
        // Once six skips are stored, later skips are not recorded.
        if (skipDao.skipCount() < MAX_SKIPS) {
            final Skip skip = new Skip();

            skip.setTimestamp(timestamp);

            skipDao.insert(skip);

            validateSkips = true;
        }
    }

    @Override
    public boolean canChangeRepeatStatus() {
        return false;
    }

    @Override
    public boolean canPlayFirstFree(int phonogramId, long timestamp, boolean shouldSave) {
        // A duration of -1 means a first free play is never allowed.
        if (firstPlayFreeDuration == -1) {
            return false;
        }

        // Example: if the last first play was at 0 and the duration is 3,600,000, the play is
        // allowed from timestamp 3,600,000 onward.
        final boolean canPlay = (timestamp - firstPlayFreeDao.getFirstPlayTime()) >= firstPlayFreeDuration;
        if (canPlay && shouldSave) {
            firstPlayFreeDao.setFirstPlay(phonogramId, timestamp);
            isPlayingFirstFree = true;
        }
        return canPlay;
    }

    @Override
    public boolean canPlayNext(long timestamp) {
        List<Skip> skips = skipDao.getAll();

        int countFilteredSkips = skips.size();

        // The first element is taken as the one with the lowest timestamp
        long firstSkipTimestamp = skips.isEmpty() ? -1 : skips.get(0).getTimestamp();

        // Anchored at the oldest skip: a skip at 0 and a call at 3,600,001 clear every stored
        // skip, however recent.
        if (firstSkipTimestamp != -1 && timestamp > firstSkipTimestamp + ONE_HOUR_MS) {
            skipDao.deleteAll();

            // Since we deleted all the skips, there's no need to filter
            countFilteredSkips = 0;
        }

        // if there are MAX_SKIPS or more skips in the last hour, return false
        return countFilteredSkips < MAX_SKIPS;
    }

    @Override
    public boolean canPlayPrevious() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    public boolean canSkipMany() {
        return false;
    }

    @Override
    public boolean canValidateSkips() {
        return validateSkips;
    }

    @Override
    public void clearFirstFreePlay() {
        firstPlayFreeDao.clear();
    }

    @Override
    public PlaylistVO filterPlayList(PlaylistVO currentPlaylist, TrackVO trackBeforeChange) {
        // Collecting first and removing afterwards keeps the track list unchanged while it is
        // iterated. A history wipe inside isInvalidTrack affects the tracks that are checked after
        // it.
        final List<TrackVO> tracksToRemove = new ArrayList<>();
        for (TrackVO trackVO : currentPlaylist.getTrackList()) {
            if (isInvalidTrack(trackVO) || isSameTrack(trackVO, trackBeforeChange)) {
                tracksToRemove.add(trackVO);
            }
        }

        currentPlaylist.getTrackList().removeAll(tracksToRemove);
        // The track is also removed from the origin list, so it does not come back from that list.
        currentPlaylist.getOriginTrackList().removeAll(tracksToRemove);

        return currentPlaylist;
    }

    @Override
    public int getAdDuration() {
        return adRulesProvider.getAdDuration();
    }

    @Override
    public int getFirstFreePlayPhonogramId() {
        return firstPlayFreeDao.getFirstPlayPhonogramId();
    }

    @Override
    public int getSkipCount() {
        return skipDao.skipCount();
    }

    @Override
    public boolean hasToPlayAd() {
        // The saved first free track skips the ad once. The flag is then cleared.
        if (isPlayingFirstFree) {
            isPlayingFirstFree = false;
            return false;
        }

        int totalSongsPlayTime = songDao.getAllSongsTotalPlayTime();

        // Over an hour of summed play, for example 3,600,001 ms, the history and ad index are
        // reset and no ad plays this time.
        if (totalSongsPlayTime > ONE_HOUR_MS) {
            songDao.deleteAll();

            adRulesProvider.setLastAdIndex(-1);

            return false;
        }

        // Within the hour, the ad rules decide from the total play time.
        return adRulesProvider.hasToPlayAd(totalSongsPlayTime);
    }

    @Override
    public boolean hasToPlayInShuffle() {
        // Shuffle is forced for every playlist type.
        return true;
    }

    @Override
    public boolean hasToShowSnackBar() {
        // shown after the first skip and when only one skip remains
        return getSkipCount() == 1 || getSkipCount() == 5;
    }

    @Override
    public boolean hasToShowTickerAt3Songs() {
        return nonFreeSongsCounter == 3;
    }

    @Override
    public boolean hasToShowTickerAt6FreeSongs() {
        return freeSongsCounter == 6;
    }

    @Override
    public boolean hasToShowTickerAtFreePlaylist() {
        return true;
    }

    @Override
    public boolean hasToShowTickerAtPlayPremium() {
        // Unlike the older provider, this provider never asks for this ticker.
        return false;
    }

    @Override
    public boolean isInvalidTrack(TrackVO trackVO) {
        final String phonogramId = String.valueOf(trackVO.getPhonogramId());
        final ListenedSong listenedSong = songDao.getByPhonogramId(phonogramId);

        // A track with no stored listen is always valid.
        if (listenedSong == null) {
            return false;
        }

        int totalSongsPlayTime = songDao.getAllSongsTotalPlayTime();

        // A repeated track is rejected while the summed history stays at or under one hour.
        if (totalSongsPlayTime <= ONE_HOUR_MS) {
            return true;
        }

        // Clears the history and resets the ad index, so that the repeat and the ad cycle start
        // over.
        songDao.deleteAll();

        adRulesProvider.setLastAdIndex(-1);

        return false;
    }

    @Override
    public void onTrackFinished(TrackVO trackVO, long timestamp) {
        // Tracks with a total play time below 1 are ignored completely: they are not recorded and
        // do not move either counter.
        if (trackVO.getTotalPlayTime() < 1) {
            return;
        }

        // Recorded whatever the playlist type, so any playlist adds to the repeat and ad history.
        insertTrack(trackVO, timestamp);

        // Playlist type 5 is the free playlist
        if (currentPlaylistType == 5) {
            freeSongsCounter = (freeSongsCounter + 1) % 7;
        } else {
            nonFreeSongsCounter = (nonFreeSongsCounter + 1) % 4;
        }
    }

    @Override
    public void removeLatestSkip() {
        skipDao.removeLatest();
    }

    @Override
    public void setCurrentPlaylistType(int playlistType) {
        currentPlaylistType = playlistType;
    }

    @Override
    public void setValidateSkips(boolean newStatus) {
        validateSkips = newStatus;
    }

    @Override
    public boolean shouldPlay30SecondSamplesOnNonFreePlaylists() {
        // Unlike the older provider, this provider does not ask for 30-second samples.
        return false;
    }

}
