/*
 * Converts PlaylistVO, TrackVO and Radio objects into EntityInfo metadata, choosing the mapper
 * from the playlist's entity type string. Radios go straight to MetadataRadioParser. Playlists
 * branch into playlist, album, artist, favorite-list or per-track option entries, and rejected
 * input yields null. Album and artist entries are rebuilt from the first track, whose parallel
 * artist id, name and picture lists are zipped into MetadataArtist objects.
 */
package com.alrarix.utils;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.profile.model.ListMetadataArtist;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataFavoriteSongs;
import com.alrarix.profile.model.MetadataPlaylistMapper;
import com.alrarix.profile.model.MetadataRadioParser;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class RecentlyPlayedUtils {

    private static final String TAG = "RecentlyPlayedUtils";

    /**
     * Walks the artist ids, skipping empty ones with a warning. Each artist takes the name and
     * picture at the same index, or an empty string when those lists are shorter. The artist whose
     * id equals artistID moves to the front: ids a, b, c with artistID b give b, a, c. A null
     * artistID keeps the original order.
     */
    private static List<MetadataArtist> getMetadataArtist(TrackVO track, String artistID){
        List<MetadataArtist> retorno = new ArrayList<>();
        if(isValidList(track.getArtistId())){
            for (int i = 0; i < track.getArtistId().size(); i++) {
                MetadataArtist artist = new MetadataArtist();
                String positionArtistsID = track.getArtistId().get(i);
                if(Util.isEmpty(positionArtistsID)){
                    GeneralLog.w(TAG, "Artist id is invalid");
                }else{
                    artist.setId(positionArtistsID);
                    artist.setName(isValidListByPosition(track.getArtistName(), i) ? track.getArtistName().get(i) : "");
                    artist.setPicture(isValidListByPosition(track.getArtistPicture(), i) ? track.getArtistPicture().get(i) : "");
                    artist.setUrl("");// not available
                    if (positionArtistsID.equals(artistID)){
                        retorno.add(0, artist);
                    }else{
                        retorno.add(artist);
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * TrackVO then EntityInfo
     */

    private static EntityInfo getMetadataPlaylistFromTrack(TrackVO track){
        EntityInfo retorno = null;
        // A track maps only with a positive playlist id, a non-empty name and a type
        // isValidPlaylist accepts; otherwise null is returned after a warning.
        if(track != null
                && track.getPlaylistId() > 0
                && !track.getPlaylistName().isEmpty()
                && isValidPlaylist(track.getPlaylistType())
        ){
            MetadataPlaylistMapper mapper = new MetadataPlaylistMapper();
            retorno = mapper.map(track);
        }else{
            GeneralLog.w(TAG, "EntityInfo.Type.MORE_OPTIONS --> Playlist is invalid");
        }
        return retorno;
    }

    /**
     * List Validations
     * @param stringList: String list
     * @return is valid list
     */

    private static boolean isValidList(List<String> stringList){
        return stringList != null && stringList.size() > 0;
    }

    private static boolean isValidListByPosition(List<String> stringList, int pos){
        // True only when pos is a real index: a list of size 3 accepts 0 to 2 and rejects 3.
        return stringList != null && stringList.size() > 0 && stringList.size() > pos;
    }

    /**
     * Radio then EntityInfo
     */

    private static boolean isRadioValid(int type){
        return !(type == 2 || type == 1);
    }

    public static EntityInfo parseEntity(Radio radio){
        if(radio == null) return null;
        MetadataRadioParser mapper = new MetadataRadioParser();
        return mapper.map(radio);
    }

    /**
     * PlaylistVO then EntityInfo
     */
    private static boolean isValidPlaylist(int playlistType){
        // Accepts types 0, 2, 3, 4 and 5; type 1 and every other value are rejected.
        return (playlistType == 0 ||
                playlistType == 3 ||
                playlistType == 4 ||
                playlistType == 5 ||
                playlistType == 2
        );
    }

    private static EntityInfo parsePlaylistToAlbum(PlaylistVO playlist){
        EntityInfo retorno = null;
        // A null playlist or a missing or empty track list yields null before any track is read.
        if (playlist == null || playlist.getTrackList() == null || playlist.getTrackList().size() <= 0) return retorno;
        TrackVO firstTrack = playlist.getOriginTrackList().get(0);
        MetadataAlbum album = new MetadataAlbum();
        // An empty album id aborts the whole album with null instead of producing an entry without
        // an id.
        if (!Util.isEmpty(firstTrack.getAlbumId())) album.setIdAlbum(Integer.parseInt(firstTrack.getAlbumId()));
        else {
            GeneralLog.w(TAG, "Album id is invalid");
            return null;
        }
        album.setName(firstTrack.getAlbumName());
        album.setCover(firstTrack.getAlbumCover());
        album.setNumtracks(playlist.getTrackList().size());
        album.setUrl("");// not available
        album.setRecoder("");// not available
        ListMetadataArtist listArtist = new ListMetadataArtist();
        // No preferred artist is passed, so the artists keep the order the track lists them in.
        listArtist.setArtistList(getMetadataArtist(firstTrack, null));
        album.setArtists(listArtist);
        retorno = album;
        return retorno;
    }

    private static EntityInfo parsePlaylistToArtist(PlaylistVO playlist){
        EntityInfo retorno = null;
        if (playlist == null || playlist.getTrackList() == null || playlist.getTrackList().size() <= 0) return retorno;
        TrackVO firstTrack = playlist.getOriginTrackList().get(0);
        // Passing the playlist's artist id moves that artist first. The result is therefore the
        // playlist's own artist when the first track lists it, otherwise the first valid artist.
        // It is null when no id is valid.
        List<MetadataArtist> artist = getMetadataArtist(firstTrack, playlist.getArtistID());
        if (artist.isEmpty()) return null;
        retorno = artist.get(0);
        return retorno;
    }

    public static EntityInfo parseEntity(PlaylistVO playlist){
        EntityInfo retorno = null;
        if(playlist == null) return retorno;
        // Each case leaves retorno null unless its checks pass; tracks and any unlisted type
        // return null, and favorite_list needs no playlist data.
        switch (playlist.getEntityType()){
            case "playlist":
                // Playlist entries need an accepted playlist type and a positive id.
                if (isValidPlaylist(playlist.getPlaylistType()) && playlist.getId() > 0) {
                    MetadataPlaylistMapper mapper = new MetadataPlaylistMapper();
                    retorno = mapper.map(playlist);
                }
                break;
            case "album":
                retorno = parsePlaylistToAlbum(playlist);
                break;
            case "artist":
                retorno = parsePlaylistToArtist(playlist);
                break;
            case "tracks":
                break;
            case "favorite_list":
                retorno = new MetadataFavoriteSongs();
                break;
            case "options":
                // Option entries use only the first track, so the result depends on that track's
                // playlist fields alone.
                if(playlist.getTrackList() != null && !playlist.getTrackList().isEmpty()){
                    retorno = getMetadataPlaylistFromTrack(playlist.getTrackList().get(0));
                }
                break;
        }
        return retorno;
    }

}
