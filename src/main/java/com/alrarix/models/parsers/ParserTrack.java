/*
 * Builds a TrackVO from a loosely typed map. Each field is read through ValidateHashMap and
 * converted with the lenient ParserGeneral helpers, so malformed numbers or flags become 0 or
 * false instead of failing. Several fields are looked up under alternative key names, and the raw
 * map is passed on to the track as its original data.
 */
package com.alrarix.models.parsers;

import com.alrarix.models.TrackVO;
import com.alrarix.models.parsers.utils.ValidateHashMap;

import java.util.HashMap;

public class ParserTrack extends ParserGeneral<HashMap, TrackVO> {

    @Override
    public TrackVO parse(HashMap mData) {
        TrackVO trackVO = new TrackVO();
        ValidateHashMap validate = new ValidateHashMap(mData);
        // Alternative key names for the phonogram id are passed together; the playlist id likewise
        // accepts both Id and id.
        trackVO.setPhonogramId(getInt(validate.getValue("phonogramId", "idFonograma", "music_id")));
        trackVO.setRecorderId(getInt(validate.getValue("recorderId")));
        trackVO.setPlaylistId(getInt(validate.getValue("Id", "id")));
        trackVO.setPlaylistName(validate.getValue("Title"));
        // The playlist type text is converted to its numeric code, and any unrecognised value
        // becomes 0.
        trackVO.setPlaylistType(playlistTypeInt(validate.getValue("playlistType")));
        // Covers and the three artist fields are parsed as comma-separated list strings with
        // brackets and quotes removed, so untrimmed pieces may keep leading spaces.
        trackVO.setPlaylistCovers(getListString(validate.getValue("covers")));
        trackVO.setPlaylistPath(validate.getValue("pathCover"));
        trackVO.setPosition(getInt(validate.getValue("position")));
        trackVO.setName(validate.getValue("name", "fonogramaNome", "fonogramaNome_original", "music_name"));
        trackVO.setLeftTime(validate.getValue("leftTime"));
        trackVO.setPrice(getDouble(validate.getValue("price")));
        trackVO.setAlbumId(validate.getValue("albumId"));
        trackVO.setAlbumName(validate.getValue("albumName", "albumNome", "album_name"));
        trackVO.setAlbumCover(validate.getValue("albumCover", "path_capa", "album_photo"));
        trackVO.setNumTracks(getInt(validate.getValue("numTracks")));
        trackVO.setFavorite(getBoolean(validate.getValue("isFavorite")));
        trackVO.setDownloaded(getBoolean(validate.getValue("isDownloaded")));
        trackVO.setAvailable(getBoolean(validate.getValue("isAvailable")));
        trackVO.setArtistId(getListString(validate.getValue("artistId")));
        trackVO.setArtistName(getListString(validate.getValue("artistName", "artistaNome", "artist_name")));
        trackVO.setArtistPicture(getListString(validate.getValue("artistPicture", "artistaFoto", "artist_photo")));
        trackVO.setOriginalData(mData);
        return trackVO;
    }

    /**
     * Maps the playlist type name to its numeric code:
     * "system" = 3, "user" = 4, "free" = 5, anything else = 0.
     */
    private static int playlistTypeInt(String type) {
        int response = 0;
        // The guard is needed because a switch on a null string throws NullPointerException; null
        // and empty input both end at 0.
        if (type != null && !type.isEmpty()) {
            switch (type) {
                case "free":
                    response = 5;
                    break;
                case "user":
                    response = 4;
                    break;
                case "system":
                    response = 3;
                    break;
                default:
                    response = 0;
            }
        }
        return response;
    }
}
