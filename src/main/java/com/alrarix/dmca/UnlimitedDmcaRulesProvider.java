/*
 * Applies no listening limits, for subscriptions that are not in preview. Every permission check
 * returns true. Every requirement, ticker and sample flag returns false. The counts and ids return
 * 0. The recording methods do nothing, so no state is kept and calls can come in any order.
 */
package com.alrarix.dmca;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;

public class UnlimitedDmcaRulesProvider implements DmcaRulesProvider {
    @Override
    public void addOneSkip(long timestamp) { }

    @Override
    public boolean canChangeRepeatStatus() {
        return true;
    }

    @Override
    public boolean canPlayFirstFree(int phonogramId, long timestamp, boolean shouldSave) { return true; }

    @Override
    public boolean canPlayNext(long timestamp) {
        return true;
    }

    @Override
    public boolean canPlayPrevious() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    public boolean canSkipMany() {
        return true;
    }

    @Override
    public boolean canValidateSkips() {
        // Returns false even right after addOneSkip, because skips are never tracked here.
        return false;
    }

    @Override
    public void clearFirstFreePlay() { }

    @Override
    public PlaylistVO filterPlayList(PlaylistVO currentPlaylist, TrackVO trackBeforeChange) {
        // The playlist is returned exactly as given, with no track removed.
        return currentPlaylist;
    }

    @Override
    public int getAdDuration() {
        // Zero, since hasToPlayAd never asks for an ad.
        return 0;
    }

    @Override
    public int getFirstFreePlayPhonogramId() {
        return 0;
    }

    @Override
    public int getSkipCount() {
        // Always 0, so skip-based messages never appear.
        return 0;
    }

    @Override
    public boolean hasToPlayAd() {
        return false;
    }

    @Override
    public boolean hasToPlayInShuffle() {
        // Playlists keep their order.
        return false;
    }

    @Override
    public boolean hasToShowSnackBar() {
        return false;
    }

    @Override
    public boolean hasToShowTickerAt3Songs() {
        return false;
    }

    @Override
    public boolean hasToShowTickerAt6FreeSongs() {
        return false;
    }

    @Override
    public boolean hasToShowTickerAtFreePlaylist() {
        return false;
    }

    @Override
    public boolean hasToShowTickerAtPlayPremium() {
        return false;
    }

    @Override
    public boolean isInvalidTrack(TrackVO track) {
        // No track is ever rejected for having been heard recently.
        return false;
    }

    @Override
    public void onTrackFinished(TrackVO track, long timestamp) {

    }

    @Override
    public void removeLatestSkip() { }

    @Override
    public void setCurrentPlaylistType(int playlistType) { }

    @Override
    public void setValidateSkips(boolean newStatus) {

    }

    @Override
    public boolean shouldPlay30SecondSamplesOnNonFreePlaylists() {
        // Full tracks play, with no 30-second samples.
        return false;
    }
}
