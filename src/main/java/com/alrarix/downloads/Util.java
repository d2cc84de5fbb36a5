/*
 * Static converters between the app's album, artist, playlist and track models and the entity rows
 * of the downloads database. Text ids are turned into ints through toInt, which falls back to 0
 * and logs the value. Lists of artist ids are cut to their first entry through first. An album row
 * keeps a single artist id, and getAlbumVO turns it back into a one-element list. getTrackVO
 * assembles a full track from a track row joined with its album, artists and offline keys. A
 * static security-level override, set through setSecurityLevel, replaces the device's Widevine
 * level for every caller in the process.
 */
package com.alrarix.downloads;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.downloads.AlbumEntity;
import com.alrarix.databasemanager.downloads.AlbumTracksEntity;
import com.alrarix.databasemanager.downloads.ArtistEntity;
import com.alrarix.databasemanager.downloads.OfflineKeysEntity;
import com.alrarix.databasemanager.downloads.PlaylistEntity;
import com.alrarix.databasemanager.downloads.PlaylistTracksEntity;
import com.alrarix.databasemanager.downloads.TrackEntity;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.playermanager.utils.WidevineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts between the models the app plays and the rows of the downloads database. Ids that are
 * text in the models are numbers in the database; a non-numeric id becomes 0.
 */
public class Util {

    private static final String TAG = Util.class.getName();
    /**
     * Null means no override, so getSecurityLevel asks WidevineUtils; being static, a set value
     * holds process-wide until it is set back to null.
     */
    private static String securityLevel;

    private Util() {
    }

    /**
     * Integer.parseInt also throws on null, so a null id gives 0, as do "abc", " 12" with its
     * space, and "2147483648", which overflows; "12" gives 12.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            GeneralLog.e(TAG, "Not a numeric id: " + value);
            return 0;
        }
    }

    /**
     * Null and empty lists both give null; for ["7", "9"] it returns "7", so only the first artist
     * reaches the row.
     */
    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @NonNull
    public static AlbumEntity getAlbumEntity(@NonNull AlbumVO albumVO) {
        AlbumEntity entity = new AlbumEntity();
        entity.setId(toInt(albumVO.getAlbumId()));
        entity.setName(albumVO.getAlbumName());
        entity.setCover(albumVO.getAlbumCover());
        entity.setNumTracks(albumVO.getNumTracks());
        // An album row holds one artist id, the first in the list, and the rest are dropped.
        entity.setArtistId(first(albumVO.getArtistId()));
        entity.setDownloaded(albumVO.isDownloaded());
        return entity;
    }

    /**
     * Album row built from a track whose album is not stored yet. It is not flagged as downloaded.
     */
    @NonNull
    public static AlbumEntity getAlbumEntity(@NonNull TrackVO trackVO) {
        AlbumEntity entity = new AlbumEntity();
        entity.setId(toInt(trackVO.getAlbumId()));
        entity.setName(trackVO.getAlbumName());
        entity.setCover(trackVO.getAlbumCover());
        entity.setNumTracks(trackVO.getNumTracks());
        entity.setArtistId(first(trackVO.getArtistId()));
        return entity;
    }

    @NonNull
    public static List<Integer> getAlbumTrackIds(List<AlbumTracksEntity> entities) {
        // A null list gives an empty list, never null, which keeps the NonNull promise; ids follow
        // the order of the entities.
        List<Integer> ids = new ArrayList<>();
        if (entities != null) {
            for (AlbumTracksEntity entity : entities) {
                ids.add(entity.getTrackId());
            }
        }
        return ids;
    }

    @NonNull
    public static AlbumVO getAlbumVO(@NonNull AlbumEntity entity) {
        AlbumVO albumVO = new AlbumVO();
        // The int id comes back as text, so an album stored under 0 because its id was not numeric
        // returns as "0".
        albumVO.setAlbumId(String.valueOf(entity.getId()));
        albumVO.setAlbumName(entity.getName());
        albumVO.setAlbumCover(entity.getCover());
        albumVO.setNumTracks(entity.getNumTracks());
        albumVO.setDownloaded(entity.isDownloaded());
        // The artist list stays unset when no artist id was stored; wrapping singletonList in an
        // ArrayList makes the result mutable.
        if (entity.getArtistId() != null && !entity.getArtistId().isEmpty()) {
            albumVO.setArtistId(new ArrayList<>(Collections.singletonList(entity.getArtistId())));
        }
        return albumVO;
    }

    /**
     * The artists of a track, paired by index from its id, name and picture lists. Artists with a
     * non-numeric id are left out.
     */
    @NonNull
    public static List<ArtistEntity> getArtists(@NonNull TrackVO trackVO) {
        List<ArtistEntity> artists = new ArrayList<>();
        List<String> ids = trackVO.getArtistId();
        List<String> names = trackVO.getArtistName();
        List<String> pictures = trackVO.getArtistPicture();
        if (ids == null) {
            return artists;
        }
        // Names and pictures are matched by position and may be shorter than ids: ids ["1", "x",
        // "3"] with names [A, B, C] give artists 1 with A and 3 with C, because skipping "x" keeps
        // its index.
        for (int i = 0; i < ids.size(); i++) {
            int id;
            try {
                id = Integer.parseInt(ids.get(i));
            } catch (NumberFormatException e) {
                continue;
            }
            ArtistEntity entity = new ArtistEntity();
            entity.setId(id);
            // A name or picture missing at that index becomes null instead of throwing.
            entity.setName(names != null && i < names.size() ? names.get(i) : null);
            entity.setCover(pictures != null && i < pictures.size() ? pictures.get(i) : null);
            artists.add(entity);
        }
        return artists;
    }

    @NonNull
    public static ArtistVO getArtistVO(@NonNull ArtistEntity entity) {
        return new ArtistVO(String.valueOf(entity.getId()), entity.getName(), entity.getCover());
    }

    @NonNull
    public static PlaylistEntity getPlaylistEntity(@NonNull PlaylistVO playlistVO) {
        PlaylistEntity entity = new PlaylistEntity();
        entity.setId(playlistVO.getId());
        entity.setPlaylistType(playlistVO.getPlaylistType());
        entity.setName(playlistVO.getTitle());
        entity.setCovers(playlistVO.getCovers());
        entity.setDownloaded(playlistVO.isDownloaded());
        // Only the user's id and first name are kept; a playlist without a user leaves both null,
        // which getPlaylistVO reads as no user.
        UserVO user = playlistVO.getUser();
        if (user != null) {
            entity.setUserId(user.getId());
            entity.setUserName(user.getFirstName());
        }
        return entity;
    }

    @NonNull
    public static List<Integer> getPlaylistTrackIds(List<PlaylistTracksEntity> entities) {
        // As with album tracks, a null list gives an empty list in entity order.
        List<Integer> ids = new ArrayList<>();
        if (entities != null) {
            for (PlaylistTracksEntity entity : entities) {
                ids.add(entity.getTrackId());
            }
        }
        return ids;
    }

    @NonNull
    public static PlaylistVO getPlaylistVO(@NonNull PlaylistEntity entity) {
        PlaylistVO playlistVO = new PlaylistVO();
        playlistVO.setId(entity.getId());
        playlistVO.setPlaylistType(entity.getPlaylistType());
        playlistVO.setTitle(entity.getName());
        playlistVO.setCovers(entity.getCovers());
        playlistVO.setDownloaded(entity.isDownloaded());
        // The row holds no tracks, so both lists start empty rather than null.
        playlistVO.setTrackList(new ArrayList<>());
        playlistVO.setOriginTrackList(new ArrayList<>());
        // A user is rebuilt when either field was stored, so a playlist saved without one comes
        // back without one.
        if (entity.getUserId() != null || entity.getUserName() != null) {
            UserVO user = new UserVO();
            user.setId(entity.getUserId());
            user.setFirstName(entity.getUserName());
            playlistVO.setUser(user);
        }
        return playlistVO;
    }

    /**
     * Widevine security level stored with each downloaded track: the one forced through
     * setSecurityLevel, else this device's.
     */
    public static String getSecurityLevel() {
        return securityLevel != null ? securityLevel : WidevineUtils.getSecurityLevel();
    }

    /**
     * Passing null clears the override, so getSecurityLevel falls back to the device's level
     * again.
     */
    public static void setSecurityLevel(String level) {
        securityLevel = level;
    }

    @NonNull
    public static TrackEntity getTrackEntity(@NonNull TrackVO trackVO) {
        TrackEntity entity = new TrackEntity();
        // The phonogram id is the track row's key; the album id goes through toInt, so a
        // non-numeric album id links the track to album 0.
        entity.setId(trackVO.getPhonogramId());
        entity.setAlbumId(toInt(trackVO.getAlbumId()));
        entity.setName(trackVO.getName());
        // The recorder id is stored in the priorityId column, and getTrackVO maps it back with
        // setRecorderId.
        entity.setPriorityId(trackVO.getRecorderId());
        return entity;
    }

    /**
     * A track with its album, artists and, when downloaded, its offline keys.
     */
    @NonNull
    public static TrackVO getTrackVO(@NonNull TrackEntity.WithMetadata withMetadata) {
        TrackEntity track = withMetadata.getTrack();
        TrackVO trackVO = new TrackVO();
        trackVO.setPhonogramId(track.getId());
        trackVO.setName(track.getName());
        trackVO.setAlbumId(String.valueOf(track.getAlbumId()));
        trackVO.setRecorderId(track.getPriorityId());

        AlbumEntity album = withMetadata.getAlbum();
        // Album name, cover and track count stay unset when the track's album row is missing.
        if (album != null) {
            trackVO.setAlbumName(album.getName());
            trackVO.setAlbumCover(album.getCover());
            trackVO.setNumTracks(album.getNumTracks());
        }

        // The three artist lists are set in every case, empty when there are no artists, and they
        // stay aligned by index in the way getArtists reads them.
        List<String> artistIds = new ArrayList<>();
        List<String> artistNames = new ArrayList<>();
        List<String> artistPictures = new ArrayList<>();
        if (withMetadata.getArtists() != null) {
            for (ArtistEntity artist : withMetadata.getArtists()) {
                artistIds.add(String.valueOf(artist.getId()));
                artistNames.add(artist.getName());
                artistPictures.add(artist.getCover());
            }
        }
        trackVO.setArtistId(artistIds);
        trackVO.setArtistName(artistNames);
        trackVO.setArtistPicture(artistPictures);

        OfflineKeysEntity offlineKeys = withMetadata.getOfflineKeys();
        // Only a track with an offline-keys row gets its keys, its origin uri and the downloaded
        // flag; without one, the uri stays unset and the flag keeps its default.
        if (offlineKeys != null) {
            trackVO.setOfflineLicenseKeys(offlineKeys.getLicenseKeys());
            trackVO.setOriginDownloadUri(offlineKeys.getOriginDownloadUri());
            trackVO.setDownloaded(true);
        }
        return trackVO;
    }
}
