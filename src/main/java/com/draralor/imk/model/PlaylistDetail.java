/*
 * Holds playlist fields whose first nine names match the attributes of the sample playlist element
 * in the comment below, plus user names, a second type field, an ownership flag and filtro. Every
 * field is public and also has a getter and setter, so both routes read and change the same value.
 */
package com.draralor.imk.model;

/*
<playlist  userPlaylist="30632119-eeff-475c-8093-cdce2464da67" playlistName="Imk Test" playlistType="" idUser="" coversId="" plId="30632119-eeff-475c-8093-cdce2464da67" plTitle="Imk Test" plNumTracksM="0" plPathCover="" />
 */
public class PlaylistDetail {

    /**
     * In the sample this holds the same identifier as plId.
     */
    public String userPlaylist;
    public String playlistName;
    public String playlistType;
    public String idUser;
    public String coversId;
    public String plId;
    public String plTitle;
    /**
     * Track count is kept as text, as in the sample where it is "0"; callers must parse it to use
     * it as a number.
     */
    public String plNumTracksM;
    public String plPathCover;
    public String user_first_name;
    public String user_last_name;
    /**
     * A separate field from playlistType; setting one leaves the other unchanged.
     */
    public String playlist_type;
    /**
     * Defaults to false until set.
     */
    public boolean owner;
    public String filtro;

    public String getUserPlaylist() {
        return userPlaylist;
    }

    public void setUserPlaylist(String userPlaylist) {
        this.userPlaylist = userPlaylist;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }


    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getCoversId() {
        return coversId;
    }

    public void setCoversId(String coversId) {
        this.coversId = coversId;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getPlTitle() {
        return plTitle;
    }

    public void setPlTitle(String plTitle) {
        this.plTitle = plTitle;
    }

    public String getPlNumTracksM() {
        return plNumTracksM;
    }

    public void setPlNumTracksM(String plNumTracksM) {
        this.plNumTracksM = plNumTracksM;
    }

    public String getPlPathCover() {
        return plPathCover;
    }

    public void setPlPathCover(String plPathCover) {
        this.plPathCover = plPathCover;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public void setUser_first_name(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public void setUser_last_name(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public String getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public boolean getOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }
}
