/*
 * Holds the data shown for the item now in the player: IDs, titles, artwork, play URL, radio
 * timer, encoding and timing. The type field changes behavior: the advertising type hides title
 * and subtitle and makes hasInfo false, and the earth-radio type makes both radio checks true.
 * Duration is worked out lazily from leftTime when no explicit duration was given, and then
 * cached. Three constructors cover the full case, a lighter case that fills unused IDs with empty
 * strings, and a picture-only placeholder.
 */
package com.draralor.imk.helpers;

import com.draralor.imk.utils.Util;

public class PlayerInfo {

    /**
     * Values for playerInfoType. The field defaults to the music type, so the no-argument and
     * picture-only constructors produce a music item.
     */
    public static int PLAYERINFO_TYPE_NONE      = 0;
    public static int PLAYERINFO_TYPE_MUSIC     = 1;
    public static int PLAYERINFO_TYPE_EARTH_RADIO  = 2;
    public static int PLAYERINFO_TYPE_ADVERTISING  = 3;

    private String playerID;
    private String playerTitle;
    private String playerAlbumId;
    private String playerAlbumName;
    private String playerArtistaId;
    private String playerSubTitle; //player titulo de algo como artista para mostrar en mini o cuadro de player
    private String playerPositionListExec; //la posicion en la lista actual ejecutando
    private String playerPicture;
    private String playerUrlPlay;
    private String playerRadioTimer; //timer a usar cuando es reproductor de radio
    private String encoding;
    private long duration;
    private String leftTime;

    private boolean isDJ;
    private boolean isPodcast;

    //0 none, 1 music, 2 earth, 3 advertising
    private int playerInfoType = PLAYERINFO_TYPE_MUSIC;

    public PlayerInfo() {
    }

    /**
     * When duration is 0 and leftTime is non-empty, leftTime is converted with
     * Util.getMilliseconds and stored, so later calls skip the conversion. If both are unset,
     * every call returns 0. Setting duration back to 0 makes the next call recompute from
     * leftTime.
     */
    public long getDuration() {
        if(duration == 0 && !Util.isEmpty(leftTime)){
            duration = Util.getMilliseconds(leftTime);
        }
        return duration;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getLeftTime() {
        return leftTime;
    }

    /**
     * Returns the same field as getPlayerAlbumId.
     */
    public String getPlayerAlbumID() {
        return playerAlbumId;
    }

    public String getPlayerAlbumId() {
        return playerAlbumId;
    }

    public String getPlayerAlbumName() {
        return playerAlbumName;
    }

    /**
     * Returns the same field as getPlayerArtistaId.
     */
    public String getPlayerArtistaID() {
        return playerArtistaId;
    }

    public String getPlayerArtistaId() {
        return playerArtistaId;
    }

    public String getPlayerID() {
        return playerID;
    }

    //0 none, 1 music, 2 earth, 3 advertising
    public int getPlayerInfoType() {
        return playerInfoType;
    }

    public String getPlayerPicture() {
        return playerPicture;
    }

    public String getPlayerPositionListExec() {
        return playerPositionListExec;
    }

    public String getPlayerRadioTimer() {
        return playerRadioTimer;
    }

    /**
     * Advertising items hide their text by returning an empty string instead of the stored
     * subtitle. Other types may still return null.
     */
    public String getPlayerSubTitle() {
        return !isPlayerIsAdvertising() ? playerSubTitle : "";
    }

    /**
     * Same advertising rule as the subtitle.
     */
    public String getPlayerTitle() {
        return !isPlayerIsAdvertising() ? playerTitle : "";
    }

    public String getPlayerUrlPlay() {
        return playerUrlPlay;
    }

    /**
     * False only for advertising. Every other type, including none, counts as having info.
     */
    public boolean hasInfo(){
        return !isPlayerIsAdvertising();
    }

    public boolean isDJ() {
        return isDJ;
    }

    public boolean isPlayerInfoRadio() {
        return playerInfoType == PLAYERINFO_TYPE_EARTH_RADIO;
    }

    public boolean isPlayerIsAdvertising() {
        return playerInfoType == PLAYERINFO_TYPE_ADVERTISING;
    }

    /**
     * A DJ item is reported as a podcast even when isPodcast was never set.
     */
    public boolean isPodcast() {
        return isPodcast || isDJ();
    }

    /**
     * Same check as isPlayerInfoRadio.
     */
    public boolean isRadio() {
        return playerInfoType == PLAYERINFO_TYPE_EARTH_RADIO;
    }

    public void setDJ(boolean DJ) {
        isDJ = DJ;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public void setPlayerAlbumId(String playerAlbumId) {
        this.playerAlbumId = playerAlbumId;
    }

    public void setPlayerAlbumName(String playerAlbumName) {
        this.playerAlbumName = playerAlbumName;
    }

    public void setPlayerArtistaId(String playerArtistaId) {
        this.playerArtistaId = playerArtistaId;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public void setPlayerInfoType(int playerInfoType) {
        this.playerInfoType = playerInfoType;
    }

    public void setPlayerPicture(String playerPicture) {
        this.playerPicture = playerPicture;
    }

    public void setPlayerRadioTimer(String playerRadioTimer) {
        this.playerRadioTimer = playerRadioTimer;
    }

    public void setPlayerSubTitle(String playerSubTitle) {
        this.playerSubTitle = playerSubTitle;
    }

    public void setPlayerTitle(String playerTitle) {
        this.playerTitle = playerTitle;
    }

    /**
     * isDJ and isPodcast are left out of the text.
     */
    @Override
    public String toString() {
        return "PlayerInfo{" +
                "playerID='" + playerID + '\'' +
                ", playerTitle='" + playerTitle + '\'' +
                ", playerAlbumId='" + playerAlbumId + '\'' +
                ", playerAlbumName='" + playerAlbumName + '\'' +
                ", playerArtistaId='" + playerArtistaId + '\'' +
                ", playerSubTitle='" + playerSubTitle + '\'' +
                ", playerPositionListExec='" + playerPositionListExec + '\'' +
                ", playerPicture='" + playerPicture + '\'' +
                ", playerUrlPlay='" + playerUrlPlay + '\'' +
                ", playerRadioTimer='" + playerRadioTimer + '\'' +
                ", encoding='" + encoding + '\'' +
                ", duration='" + duration + '\'' +
                ", leftTime='" + leftTime + '\'' +
                ", playerInfoType=" + playerInfoType +
                '}';
    }

    /**
     * Arguments arrive with title first and ID fourth, unlike the field order, so check positions
     * when calling it.
     */
    public PlayerInfo(String playerTitle, String playerSubtitle, String playerPicture, String playerId, String playerAlbumId, String playerArtistId, String playlistPosition, String playerAlbumName, int playerInfoType, String playerUrl, String enconding, String playerRadioTimer, boolean isPodcast, String leftTime, long duration){
        this.playerID = playerId;
        this.playerTitle = playerTitle;
        this.playerAlbumId = playerAlbumId;
        this.playerAlbumName = playerAlbumName;
        this.playerArtistaId = playerArtistId;
        this.playerSubTitle = playerSubtitle;
        this.playerPositionListExec = playlistPosition;
        this.playerPicture = playerPicture;
        this.playerInfoType = playerInfoType;
        this.playerUrlPlay = playerUrl;
        this.encoding = enconding;
        this.playerRadioTimer = playerRadioTimer;
        this.isPodcast = isPodcast;
        this.leftTime = leftTime;
        this.duration = duration;
    }

    /**
     * Used when only display data is known. IDs, album name and encoding become empty strings, the
     * radio timer becomes "0" and isPodcast is false. leftTime stays null, so getDuration only
     * uses the passed duration.
     */
    public PlayerInfo(String playerTitle, String playerSubTitle, String urlImage, int typePlayer, String urlPlay, boolean isDJ, long duration) {
        this.playerTitle = playerTitle;
        this.playerSubTitle = playerSubTitle;
        this.playerPicture = urlImage;
        this.playerInfoType = typePlayer;
        this.playerUrlPlay = urlPlay;
        this.isDJ = isDJ;
        this.playerID = "";
        this.playerAlbumId = "";
        this.playerArtistaId = "";
        this.playerPositionListExec = "";
        this.playerAlbumName = "";
        this.playerRadioTimer = "0";
        this.encoding = "";
        this.isPodcast = false;
        this.duration = duration;
    }

    /**
     * Picture-only item: every other field keeps its default, so the type is music, the title is
     * null and the duration resolves to 0.
     */
    public PlayerInfo(String playerPicture){
        this.playerPicture = playerPicture;
    }

}
