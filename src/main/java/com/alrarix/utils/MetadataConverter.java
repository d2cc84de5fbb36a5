/*
 * Converts between profile metadata models and recently-played database entities in both
 * directions. The clone methods map one metadata object to one entity. The getMetadata…List
 * methods map entity lists back to EntityInfo lists. Both directions route most string fields
 * through validateValue, so nulls become "". The two directions are not exact mirrors. An album
 * keeps only its first artist and comes back with a single-artist list. Album ids switch between
 * int and decimal string. Playlist ids live in the details on the metadata side. Radio city, city
 * id, state and type are not copied back.
 */
package com.alrarix.utils;

import com.alrarix.databasemanager.recently_played.AlbumEntity;
import com.alrarix.databasemanager.recently_played.Artist;
import com.alrarix.databasemanager.recently_played.ArtistEntity;
import com.alrarix.databasemanager.recently_played.CoverSize;
import com.alrarix.databasemanager.recently_played.Detail;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.databasemanager.recently_played.PlaylistEntity;
import com.alrarix.databasemanager.recently_played.RadioEntity;
import com.alrarix.profile.model.ListMetadataArtist;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataRadio;

import java.util.ArrayList;
import java.util.List;

public class MetadataConverter {

    public static AlbumEntity cloneMetadataAlbum(MetadataAlbum metadataAlbum){
        AlbumEntity albumEntity = new AlbumEntity();
        // The int id becomes its decimal string, for example 123 becomes "123";
        // getMetadataAlbumList parses it back.
        albumEntity.setId(Integer.toString(metadataAlbum.getIdAlbum()));
        albumEntity.setCover(validateValue(metadataAlbum.getCover()));
        albumEntity.setName(validateValue(metadataAlbum.getName()));
        albumEntity.setRecorder(validateValue(metadataAlbum.getRecoder()));

        Artist artist = new Artist();
        // getArtists() and its list must be non-null. Only the first artist is kept, and its
        // fields are copied without null replacement. An empty list leaves an Artist with unset
        // fields, which is still attached.
        if (metadataAlbum.getArtists().getArtistList().size() > 0) {
            artist.setArtistId(metadataAlbum.getArtists().getArtistList().get(0).getId());
            artist.setArtistName(metadataAlbum.getArtists().getArtistList().get(0).getName());
            artist.setArtistPicture(metadataAlbum.getArtists().getArtistList().get(0).getPicture());
            artist.setArtistUrl(metadataAlbum.getArtists().getArtistList().get(0).getUrl());
        }
        albumEntity.setArtist(artist);

        albumEntity.setUrl(validateValue(metadataAlbum.getUrl()));
        // The track count is copied unchanged.
        albumEntity.setTracksNumber(metadataAlbum.getNumtracks());

        // Each size defaults to "" when the cover path or that size is null. For example, a path
        // holding only small "s.jpg" gives small "s.jpg" and the other three sizes "".
        CoverSize coverSize = new CoverSize();
        String small = "";
        String medium = "";
        String large = "";
        String hd = "";

        if (metadataAlbum.getCoverPath() != null && metadataAlbum.getCoverPath().getSmall() != null) {
            small = metadataAlbum.getCoverPath().getSmall();
        }

        if (metadataAlbum.getCoverPath() != null && metadataAlbum.getCoverPath().getMedium() != null) {
            medium = metadataAlbum.getCoverPath().getMedium();
        }

        if (metadataAlbum.getCoverPath() != null && metadataAlbum.getCoverPath().getLarge() != null) {
            large = metadataAlbum.getCoverPath().getLarge();
        }

        if (metadataAlbum.getCoverPath() != null && metadataAlbum.getCoverPath().getHd() != null) {
            hd = metadataAlbum.getCoverPath().getHd();
        }

        coverSize.setSmall(small);
        coverSize.setMedium(medium);
        coverSize.setLarge(large);
        coverSize.setHd(hd);

        albumEntity.setCoverSize(coverSize);

        return albumEntity;
    }

    public static ArtistEntity cloneMetadataArtist(MetadataArtist metadataArtist){
        ArtistEntity artistEntity = new ArtistEntity();
        // Every string field is normalised, so a null id is stored as "".
        artistEntity.setId(validateValue(metadataArtist.getId()));
        artistEntity.setPicture(validateValue(metadataArtist.getPicture()));
        artistEntity.setName(validateValue(metadataArtist.getName()));
        artistEntity.setUrl(validateValue(metadataArtist.getUrl()));

        // This uses the same per-size defaulting as the album cover, read from the artist's
        // picture path.
        CoverSize coverSize = new CoverSize();
        String small = "";
        String medium = "";
        String large = "";
        String hd = "";

        if (metadataArtist.getPicturePath() != null && metadataArtist.getPicturePath().getSmall() != null) {
            small = metadataArtist.getPicturePath().getSmall();
        }

        if (metadataArtist.getPicturePath() != null && metadataArtist.getPicturePath().getMedium() != null) {
            medium = metadataArtist.getPicturePath().getMedium();
        }

        if (metadataArtist.getPicturePath() != null && metadataArtist.getPicturePath().getLarge() != null) {
            large = metadataArtist.getPicturePath().getLarge();
        }

        if (metadataArtist.getPicturePath() != null && metadataArtist.getPicturePath().getHd() != null) {
            hd = metadataArtist.getPicturePath().getHd();
        }

        coverSize.setSmall(small);
        coverSize.setMedium(medium);
        coverSize.setLarge(large);
        coverSize.setHd(hd);

        artistEntity.setCoverSize(coverSize);

        return artistEntity;
    }

    public static PlaylistEntity cloneMetadataPlaylist(MetadataPlaylist metadataPlaylist){
        // getDetails() must be non-null. The details' name becomes the subtitle here, and
        // getMetadataPlaylistList maps the subtitle back to the name.
        Detail detail = new Detail();
        detail.setIdUser(validateValue(metadataPlaylist.getDetails().getIdUser()));
        detail.setTitle(validateValue(metadataPlaylist.getDetails().getTitle()));
        detail.setSubtitle(validateValue(metadataPlaylist.getDetails().getName()));

        PlaylistEntity playlistEntity = new PlaylistEntity();
        // The entity id comes from the details id, not from a top-level field; the reverse
        // conversion puts it back into the details.
        playlistEntity.setId(validateValue(metadataPlaylist.getDetails().getId()));
        playlistEntity.setName(validateValue(metadataPlaylist.getName()));
        playlistEntity.setIdOwner(validateValue(metadataPlaylist.getIdOwner()));
        playlistEntity.setType(validateValue(metadataPlaylist.getType()));
        playlistEntity.setPlaylistType(validateValue(metadataPlaylist.getPlaylistType()));
        // The covers are set without null replacement.
        playlistEntity.setCovers(metadataPlaylist.getCovers());

        // The image object is stored as its toString() text. When it is null, the entity's img is
        // left unset rather than set to "".
        if (metadataPlaylist.getImg() != null) {
            playlistEntity.setImg(validateValue(metadataPlaylist.getImg().toString()));
        }

        playlistEntity.setDetails(detail);
        return playlistEntity;
    }

    public static RadioEntity cloneMetadataRadio(MetadataRadio metadataRadio){
        RadioEntity radioEntity = new RadioEntity();
        // The id and, further down, the server call sign are copied without null replacement, so a
        // null stays null.
        radioEntity.setId(metadataRadio.getId());
        radioEntity.setAlbumImg(validateValue(metadataRadio.getAlbumImg()));
        radioEntity.setApiCallSign(validateValue(metadataRadio.getApiCallsign()));
        radioEntity.setBand(validateValue(metadataRadio.getBand()));
        radioEntity.setCity(validateValue(metadataRadio.getCiudad()));
        radioEntity.setCityId(validateValue(metadataRadio.getCiudadId()));
        radioEntity.setCountry(validateValue(metadataRadio.getCountry()));
        radioEntity.setDial(validateValue(metadataRadio.getDial()));
        radioEntity.setEncoding(validateValue(metadataRadio.getEncoding()));
        radioEntity.setLanguage(validateValue(metadataRadio.getLanguage()));
        radioEntity.setServer(validateValue(metadataRadio.getServer()));
        radioEntity.setServerCallSign(metadataRadio.getServerCallsign());
        radioEntity.setName(validateValue(metadataRadio.getName()));
        radioEntity.setStationName(validateValue(metadataRadio.getStationName()));
        radioEntity.setState(validateValue(metadataRadio.getState()));
        radioEntity.setUrlImgAppVersion(validateValue(metadataRadio.getUrlImgAppVersion()));
        // The type is read through get_type and normalised like the other strings.
        radioEntity.setType(validateValue(metadataRadio.get_type()));

        return radioEntity;
    }

    /**
     * The input list must be non-null; an empty list gives an empty result. Each entity becomes a
     * MetadataAlbum typed as EntityInfo.
     */
    public static List<EntityInfo> getMetadataAlbumList(List<AlbumEntity> albumEntities){

        List<EntityInfo> entityInfoList = new ArrayList<>();
        for(AlbumEntity albumEntity : albumEntities){
            MetadataAlbum metadataAlbum = new MetadataAlbum();
            // The string id must hold a valid int, for example "42" becomes 42. A null, empty or
            // non-numeric id throws NumberFormatException and aborts the whole list.
            metadataAlbum.setIdAlbum(Integer.parseInt(albumEntity.getId()));
            metadataAlbum.setName(validateValue(albumEntity.getName()));

            MetadataArtist metadataArtist = new MetadataArtist();

            // A null artist yields a MetadataArtist with unset fields. It is still added, so each
            // album always carries exactly one artist.
            if (albumEntity.getArtist() != null) {
                metadataArtist.setName(validateValue(albumEntity.getArtist().getArtistName()));
                metadataArtist.setPicture(validateValue(albumEntity.getArtist().getArtistPicture()));
                metadataArtist.setUrl(validateValue(albumEntity.getArtist().getArtistUrl()));
                metadataArtist.setId(validateValue(albumEntity.getArtist().getArtistId()));
            }

            ListMetadataArtist listMetadataArtist = new ListMetadataArtist();

            List<MetadataArtist> artistList = new ArrayList<>();
            artistList.add(metadataArtist);
            listMetadataArtist.setArtistList(artistList);
            metadataAlbum.setArtists(listMetadataArtist);

            metadataAlbum.setRecoder(validateValue(albumEntity.getRecorder()));
            metadataAlbum.setUrl(validateValue(albumEntity.getUrl()));
            metadataAlbum.setCover(validateValue(albumEntity.getCover()));
            metadataAlbum.setNumtracks(albumEntity.getTracksNumber());

            MetadataAlbum.CoverPath coverPath = new MetadataAlbum.CoverPath();

            // This writes an empty CoverSize into the caller's entity itself, so the input is
            // changed. The four paths below are then normalised through validateValue.
            if (albumEntity.getCoverSize() == null) {
                albumEntity.setCoverSize(new CoverSize());
            }

            coverPath.setSmall(validateValue(albumEntity.getCoverSize().getSmall()));
            coverPath.setMedium(validateValue(albumEntity.getCoverSize().getMedium()));
            coverPath.setLarge(validateValue(albumEntity.getCoverSize().getLarge()));
            coverPath.setHd(validateValue(albumEntity.getCoverSize().getHd()));

            metadataAlbum.setCoverPath(coverPath);

            entityInfoList.add(metadataAlbum);
        }
        return entityInfoList;
    }

    public static List<EntityInfo> getMetadataArtistList(List<ArtistEntity> artistEntities){
        List<EntityInfo> entityInfoList = new ArrayList<>();
        for(ArtistEntity artistEntity : artistEntities){
            MetadataArtist metadataArtist = new MetadataArtist();
            metadataArtist.setId(validateValue(artistEntity.getId()));
            metadataArtist.setName(validateValue(artistEntity.getName()));
            metadataArtist.setPicture(validateValue(artistEntity.getPicture()));
            metadataArtist.setUrl(validateValue(artistEntity.getUrl()));

            MetadataArtist.PicturePath picturePath = new MetadataArtist.PicturePath();

            // As with albums, a missing cover size is filled into the caller's entity before its
            // sizes are read.
            if (artistEntity.getCoverSize() == null) {
                artistEntity.setCoverSize(new CoverSize());
            }

            picturePath.setSmall(validateValue(artistEntity.getCoverSize().getSmall()));
            picturePath.setMedium(validateValue(artistEntity.getCoverSize().getMedium()));
            picturePath.setLarge(validateValue(artistEntity.getCoverSize().getLarge()));
            picturePath.setHd(validateValue(artistEntity.getCoverSize().getHd()));

            metadataArtist.setPicturePath(picturePath);

            entityInfoList.add(metadataArtist);
        }

        return entityInfoList;
    }

    public static List<EntityInfo> getMetadataPlaylistList(List<PlaylistEntity> playlistEntities){
        List<EntityInfo> entityInfoList = new ArrayList<>();
        for(PlaylistEntity playlistEntity : playlistEntities){
            MetadataPlaylist metadataPlaylist = new MetadataPlaylist();
            metadataPlaylist.setIdOwner(validateValue(playlistEntity.getIdOwner()));
            metadataPlaylist.setName(validateValue(playlistEntity.getName()));
            metadataPlaylist.setImg(validateValue(playlistEntity.getImg()));
            metadataPlaylist.setPlaylistType(validateValue(playlistEntity.getPlaylistType()));
            metadataPlaylist.setType(validateValue(playlistEntity.getType()));

            MetadataPlaylist.Details details = new MetadataPlaylist.Details();

            // The caller's entity gets an empty Detail here, so the lines below can read it
            // without a null check.
            if (playlistEntity.getDetails() == null) {
                playlistEntity.setDetails(new Detail());
            }

            // The entity's top-level id goes into the details, reversing cloneMetadataPlaylist.
            details.setId(validateValue(playlistEntity.getId()));
            details.setTitle(validateValue(playlistEntity.getDetails().getTitle()));
            details.setName(validateValue(playlistEntity.getDetails().getSubtitle()));
            details.setIdUser(validateValue(playlistEntity.getDetails().getIdUser()));

            metadataPlaylist.setDetails(details);
            // The covers are passed back without null replacement, matching the forward
            // conversion.
            metadataPlaylist.setCovers(playlistEntity.getCovers());

            entityInfoList.add(metadataPlaylist);
        }
        return entityInfoList;
    }

    /**
     * Only the fields set below are restored. City, city id, state and type stay at whatever
     * MetadataRadio's constructor leaves.
     */
    public static List<EntityInfo> getMetadataRadioList(List<RadioEntity> radioEntities){
        List<EntityInfo> entityInfoList = new ArrayList<>();
        for(RadioEntity radioEntity : radioEntities){
            MetadataRadio metadataRadio = new MetadataRadio();
            metadataRadio.setId(validateValue(radioEntity.getId()));
            metadataRadio.setLanguage(validateValue(radioEntity.getLanguage()));
            metadataRadio.setAlbumImg(validateValue(radioEntity.getAlbumImg()));
            metadataRadio.setUrlImgAppVersion(validateValue(radioEntity.getUrlImgAppVersion()));
            metadataRadio.setEncoding(validateValue(radioEntity.getEncoding()));
            metadataRadio.setServerCallsign(validateValue(radioEntity.getServerCallSign()));
            metadataRadio.setServer(validateValue(radioEntity.getServer()));
            metadataRadio.setCountry(validateValue(radioEntity.getCountry()));
            metadataRadio.setStationName(validateValue(radioEntity.getStationName()));
            metadataRadio.setDial(validateValue(radioEntity.getDial()));
            metadataRadio.setBand(validateValue(radioEntity.getBand()));
            metadataRadio.setName(validateValue(radioEntity.getName()));
            metadataRadio.setApiCallsign(validateValue(radioEntity.getApiCallSign()));
            entityInfoList.add(metadataRadio);
        }

        return entityInfoList;
    }

    /**
     * Maps null to "" and returns any other value unchanged. For example, null gives "", and "abc"
     * and "" come back as they are.
     */
    private static String validateValue(String value){
        if(value == null){
            return "";
        }
        return value;
    }
}
