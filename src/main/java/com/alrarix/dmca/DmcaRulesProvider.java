package com.alrarix.dmca;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;

/**
 * Player-facing contract for playback restrictions. Implementations compare the long timestamps
 * with millisecond constants, so callers pass the current time in milliseconds. Query methods may
 * still change state: a check can clear stored skips or listened songs once their one-hour window
 * has passed.
 */
public interface DmcaRulesProvider {
    /**
     * Adds one skip
     *
     * @param timestamp current time
     */
    void addOneSkip(long timestamp);

    /**
     * Determines if the repeat status can be changed
     *
     * @return true if the user can change repeat status, false otherwise
     */
    boolean canChangeRepeatStatus();

    /**
     * Determine if the first song in a free playlist can be played
     *
     * @param phonogramId   the first song phonogramId
     * @param timestamp     current time
     * @param saveTimestamp used to decide if the track timestamp should be saved
     * @return true if the track can be played, false otherwise
     */
    boolean canPlayFirstFree(int phonogramId, long timestamp, boolean saveTimestamp);

    /**
     * Determines if the next song can be played (and can be skipped to)
     *
     * @param timestamp current time
     * @return true if the next song can be played, false otherwise
     */
    boolean canPlayNext(long timestamp);

    /**
     * Determines if the previous track can be chosen (and can be skipped to)
     *
     * @return true if the previous song can be chosen, false otherwise
     */
    boolean canPlayPrevious();

    /**
     * Determines if seek can be done
     *
     * @return true if seek is allowed, false otherwise
     */
    boolean canSeek();

    /**
     * Determines if the user can jump ahead more than one track at once
     *
     * @return true if jumping over tracks is allowed, false otherwise
     */
    boolean canSkipMany();

    /**
     * Determines if user can skip more that one track in short time
     *
     * @return true if the user can skip ahead without affecting the number of skips, false otherwise
     */
    boolean canValidateSkips();

    /**
     * Clear first free play tracking
     */
    void clearFirstFreePlay();

    /**
     * Remove any or all of the tracks from the playlist. The tracks removed will be the songs
     * that have already been played within a determined period, or the track given as parameter.
     *
     * @param currentPlaylist      the playlist to filter
     * @param trackBeforeChange    the track to be removed if necessary
     * @return the filtered playlist
     */
    PlaylistVO filterPlayList(PlaylistVO currentPlaylist, TrackVO trackBeforeChange);

    /**
     * Gets the ad duration
     *
     * @return the ad duration or 0
     */
    int getAdDuration();

    /**
     * Gets the phonogramId of the first song played
     *
     * @return The phonogramId of the first song played or 0
     */
    int getFirstFreePlayPhonogramId();

    /**
     * Gets the number of recorded skips
     *
     * @return an int with the skips
     */
    int getSkipCount();

    /**
     * Determines if an ad should be played
     *
     * @return true if the ad can be played, false otherwise
     */
    boolean hasToPlayAd();

    /**
     * Determines if the playlist has to play in shuffle
     *
     * @return true if the playlist has to play in shuffle, false if it's just ordered
     */
    boolean hasToPlayInShuffle();

    /**
     * Determines if the message snack bar has to be shown
     *
     * @return true if the snack bar should be shown, false if it shouldn't
     */
    boolean hasToShowSnackBar();

    /**
     * Determines if a full screen message has to be shown every 3 songs
     *
     * @return true if every 3 songs in non-free playlists, false otherwise
     */
    boolean hasToShowTickerAt3Songs();

    /**
     * Determines if a full screen message has to be shown every 6 songs
     *
     * @return true if every 6 songs in free playlists, false otherwise
     */
    boolean hasToShowTickerAt6FreeSongs();

    /**
     * Determines if a full screen message has to be shown at the start of a playlist
     *
     * @return true if the message should be shown, false otherwise
     */
    boolean hasToShowTickerAtFreePlaylist();

    /**
     * Determines if a full screen message has to be shown at the start of a playlist
     *
     * @return true if the message should be shown, false otherwise
     */
    boolean hasToShowTickerAtPlayPremium();

    /**
     * Determines if a track can't be played because it has already been heard recently
     *
     * @param track the track to check
     * @return true if the track is invalid (it has been heard in a short time), false otherwise
     */
    boolean isInvalidTrack(TrackVO track);

    /**
     * Handler for when a track has been completely played (and can be left behind and skipped to)
     *
     * @param track     the track that was finished
     * @param timestamp current time
     */
    void onTrackFinished(TrackVO track, long timestamp);

    /**
     * Removes latest skip
     */
    void removeLatestSkip();

    /**
     * Changes the playlist type
     *
     * @param playlistType the new type
     */
    void setCurrentPlaylistType(int playlistType);

    /**
     * Enables or disables skip validation
     *
     * @param newStatus true to validate skips, false otherwise
     */
    void setValidateSkips(boolean newStatus);

    /**
     * Tells the player whether tracks in playlists other than the free playlist are limited to
     * 30-second samples. Only the non-new-experience rules return true.
     */
    boolean shouldPlay30SecondSamplesOnNonFreePlaylists();
}
