/*
 * Holds six sets of integer ids, one for each content kind such as albums, artists or users. Each
 * set starts empty, so a getter returns null only after its setter was given null. Getters hand
 * out the live sets, so adding to one changes this model, and setters replace the set reference
 * without copying.
 */
package com.alrarix.models;

import java.util.HashSet;
import java.util.Set;

public class HasUserInteractionsModel {

    /**
     * HashSet drops duplicate ids and keeps no order.
     */
    private Set<Integer> albums = new HashSet<>();
    private Set<Integer> phonograms = new HashSet<>();
    private Set<Integer> artists = new HashSet<>();
    private Set<Integer> playlists = new HashSet<>();
    private Set<Integer> radios = new HashSet<>();
    private Set<Integer> users = new HashSet<>();

    public Set<Integer> getAlbums() {
        return albums;
    }

    public Set<Integer> getArtists() {
        return artists;
    }

    public Set<Integer> getPhonograms() {
        return phonograms;
    }

    public Set<Integer> getPlaylists() {
        return playlists;
    }

    public Set<Integer> getRadios() {
        return radios;
    }

    public Set<Integer> getUsers() {
        return users;
    }

    public void setAlbums(Set<Integer> albums) {
        this.albums = albums;
    }

    public void setArtists(Set<Integer> artists) {
        this.artists = artists;
    }

    public void setPhonograms(Set<Integer> phonograms) {
        this.phonograms = phonograms;
    }

    public void setPlaylists(Set<Integer> playlists) {
        this.playlists = playlists;
    }

    public void setRadios(Set<Integer> radios) {
        this.radios = radios;
    }

    public void setUsers(Set<Integer> users) {
        this.users = users;
    }
}
