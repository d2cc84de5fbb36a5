package com.alrarix.playermanager.controls;

import androidx.annotation.NonNull;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Priority;
import com.alrarix.models.TrackVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls of the predictive radio: a playlist that grows with suggested tracks. The track after
 * the current one is the next suggestion, flagged as predictive; the tracks after it stay hidden
 * until playback reaches them. Tracks that arrive with only a phonogram id are kept as
 * suggestions, whose details are fetched in pages when few tracks are left.
 */
public class PlaylistPredictiveControls extends PlaylistControls {

    private static final int SUGGESTIONS_PAGE_SIZE = 10;
    private static final int TRACKS_LEFT_TO_FETCH = 2;

    private final List<Integer> suggestions = new ArrayList<>();
    private boolean requestInProgress;

    public PlaylistPredictiveControls(@NonNull List<TrackVO> tracks, @NonNull List<Priority.Config> priorityConfig,
                                      @NonNull PlaylistVO playlist, boolean newPlaylist) {
        super(playlist, priorityConfig);
        List<TrackVO> playableTracks = takePlayableTracks(tracks);
        if (newPlaylist) {
            mOriginListTracks = new ArrayList<>(playableTracks);
            mPlaylist.setTrackList(new ArrayList<>(playableTracks));
            mPlaylist.setOriginTrackList(new ArrayList<>(playableTracks));
            mPlaylist.setPosition(0);
        } else {
            super.addLast(playableTracks);
        }
        markNextSuggestion();
    }

    /**
     * Tracks without details (no name) only bring their id to the suggestions.
     */
    private List<TrackVO> takePlayableTracks(List<TrackVO> tracks) {
        List<TrackVO> playableTracks = new ArrayList<>();
        for (TrackVO track : tracks) {
            if (track.getName() == null || track.getName().isEmpty()) {
                if (!suggestions.contains(track.getPhonogramId())) {
                    suggestions.add(track.getPhonogramId());
                }
            } else {
                playableTracks.add(track);
            }
        }
        return playableTracks;
    }

    /**
     * Flags the track after the current one as the next suggestion and clears the flag elsewhere.
     */
    private void markNextSuggestion() {
        List<TrackVO> trackList = mPlaylist.getTrackList();
        int nextPosition = mPlaylist.getPosition() + 1;
        for (int i = 0; i < trackList.size(); i++) {
            trackList.get(i).setPredictive(i == nextPosition);
        }
    }

    @Override
    public int getControlType() {
        return ControlsType.PLAYLIST_PREDICTIVE;
    }

    @Override
    public void setPosition(int piPosition) {
        super.setPosition(piPosition);
        markNextSuggestion();
    }

    @Override
    public void setNext() {
        super.setNext();
        markNextSuggestion();
    }

    @Override
    public void setPrevious() {
        super.setPrevious();
        markNextSuggestion();
    }

    @Override
    public void addLast(List<TrackVO> poTracksLast) {
        super.addLast(takePlayableTracks(poTracksLast));
        markNextSuggestion();
    }

    /**
     * Index of the last track the user sees: the next suggestion, or the current track when no
     * suggestion follows it.
     */
    public int getLastIndex() {
        return Math.min(mPlaylist.getPosition() + 1, mPlaylist.getTrackList().size() - 1);
    }

    /**
     * Drops the next suggestion so the track after it takes its place. False when no other track
     * can take its place.
     */
    public boolean changeNextSuggest() {
        int nextPosition = mPlaylist.getPosition() + 1;
        if (nextPosition + 1 >= mPlaylist.getTrackList().size()) {
            return false;
        }
        TrackVO dropped = mPlaylist.getTrackList().remove(nextPosition);
        mOriginListTracks.remove(dropped);
        markNextSuggestion();
        return true;
    }

    public boolean hasSuggestions() {
        return !suggestions.isEmpty();
    }

    /**
     * True, and a request counts as running, when few tracks are left after the current one and
     * no request for suggestions runs yet.
     */
    public boolean goForNextSuggestions() {
        int tracksLeft = mPlaylist.getTrackList().size() - 1 - mPlaylist.getPosition();
        if (requestInProgress || tracksLeft > TRACKS_LEFT_TO_FETCH) {
            return false;
        }
        requestInProgress = true;
        return true;
    }

    /**
     * The ids of the next page of suggestions to fetch.
     */
    @NonNull
    public List<Integer> getNextSuggestions() {
        return new ArrayList<>(suggestions.subList(0, Math.min(SUGGESTIONS_PAGE_SIZE, suggestions.size())));
    }

    /**
     * Forgets the suggestions that were fetched.
     */
    public void clearSuggestions(List<Integer> fetchedSuggestions) {
        suggestions.removeAll(fetchedSuggestions);
    }

    public void releaseRequest() {
        requestInProgress = false;
    }

    /**
     * The radio as a plain playlist. With changeList the hidden tracks after the next suggestion
     * are left out.
     */
    @NonNull
    public PlaylistVO getNewPlaylist(boolean changeList) {
        List<TrackVO> tracks = new ArrayList<>(mPlaylist.getTrackList());
        if (changeList && !tracks.isEmpty()) {
            tracks = new ArrayList<>(tracks.subList(0, getLastIndex() + 1));
        }
        for (TrackVO track : tracks) {
            track.setPredictive(false);
        }
        PlaylistVO playlist = new PlaylistVO();
        playlist.setId(mPlaylist.getId());
        playlist.setTitle(mPlaylist.getTitle());
        playlist.setPlaylistType(mPlaylist.getPlaylistType());
        playlist.setTrackList(tracks);
        playlist.setOriginTrackList(new ArrayList<>(tracks));
        playlist.setPosition(Math.min(mPlaylist.getPosition(), Math.max(tracks.size() - 1, 0)));
        return playlist;
    }
}
