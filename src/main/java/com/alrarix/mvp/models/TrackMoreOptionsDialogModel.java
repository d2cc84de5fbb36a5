/*
 * Backs the options dialog for one track: queueing it next or last, downloading or removing its
 * download, toggling its favorite state, and sending analytics. The queue actions add to the
 * player's current playlist when one exists; otherwise they start a new playlist holding only this
 * track, with shuffle status set to 0. Toggling a favorite flips the track's own flag and posts
 * bus events first, then persists the change through the user-interactions repository. Following
 * and downloading also pass an attribution to the Linkfire presenter. entityType picks the
 * analytics section and tags any playlist built here.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.events.FavoriteEvent;
import com.alrarix.interfaces.mvp.TrackMoreOptionsDialogMVP;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.TrackDownloadStateProvider;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.FavoriteMediaInfoEvent;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TrackMoreOptionsDialogModel extends BaseModel implements TrackMoreOptionsDialogMVP.Model {

    /**
     * The single track every action works on; toggleFavorite changes its favorite flag in place.
     */
    private final TrackVO track;

    private final String entityType;

    public TrackMoreOptionsDialogModel(Context context, TrackVO track, String entityType) {
        super(context);

        this.track = track;
        this.entityType = entityType;
    }

    /**
     * "artist" maps to the text for ANALYTICS_KEY_ARTIST_PROFILE; any other value, null included,
     * is returned unchanged.
     */
    private String getSection() {
        return "artist".equals(entityType) ?
                getApaText("ANALYTICS_KEY_ARTIST_PROFILE") :
                entityType;
    }

    /**
     * True only when the player has current media whose type is 1, 2 or 3; with no current media
     * it is false.
     */
    private static boolean isShowMoreOptions() {
        final MediaInfo mediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
        return mediaInfo != null && (mediaInfo.getMediaType() == 3 ||
                mediaInfo.getMediaType() == 1 ||
                mediaInfo.getMediaType() == 2);
    }

    /**
     * The type comes from the metadata key linkfire_type_track, and the action is another metadata
     * string; both go with the track id and name to validateIsLinkfireEnabled.
     */
    private void saveAttribution(String action) {
        String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_track");
        final Linkfire linkfire = new Linkfire(track.getId(), track.getName(), type, action);
        new LinkfirePresenter(context).validateIsLinkfireEnabled(linkfire);
    }

    private void sendFavoriteAnalytics() {
        String category = getApaText("ANALYTICS_KEY_FAVORITOS");
        String label = (Util.isNotEmpty(getTrack().getArtistId()) ? getTrack().getArtistId().get(0) : "") +
                " - " + (Util.isNotEmpty(getTrack().getArtistName()) ?
                getTrack().getArtistName().get(0) : "") +
                ".//*" + getTrack().getAlbumName() +
                ".//*" + getTrack().getName();

        AnalyticsManager.getInstance(context)
                .sendEvent(category, "ANALYTICS_ACTION_CLICK", label);
    }

    @Override
    public void addLast() {
        // The player's add methods take a list, so the track is wrapped in a one-element list.
        List<TrackVO> list = new ArrayList<>();
        list.add(track);

        // With no current playlist there is nothing to add to, so the track instead starts playing
        // on its own.
        if (hasPreviousPlaylist()) {
            PlayerMusicManager.getInstance().addLast(list);
        } else {
            enqueueSingleSong(list);
        }
    }

    @Override
    public void addNext() {
        List<TrackVO> list = new ArrayList<>();
        list.add(track);

        if (hasPreviousPlaylist()) {
            PlayerMusicManager.getInstance().addNext(list);
        } else {
            enqueueSingleSong(list);
        }
    }

    @Override
    public void checkFavorite(String idTrack, UserInteractionsRepository.IsFavoriteCallback callback) {
        new UserInteractionsRepositoryImpl(context, requestTag)
                .isTrackFavorite(idTrack, callback);
    }

    @Override
    public void download() {
        PlayerMusicManager.getInstance().downloadTrack(track);

        String artionDownload = ApaManager.getInstance().getMetadata()
                .getString("linkfire_action_download");
        saveAttribution(artionDownload);
    }

    @Override
    public void enqueueSingleSong(List<TrackVO> trackVOS) {
        // Separate ArrayList copies are used for the track list and the origin track list, so
        // neither shares the caller's list.
        PlaylistVO radioPlaylist = new PlaylistVO();
        radioPlaylist.setTrackList(new ArrayList<>(trackVOS));
        radioPlaylist.setEntityType(entityType);

        // Falls back to the track's playlist artist id when the playlist has none; a null track
        // skips this.
        if (Util.isEmpty(radioPlaylist.getArtistID()) && track != null)
            radioPlaylist.setArtistID(track.getPlayListArtistId());
        radioPlaylist.setOriginTrackList(new ArrayList<>(trackVOS));

        // The shuffle status is set before playPlaylist, so the new playlist starts under it.
        PlayerMusicManager.getInstance().setShuffleStatus(0);
        PlayerMusicManager.getInstance().playPlaylist(radioPlaylist);
    }

    @Override
    public int getDownloadState() {
        return new TrackDownloadStateProvider().getDownloadState(track);
    }

    @Override
    public TrackVO getTrack() {
        return track;
    }

    @Override
    public boolean hasPreviousPlaylist() {
        // Decides whether addNext and addLast add to the current playlist or call
        // enqueueSingleSong.
        return PlayerMusicManager.getInstance().getPlaylist() != null;
    }

    @Override
    public boolean isShowNextPrev() {
        return isShowMoreOptions();
    }

    @Override
    public void removeDownload() {
        // Removal is keyed by the phonogram id, while favorites and attribution use the track id.
        PlayerMusicManager.getInstance().removeDownloadedTrack(track.getPhonogramId());
    }

    @Override
    public void sendAnalytics(String label) {
        String category = getApaText("ANALYTICS_KEY_OPTIONS_MENU");
        // For entityType "album" the action is "album / " followed by the music-tab text; "artist"
        // gets the artist-profile text instead.
        String action = getSection() + " / " + getApaText("ANALYTICS_KEY_TAB_MUSIC");
        AnalyticsManager.getInstance(context)
                .sendEvent(category, action, label);
    }

    @Override
    public void toggleFavorite(UserInteractionsRepository.SetFavoriteCallback callback) {
        // The local flag and both bus events change before the repository call, and this method
        // does not change them back; the outcome goes only to the caller's callback.
        boolean favorite = !track.isFavorite();
        track.setFavorite(favorite);

        BusProvider.getInstance().post(new FavoriteMediaInfoEvent(track.getId(), favorite, "phonograms"));
        BusProvider.getInstance().post(new FavoriteEvent(track));

        // Attribution and favorite analytics are sent only when the track becomes a favorite;
        // removing a favorite sends neither.
        if (favorite) {
            String artionFollow = ApaManager.getInstance().getMetadata()
                    .getString("linkfire_action_follow");
            saveAttribution(artionFollow);
        }

        new UserInteractionsRepositoryImpl(context, requestTag)
                .updateFavoriteTrack(track.getId(), favorite, callback);

        if (favorite) {
            sendFavoriteAnalytics();
        }
    }

}
