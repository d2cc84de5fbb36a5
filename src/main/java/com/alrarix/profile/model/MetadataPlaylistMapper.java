/*
 * Converts in both directions between a PlaylistVO and a MetadataPlaylist, and also builds a
 * MetadataPlaylist from the playlist fields carried on a TrackVO. The forward maps load the
 * current user from shared preferences to fill in the owner id, display name, Facebook id and
 * social id, take the country code from Store, and set the status from whether any cover source is
 * present. reverseMap requires Details, parses the numeric id, works out the type code again, and
 * rebuilds a user plus a track list that holds at most one track. Playlist types move as int codes
 * such as 0, 2, 4 and 5, and PlaylistModelUtil converts between codes and strings.
 */
package com.alrarix.profile.model;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.mapper.Mapper;
import com.alrarix.models.util.PlaylistModelUtil;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MetadataPlaylistMapper extends Mapper<PlaylistVO, MetadataPlaylist> {

    /**
     * Gives "incomplete" only when the playlist is non-null and both its cover path and its covers
     * list are empty; a null playlist yields "complete".
     */
    private String verifyStatusPlaylist(PlaylistVO playlist) {
        boolean incompleteMetaData = playlist != null && Util.isEmpty(playlist.getPathCover())
                && Util.isEmpty(playlist.getCovers());
        return incompleteMetaData ? "incomplete" : "complete";
    }

    /**
     * Stricter than verifyStatusPlaylist: hasPathCover is true when the playlist path is empty and
     * hasTracks is true when the covers are empty, so a track with covers but no path is still
     * incomplete.
     */
    private String verifyStatusTrackPlaylist(TrackVO trackVO) {
        boolean hasPathCover = trackVO != null && Util.isEmpty(trackVO.getPlaylistPath());
        boolean hasTracks = Util.isEmpty(trackVO.getPlaylistCovers());
        // A missing cover path or covers list marks the playlist as incomplete
        return hasPathCover || hasTracks ? "incomplete" : "complete";
    }

    /**
     * Returns an empty list, or a single track reverse-mapped from the metadata's track. That
     * track is stamped with the playlist id, title, type, cover path and covers, which are the
     * fields map(TrackVO) reads back. Both map methods set a non-null placeholder track, so their
     * output yields one track here.
     */
    private List<TrackVO> getListTracks(PlaylistVO playlist, MetadataPlaylist metadataPlaylist) throws Exception {
        List<TrackVO> listTracks = new ArrayList<>();

        if (metadataPlaylist.getTrack() != null) {
            MetadataMusicTrackParser trackParser = new MetadataMusicTrackParser();
            TrackVO currentTrack = trackParser.reverseMap(metadataPlaylist.getTrack());

            currentTrack.setPlaylistId(playlist.getId());
            currentTrack.setPlaylistName(playlist.getTitle());
            currentTrack.setPlaylistType(playlist.getPlaylistType());
            currentTrack.setPlaylistPath(playlist.getPlaylistCoverPath());
            currentTrack.setPlaylistCovers(playlist.getCovers());

            listTracks.add(currentTrack);
        }

        return listTracks;
    }

    /**
     * && binds tighter than ||, so this reads as (the user is the current user and the type is 0)
     * or the type is 2. Either case reports type 4. For example, code 2 with a null user gives
     * getTypePlaylist(4). The preference user id is only read once the user's id is known to be
     * non-empty.
     */
    private String getPlaylistType(int playlistType, UserVO user, User userSharedPreference) {
        if (user != null && !Util.isEmpty(user.getId())
                && user.getId().equals(userSharedPreference.getUserId()) && playlistType == 0
                || playlistType == 2) {
            return PlaylistModelUtil.getTypePlaylist(4);
        }
        return PlaylistModelUtil.getTypePlaylist(playlistType);
    }

    /**
     * Only codes 4 and 2 use a person's name: the user's first name if a user is given, otherwise
     * the preference name. Every other code, for example 0, gets the app_name string.
     */
    private String getUserName(int playlistType, UserVO user, User userSharedPreference) {
        String name;
        if (user != null && (4 == playlistType
                || playlistType == 2)) {
            name = user.getFirstName();
        } else if (userSharedPreference != null && (4 == playlistType
                || playlistType == 2)) {
            name = userSharedPreference.getName();
        } else {
            name = MyApplication.getAppContext().getString(R.string.app_name);
        }
        return name;
    }

    /**
     * Order matters: the free flag wins and gives 5 even for a playlist the current user owns.
     * Next, an owner match gives 4, then the stored type string is converted, and the default is
     * 0. Details must be non-null, which reverseMap checks before calling this.
     */
    private int getPlaylistType(MetadataPlaylist metadataPlaylist) {
        User userSharedPreference = User.loadSharedPreference(MyApplication.getAppContext());

        if (metadataPlaylist.getDetails().isIs_free_playlist()) {
            return 5;
        } else if (userSharedPreference.getUserId().equals(metadataPlaylist.getDetails().getIdUser())) {
            return 4;
        } else if (!Util.isEmpty(metadataPlaylist.getPlaylistType())) {
            return PlaylistModelUtil.getTypePlaylist(metadataPlaylist.getPlaylistType());
        }
        return 0;
    }

    @Override
    public MetadataPlaylist map(PlaylistVO playlist) {
        User userSharedPreference = User.loadSharedPreference(MyApplication.getAppContext());

        // The owner is the playlist's user when present, otherwise the signed-in user.
        String idUser = (playlist.getUser() != null) ? playlist.getUser().getId() : userSharedPreference.getUserId();

        String userName = getUserName(playlist.getPlaylistType(), playlist.getUser(), userSharedPreference);

        MetadataPlaylist metaDataPlaylist = new MetadataPlaylist();
        // The entity id is the decimal form of the numeric playlist id, the same value Details.Id
        // gets below.
        metaDataPlaylist.setEntityId(Integer.toString(playlist.getId()));
        metaDataPlaylist.setName(playlist.getTitle());
        metaDataPlaylist.setIdOwner(idUser);
        metaDataPlaylist.setType("playlist");
        metaDataPlaylist.setIdStore("");
        metaDataPlaylist.setPlaylistType(getPlaylistType(playlist.getPlaylistType(), playlist.getUser(), userSharedPreference));
        metaDataPlaylist.setImg(playlist.getPathCover());
        metaDataPlaylist.setCovers(playlist.getCovers());
        // An empty track placeholder, so getTrack is non-null on every mapped playlist.
        metaDataPlaylist.setTrack(new MetadataMusicTrack());

        MetadataPlaylist.Details details = new MetadataPlaylist.Details();
        details.setId(String.valueOf(playlist.getId()));
        details.setTitle(playlist.getTitle());
        details.setIdUser(idUser);
        details.setName(userName);
        details.setSecname(Store.getCountryCode(MyApplication.getAppContext()));
        details.setFacebookId(userSharedPreference.getFacebookId());
        // Code 5 marks a free playlist; getPlaylistType(MetadataPlaylist) turns this flag back
        // into 5.
        details.setIs_free_playlist(playlist.getPlaylistType() == 5);
        // The count comes from the track list's size, giving "0" when the list is null.
        details.setNumTracks(String.valueOf((playlist.getTrackList() != null) ? playlist.getTrackList().size() : 0));
        details.setTotal_time("");
        // userId holds the social id while IdUser holds the owner id; reverseMap reads userId back
        // as the UserVO id.
        details.setUserId(userSharedPreference.getSocialId());
        metaDataPlaylist.setDetails(details);

        metaDataPlaylist.setStatus(verifyStatusPlaylist(playlist));
        return metaDataPlaylist;
    }

    @Override
    public PlaylistVO reverseMap(MetadataPlaylist metaDataPlaylist) throws Exception {
        if (metaDataPlaylist.getDetails() == null) {
            throw new Exception("MetadataPlaylist doesn't have details");
        }
        PlaylistVO playlist = new PlaylistVO();
        playlist.setTitle(metaDataPlaylist.getDetails().getTitle());
        // A non-numeric or null Details id makes parseInt throw NumberFormatException, which
        // leaves this method.
        playlist.setId(Integer.parseInt(metaDataPlaylist.getDetails().getId()));
        playlist.setPlaylistType(getPlaylistType(metaDataPlaylist));
        playlist.setCovers(metaDataPlaylist.getCovers());
        // Uses getImage rather than the raw img, so the cover path comes from whichever fallback
        // source is set.
        playlist.setPathCover(metaDataPlaylist.getImage());

        UserVO user = new UserVO();
        user.setId(metaDataPlaylist.getDetails().getUserId());
        user.setFirstName(metaDataPlaylist.getDetails().getName());
        user.setLastName(metaDataPlaylist.getDetails().getSecname());
        playlist.setUser(user);
        List<TrackVO> listTracks = getListTracks(playlist, metaDataPlaylist);
        playlist.setTrackList(listTracks);
        playlist.setOriginTrackList(listTracks);
        // The count comes from the rebuilt list, 0 or 1, not from Details numTracks.
        playlist.setNumTracks(listTracks.size());
        return playlist;
    }




    /**
     * Builds playlist metadata from a single track. The owner is always the signed-in user, the
     * type code is converted directly without the owner promotion done for PlaylistVO, and the
     * track count is fixed at "1".
     */
    public MetadataPlaylist map(TrackVO track) {
        User userSharedPreference = User.loadSharedPreference(MyApplication.getAppContext());

        String idUser = userSharedPreference.getUserId();

        String userName = getUserName(track.getPlaylistType(), null, userSharedPreference);

        MetadataPlaylist metaDataPlaylist = new MetadataPlaylist();
        metaDataPlaylist.setEntityId(Integer.toString(track.getPlaylistId()));
        metaDataPlaylist.setName(track.getPlaylistName());
        metaDataPlaylist.setIdOwner(idUser);
        metaDataPlaylist.setType("playlist");
        metaDataPlaylist.setIdStore("");
        metaDataPlaylist.setPlaylistType(PlaylistModelUtil.getTypePlaylist(track.getPlaylistType()));
        metaDataPlaylist.setImg(track.getPlaylistPath());
        metaDataPlaylist.setCovers(track.getPlaylistCovers());
        metaDataPlaylist.setTrack(new MetadataMusicTrack());

        MetadataPlaylist.Details details = new MetadataPlaylist.Details();
        details.setId(String.valueOf(track.getPlaylistId()));
        details.setTitle(track.getPlaylistName());
        details.setIdUser(idUser);
        details.setName(userName);
        details.setSecname(Store.getCountryCode(MyApplication.getAppContext()));
        details.setFacebookId(userSharedPreference.getFacebookId());
        details.setIs_free_playlist(track.getPlaylistType() == 5);
        details.setNumTracks("1");
        details.setTotal_time("");
        details.setUserId(userSharedPreference.getSocialId());
        metaDataPlaylist.setDetails(details);

        metaDataPlaylist.setStatus(verifyStatusTrackPlaylist(track));
        return metaDataPlaylist;
    }
}
