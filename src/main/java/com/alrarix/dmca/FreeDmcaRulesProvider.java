/*
 * Enforces the listening rules of a preview subscription, but only while the current playlist type
 * is 5. For every other type the checks allow everything and nothing is recorded, except the
 * ticker counters and the read-only getters. Skips are capped at six. They are cleared once an
 * hour has passed since the oldest one. Finished tracks are saved to the listened-song store,
 * which drives both the repeat filter in filterPlayList and the ad decision. That history is wiped
 * once its total play time goes over an hour. setCurrentPlaylistType should be called before the
 * other checks, because the default type 0 counts as not free.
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
 * version does not have the new player experience
 */
public class FreeDmcaRulesProvider implements DmcaRulesProvider {
    private static final int MAX_SKIPS = 6;
    private static final int ONE_HOUR_MS = 3600000;
    private final SkipDao skipDao;
    private final ListenedSongDao songDao;
    private final AbstractAdRulesProvider adRulesProvider;
    private final FirstPlayFreeDao firstPlayFreeDao;
    private final int firstPlayFreeDuration;
    /**
     * Set back to true each time a skip is recorded.
     */
    private boolean validateSkips = true;
    /**
     * Wraps modulo 7, so it equals 6 on one finished track in seven: after the 6th, 13th, 20th and
     * so on.
     */
    private int freeSongsCounter = 0;
    /**
     * Wraps modulo 4, so it equals 3 after the 3rd, 7th, 11th finished track and so on.
     */
    private int nonFreeSongsCounter = 0;
    /**
     * Set when a first free play is saved. hasToPlayAd clears it on its next call, so that one
     * track is not followed by an ad.
     */
    private boolean isPlayingFirstFree = false;
    private int currentPlaylistType = 0;

    public FreeDmcaRulesProvider(SkipDao skipDao, ListenedSongDao songDao, AbstractAdRulesProvider adRulesProvider, FirstPlayFreeDao firstPlayFreeDao, int firstPlayFreeDuration) {
        this.skipDao = skipDao;
        this.songDao = songDao;
        this.adRulesProvider = adRulesProvider;
        this.firstPlayFreeDao = firstPlayFreeDao;
        this.firstPlayFreeDuration = firstPlayFreeDuration;
    }

    /**
     * Saves the finished track with its phonogram id as a string. This is the record that
     * isInvalidTrack later looks up.
     */
    private void insertTrack(TrackVO trackVO, long timestamp) {
        final ListenedSong listenedSong = new ListenedSong();

        listenedSong.setPhonogramId(String.valueOf(trackVO.getPhonogramId()));
        listenedSong.setTimestamp(timestamp);
        // The total play time is cast to int. The stored values are summed against ONE_HOUR_MS.
        listenedSong.setPlayTime((int) trackVO.getTotalPlayTime());
        listenedSong.setAlbumId(trackVO.getAlbumId());

        songDao.insert(listenedSong);
    }

    // Playlist type 5 is the free playlist
    private boolean isCurrentPlaylistFree() {
        return currentPlaylistType == 5;
    }

    private boolean isSameTrack(TrackVO trackVO, TrackVO trackBeforeChange) {
        // A null previous track matches nothing. Ids are compared without regard to case.
        return trackBeforeChange != null && trackBeforeChange.getId().equalsIgnoreCase(trackVO.getId());
    }

    @Override
    public void addOneSkip(long timestamp) {
        if (!isCurrentPlaylistFree()) {
            return;
        }
        // Skips past the sixth are dropped, so the stored count never goes above MAX_SKIPS through
        // this method.
        if (skipDao.skipCount() < MAX_SKIPS) {
            final Skip skip = new Skip();

            skip.setTimestamp(timestamp);

            skipDao.insert(skip);

            validateSkips = true;
        }
    }

    @Override
    public boolean canChangeRepeatStatus() {
        return !isCurrentPlaylistFree();
    }

    @Override
    public boolean canPlayFirstFree(int phonogramId, long timestamp, boolean shouldSave) {
        if (!isCurrentPlaylistFree()) {
            return true;
        }
        // A duration of -1 turns the first free play off completely.
        if (firstPlayFreeDuration == -1) {
            return false;
        }

        // Example: with a duration of 14,400,000 and a last first play at 1,000, a timestamp of
        // 14,401,000 gives exactly 14,400,000, which allows the play.
        final boolean canPlay = (timestamp - firstPlayFreeDao.getFirstPlayTime()) >= firstPlayFreeDuration;
        // When shouldSave is false the check only answers and changes no state.
        if (canPlay && shouldSave) {
            firstPlayFreeDao.setFirstPlay(phonogramId, timestamp);
            isPlayingFirstFree = true;
        }
        return canPlay;
    }

    @Override
    public boolean canPlayNext(long timestamp) {
        if (!isCurrentPlaylistFree()) {
            return true;
        }

        List<Skip> skips = skipDao.getAll();

        int countFilteredSkips = skips.size();

        // The first element is taken as the one with the lowest timestamp
        long firstSkipTimestamp = skips.isEmpty() ? -1 : skips.get(0).getTimestamp();

        // The window is anchored at the oldest skip, not sliding. With a first skip at 0, a call
        // at 3,600,001 clears every skip, including one made at 3,599,000.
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
        return !isCurrentPlaylistFree();
    }

    public boolean canSkipMany() {
        return !isCurrentPlaylistFree();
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
        if (!isCurrentPlaylistFree()) {
            return currentPlaylist;
        }
        // Tracks are collected first and removed after the loop, because the list cannot be
        // changed while it is being iterated. If isInvalidTrack wipes the history partway through
        // the loop, the tracks after that point are checked against the emptied history.
        final List<TrackVO> tracksToRemove = new ArrayList<>();
        for (TrackVO trackVO : currentPlaylist.getTrackList()) {
            if (isInvalidTrack(trackVO) || isSameTrack(trackVO, trackBeforeChange)) {
                tracksToRemove.add(trackVO);
            }
        }

        // Changes the given playlist in place and returns the same object.
        currentPlaylist.getTrackList().removeAll(tracksToRemove);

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
        if (!isCurrentPlaylistFree()) {
            return false;
        }

        // The flag is used up, so the next call goes on to the play-time check.
        if (isPlayingFirstFree) {
            isPlayingFirstFree = false;
            return false;
        }

        int totalSongsPlayTime = songDao.getAllSongsTotalPlayTime();

        // Example: a total of 3,600,001 ms clears the history, resets the ad index and skips the
        // ad this time.
        if (totalSongsPlayTime > ONE_HOUR_MS) {
            songDao.deleteAll();

            adRulesProvider.setLastAdIndex(-1);

            return false;
        }

        // Within the hour, the ad decision is left to the ad rules, based on the accumulated play
        // time.
        return adRulesProvider.hasToPlayAd(totalSongsPlayTime);
    }

    @Override
    public boolean hasToPlayInShuffle() {
        return isCurrentPlaylistFree();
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
        // Returns true for every playlist type.
        return true;
    }

    @Override
    public boolean hasToShowTickerAtPlayPremium() {
        // Returns true for every playlist type.
        return true;
    }

    @Override
    public boolean isInvalidTrack(TrackVO trackVO) {
        if (!isCurrentPlaylistFree()) {
            return false;
        }

        final String phonogramId = String.valueOf(trackVO.getPhonogramId());
        final ListenedSong listenedSong = songDao.getByPhonogramId(phonogramId);

        // A track with no record in the history can always be played.
        if (listenedSong == null) {
            return false;
        }

        int totalSongsPlayTime = songDao.getAllSongsTotalPlayTime();

        // Example: a track that was heard earlier, with 3,000,000 ms of total history, is rejected
        // until the total passes one hour.
        if (totalSongsPlayTime <= ONE_HOUR_MS) {
            return true;
        }

        // Once the history goes over an hour, it is cleared and the track is allowed again.
        songDao.deleteAll();

        adRulesProvider.setLastAdIndex(-1);

        return false;
    }

    @Override
    public void onTrackFinished(TrackVO trackVO, long timestamp) {
        // Only free playlists add to the history, so non-free listening never blocks tracks or
        // triggers ads.
        if (isCurrentPlaylistFree()) {
            insertTrack(trackVO, timestamp);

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
    public boolean canSeek() {
        // Seeking is refused whatever the playlist type.
        return false;
    }

    @Override
    public boolean shouldPlay30SecondSamplesOnNonFreePlaylists() {
        return true;
    }
}
