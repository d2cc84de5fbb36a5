/*
 * Flat track record with snake_case fields, exposed as a MetaDatas item and used as the input to
 * MetadataMusicMapper.reverseMap, which builds a TrackVO from it. For display, text is the track
 * description, sub-text is the first artist description and the image is the album cover. The
 * accessors only read and write fields, except getSubText, which guards against an empty list.
 */
package com.alrarix.profile.model;

import com.alrarix.profile.contract.MetaDatas;

import java.util.List;

public class MetadataMusic implements MetaDatas {

    private String albumCover;
    private String album_desc;
    private String artistPicture;
    /**
     * Artist names; they run in parallel with the numeric ids in id_artista, which the mapper
     * converts to strings in the same order.
     */
    private List<String> artists_desc;
    /**
     * Numeric album id; the mapper passes it on as a string, so an unset id becomes "0".
     */
    private int id_album;
    private List<Integer> id_artista;
    private int id_phonogram;
    private String phonogram_desc;

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getArtistPicture() {
        return artistPicture;
    }

    public List<String> getArtists_desc() {
        return artists_desc;
    }

    public int getId_album() {
        return id_album;
    }

    public List<Integer> getId_artista() {
        return id_artista;
    }

    public int getId_phonogram() {
        return id_phonogram;
    }

    @Override
    public String getImage() {
        return albumCover;
    }

    public String getPhonogram_desc() {
        return phonogram_desc;
    }

    /**
     * return first artist name.
     */
    @Override
    public String getSubText() {
        // Gives "" for a null or empty list and otherwise element 0, so ["A", "B"] gives "A".
        return getArtists_desc() != null && getArtists_desc().size() > 0 ? getArtists_desc().get(0) : "";
    }

    /**
     * return track name.
     */
    @Override
    public String getText() {
        return phonogram_desc;
    }

    public void setAlbumCover(final String albumCover) {
        this.albumCover = albumCover;
    }

    public void setAlbum_desc(final String album_desc) {
        this.album_desc = album_desc;
    }

    public void setArtistPicture(final String artistPicture) {
        this.artistPicture = artistPicture;
    }

    public void setArtists_desc(final List<String> artists_desc) {
        this.artists_desc = artists_desc;
    }

    public void setId_album(final int id_album) {
        this.id_album = id_album;
    }

    public void setId_artista(final List<Integer> id_artista) {
        this.id_artista = id_artista;
    }

    public void setId_phonogram(final int id_phonogram) {
        this.id_phonogram = id_phonogram;
    }

    public void setPhonogram_desc(final String phonogram_desc) {
        this.phonogram_desc = phonogram_desc;
    }
}
