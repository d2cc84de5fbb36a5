/*
 * Turns clicks on a user's activity feed and recently played list into navigation or playback.
 * Each ActivitySocial carries an entity whose metadata object decides the action: its runtime
 * class is checked with instanceof and mapped to a PlaylistVO, Radio or id before the view or
 * model is called. clickSocial picks the handler from the activity's type string, and
 * clickTrackDetail reuses it for non-track types. getActivities loads the feed and the recents
 * list for the current user and picks owner or other-user empty texts.
 */
package com.alrarix.profile.presenter;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.profile.contract.UserActivitiesContract;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataMusic;
import com.alrarix.profile.model.MetadataMusicMapper;
import com.alrarix.profile.model.MetadataMusicTrack;
import com.alrarix.profile.model.MetadataMusicTrackParser;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataPlaylistMapper;
import com.alrarix.profile.model.MetadataRadio;
import com.alrarix.profile.model.MetadataRadioParser;
import com.alrarix.profile.model.MetadataUser;

import java.util.ArrayList;
import java.util.List;

public class UserActivitiesPresenter implements UserActivitiesContract.Presenter {

    private UserActivitiesContract.View view;
    private UserActivitiesContract.Model model;

    public UserActivitiesPresenter(UserActivitiesContract.View view, UserActivitiesContract.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Builds a PlaylistVO with type 0 and position 0, to which callers add tracks through
     * setPlaylistValues.
     */
    private PlaylistVO getFakePlayList(){
        // set fake playlist
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setPlaylistType(0);
        playlistVO.setPosition(0);
        return playlistVO;
    }

    /**
     * Keeps only activities whose metadata is MetadataMusic, in feed order, so the result can be
     * shorter than the input. Each entity must be non-null here, since no hasMetadatas check is
     * made.
     */
    private List<TrackVO> getListTracks(List<ActivitySocial> activities){
        List<TrackVO> trackList = new ArrayList<>();
        MetadataMusicMapper mapper = new MetadataMusicMapper();
        for (ActivitySocial activityItem: activities) {
            if (activityItem.getEntity().getMetaDatas() instanceof MetadataMusic){
                trackList.add(mapper.reverseMap((MetadataMusic) activityItem.getEntity().getMetaDatas()));
            }
        }
        return trackList;
    }

    /**
     * Wraps the feed's music tracks in one playlist that starts at position. Example: five
     * activities of which three are MetadataMusic give a three-track playlist with numTracks 3.
     */
    private PlaylistVO getPlayListRecent(List<ActivitySocial> activities, int position){
        // set fake playlist
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setPlaylistType(0);
        playlistVO.setPosition(position);
        // Get track list
        List<TrackVO> trackList = getListTracks(activities);
        playlistVO.setTrackList(trackList);
        // clone for playback
        playlistVO.setOriginTrackList(new ArrayList<>(trackList));
        playlistVO.setNumTracks(trackList.size());
        return playlistVO;

    }

    /**
     * Each go and play helper follows this pattern: it null-checks the metadata, acts only when
     * the metadata has the expected class, and logs and swallows any exception so that a bad item
     * does nothing.
     */
    private void goAlbumDetail(ActivitySocial itemSocial) {
        try {
            if (hasMetadatas(itemSocial)) {
                if (itemSocial.getEntity().getMetaDatas() instanceof MetadataAlbum) {
                    view.goAlbumDetail(((MetadataAlbum) itemSocial.getEntity().getMetaDatas()).getId());
                }
            }
        } catch (Exception e) {
            GeneralLog.e("goAlbumDetail ", e);
        }
    }

    private void goArtistDetail(ActivitySocial itemSocial) {
        try {
            if (hasMetadatas(itemSocial)) {
                if (itemSocial.getEntity().getMetaDatas() instanceof MetadataArtist) {
                    view.goArtistDetail(((MetadataArtist) itemSocial.getEntity().getMetaDatas()).getId());
                }
            }
        } catch (Exception e) {
            GeneralLog.e("goArtistDetail ", e);
        }
    }

    private void goOtherProfile(ActivitySocial itemSocial) {
        try {
            if (hasMetadatas(itemSocial)) {
                if (itemSocial.getEntity().getMetaDatas() instanceof MetadataUser) {
                    view.goOtherProfile(((MetadataUser) itemSocial.getEntity().getMetaDatas()).getIdUserCM());
                }
            }
        } catch (Exception e) {
            GeneralLog.e("goOtherProfile ", e);
        }
    }

    private void goPlayListDetail(ActivitySocial itemSocial) {
        try {
            if (hasMetadatas(itemSocial)) {
                if (itemSocial.getEntity().getMetaDatas() instanceof MetadataPlaylist) {
                    MetadataPlaylistMapper parser = new MetadataPlaylistMapper();
                    PlaylistVO playlistVO = parser.reverseMap((MetadataPlaylist) itemSocial.getEntity().getMetaDatas());
                    if (playlistVO != null) {
                        view.showPlaylistDetail(playlistVO);
                    }
                }
            }
        } catch (Exception e) {
            GeneralLog.e("goPlayListDetail ", e);
        }
    }

    /**
     * True only when the item, its entity and the entity's metadata are all non-null; each go and
     * play helper calls it before reading the metadata.
     */
    private boolean hasMetadatas(ActivitySocial itemSocial){
        return itemSocial != null && itemSocial.getEntity() != null && itemSocial.getEntity().getMetaDatas() != null;
    }

    private void playRadio(ActivitySocial itemSocial){
        try{
            if (hasMetadatas(itemSocial)){
                if (itemSocial.getEntity().getMetaDatas() instanceof MetadataRadio){
                    MetadataRadioParser radioParser = new MetadataRadioParser();
                    Radio radio = radioParser.reverseMap((MetadataRadio) itemSocial.getEntity().getMetaDatas());
                    model.playRadio(radio);
                }
            }
        } catch (Exception e) {
            GeneralLog.e("playRadio ", e);
        }
    }

    /**
     * Handles three metadata classes: a MetadataPlaylist plays as mapped, while a single
     * MetadataMusic or MetadataMusicTrack is wrapped in a one-track playlist at position 0. Any
     * other class plays nothing.
     */
    private void playlistByTrack(ActivitySocial itemSocial){
        try{
            if (hasMetadatas(itemSocial)) {
                if (itemSocial.getEntity().getMetaDatas() instanceof MetadataPlaylist) {
                    MetadataPlaylistMapper mapper = new MetadataPlaylistMapper();
                    PlaylistVO playlistVO = mapper.reverseMap((MetadataPlaylist) itemSocial.getEntity().getMetaDatas());
                    model.playPlaylist(playlistVO);
                } else if (itemSocial.getEntity().getMetaDatas() instanceof MetadataMusic) {
                    MetadataMusicMapper mapper = new MetadataMusicMapper();
                    PlaylistVO playlistVO = getFakePlayList();
                    List<TrackVO> trackVOList = new ArrayList<>();
                    trackVOList.add(mapper.reverseMap((MetadataMusic) itemSocial.getEntity().getMetaDatas()));
                    setPlaylistValues(playlistVO, trackVOList);
                    model.playPlaylist(playlistVO);
                } else if (itemSocial.getEntity().getMetaDatas() instanceof MetadataMusicTrack) {
                    MetadataMusicTrackParser parser = new MetadataMusicTrackParser();
                    PlaylistVO playlistVO = getFakePlayList();
                    List<TrackVO> trackVOList = new ArrayList<>();
                    trackVOList.add(parser.reverseMap((MetadataMusicTrack) itemSocial.getEntity().getMetaDatas()));
                    setPlaylistValues(playlistVO, trackVOList);
                    model.playPlaylist(playlistVO);
                }
            }
        } catch (Exception e) {
            GeneralLog.e("playlistByTrack ", e);
        }
    }

    /**
     * Sets the tracks, an origin list holding the same tracks in a separate ArrayList, and a track
     * count that matches them.
     */
    private void setPlaylistValues(PlaylistVO pl , List<TrackVO> tracksList){
        pl.setTrackList(tracksList);
        pl.setOriginTrackList(new ArrayList<>(tracksList));
        pl.setNumTracks(tracksList.size());
    }

    @Override
    public void clickRecents(List<ActivitySocial> activitySocials, int position) {
        // With shuffle on, playback starts from position 0 instead of the tapped one. Example:
        // tapping position 3 starts at 3 with shuffle off and at 0 with shuffle on, and the
        // shuffle flag is passed on to the model.
        boolean isShuffle = model.isShuffle();
        int playValue = isShuffle ? 0 : position;
        PlaylistVO playList = getPlayListRecent(activitySocials, playValue);
        model.playPlaylist(playList, isShuffle);
    }

    @Override
    public void clickSocial(ActivitySocial itemSocial) {

        // itemSocial and its type must be non-null, since a switch on a null String throws
        // NullPointerException; unlisted types are ignored.
        switch (itemSocial.getType()) {
            // Track types go to playback; artist, album and user types navigate; radio plays;
            // playlist follow types open the playlist detail.
            case "favorite_track":
            case "playlist_append_track":
            case "play_track":
                playlistByTrack(itemSocial);
                break;
            case "favorite_artist":
                goArtistDetail(itemSocial);
                break;
            case "favorite_album":
                goAlbumDetail(itemSocial);
                break;
            case "favorite_radio":
                playRadio(itemSocial);
                break;
            case "follow_user":
            case "be_followed":
                goOtherProfile(itemSocial);
                break;
            case "follow_playlist":
            case "playlist_was_followed":
                goPlayListDetail(itemSocial);
                break;
            default:
                break;
        }
    }

    @Override
    public void clickTrackDetail(ActivitySocial itemSocial) {
        // A track tap here opens the album instead of playing, and any other type behaves like a
        // normal clickSocial tap.
        switch (itemSocial.getType()){
            case "playlist_append_track":
            case "play_track":
            case "favorite_track":
                // For track types only MetadataMusic metadata opens the album, and other metadata
                // is ignored. The album id is passed as a string.
                if (hasMetadatas(itemSocial) && itemSocial.getEntity().getMetaDatas() instanceof MetadataMusic) {
                    MetadataMusic metadata = (MetadataMusic) itemSocial.getEntity().getMetaDatas();
                    view.goAlbumDetail(Integer.toString(metadata.getId_album()));
                }
                break;
            default:
                clickSocial(itemSocial);
                break;
        }
    }

    @Override
    public void getActivities() {
        // Texts are read before any request so that the empty-list, error and missing-id paths all
        // show the same owner or other-user wording.
        String emptyTracks = isOwner()
                ? ApaManager.getInstance().getMetadata().getString("errorTracks")
                : ApaManager.getInstance().getMetadata().getString("other_user_errorTracks");
        String emptyTracksMessage = isOwner()
                ? ApaManager.getInstance().getMetadata().getString("errorTracksBody")
                : ApaManager.getInstance().getMetadata().getString("other_user_errorTracksBody");
        if (model.hasUserId()){
            // The two requests are independent, and a failure in one leaves the other area
            // unaffected.
            model.fetchActivities(model.getUserId(),response -> view.showActivities(response),error -> view.showErrorActivities());
            model.fetchRecents(model.getUserId(),list -> {
                // An empty recents list shows the same error state as a failed request.
                if(list.isEmpty()){
                    view.showErrorRecent(emptyTracks, emptyTracksMessage);
                }else{
                    view.showRecents(list);
                }
            },error ->  view.showErrorRecent(emptyTracks, emptyTracksMessage));
        } else {
            // Without a user id no request is made, and both areas show their error state.
            view.showErrorActivities();
            view.showErrorRecent(emptyTracks, emptyTracksMessage);
        }
    }

    @Override
    public boolean isOwner() {
        return model.isOwner();
    }
}
