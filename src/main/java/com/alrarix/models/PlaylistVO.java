/*
 * Carries one playlist between JSON and the player, widget and sharing code. fromJson builds an
 * instance with Gson and toJson writes it back, both through the monitoring agent's Gson wrapper.
 * Field names are the JSON keys as written, so capitalised fields such as Title and Description
 * expect capitalised keys; only id is renamed, to "Id". The three interfaces read the same fields
 * under other names: id becomes the share and widget id as text, Title the share and widget title,
 * and pathCover the cover photo and widget image. Accessors do no checks, and null lists and
 * strings pass through unchanged.
 */
package com.alrarix.models;

import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.playermanager.interfaces.PlayListMetricsController;
import com.alrarix.playermanager.interfaces.WidgetInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;

@Instrumented
public class PlaylistVO implements PlayListMetricsController, Serializable, WidgetInfo, ShareInfo {

    /**
     * Public values for playlistType; the numbers have gaps, so they cannot be treated as a
     * continuous range.
     */
    public static final int TYPE_PLAYLIST_UNKNOWN                     = 0;
    public static final int TYPE_PLAYLIST_OFFLINE_USER                = 2;
    public static final int TYPE_PLAYLIST_SYSTEM                      = 3;
    public static final int TYPE_PLAYLIST_USER                        = 4;
    public static final int TYPE_PLAYLIST_FREE                        = 5;
    public static final int TYPE_PLAYLIST_RECOMMENDATIONS             = 9;
    public static final int TYPE_PLAYLIST_RECOMMENDATIONS_RECENTS     = 78;
    public static final int TYPE_PLAYLIST_RECOMMENDATIONS_RECOMMENDED = 77;
    public static final int TYPE_PLAYLIST_TOP_TRACKS                  = 79;
    public static final int TYPE_PLAYLIST_NO_ID                       = 15;
    /**
     * Gson fills each field from the key with exactly the same name, case included, e.g. a JSON
     * "Title" fills Title while "title" matches nothing and is ignored.
     */
    private       String       artistID;
    private       List<String> covers;
    private       List<Integer>      coversId;
    private       String             Description;
    private       boolean            IsFav;
    /**
     * Parsed and written with Gson's default date handling, since the Gson instances built here
     * register no adapter.
     */
    private       Date               DtCreation;
    private       int                IsExecuting;
    private       String             Title;
    /**
     * The only renamed field: the JSON key is "Id", and getShareId and getWidgetId turn it into
     * text, e.g. 42 becomes "42".
     */
    @SerializedName("Id")
    private       int                id;
    private       List<Integer>   idPhonograms;
    private       String          pathCover;
    private       String			playlistCoverPath;
    /**
     * originTrackList and trackList are separate references with no link between them;
     * getShareSubtitle reads only originTrackList.
     */
    private       List<TrackVO>   originTrackList;
    private       List<TrackVO>   trackList;
    private       UserVO          user;
    private       String          total_time;
    private       boolean         editable;
    private       int             playlistType;
    private       int             numTracks;
    /**
     * These initialisers run in the public no-arg constructor, which Gson calls when parsing, so
     * JSON without these keys keeps "playlist", 0 and true; an explicit JSON value replaces them.
     */
    private       String          entityType    = "playlist";
    private       int             position      = 0;
    private       int             numFollowers;
    private       int             numFollowersCms;
    private       boolean         isFollowing;
    private       boolean         isDownloaded;
    private  boolean isPlaylistFree;
    private boolean isWithMultipleTracks = true;
    private boolean removable;


    public PlaylistVO() {
    }

    /**
     * Builds a new Gson on each call; with Gson a null or empty string yields null instead of an
     * instance, and malformed text throws JsonSyntaxException.
     */
    public static PlaylistVO fromJson(String jsonInText) {
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, jsonInText, PlaylistVO.class);
    }

    public String getArtistID() {
        return artistID;
    }

    /**
     * Returns pathCover, not playlistCoverPath; getPathCover and getWidgetImage return this same
     * field.
     */
    @Override
    public String getCoverPhoto() {
        return pathCover;
    }

    @Override
    public List<String> getCovers() {
        return covers;
    }

    public List<Integer> getCoversId() {
        return coversId;
    }

    public String getDescription() {
        return Description;
    }

    public Date getDtCreation() {
        return DtCreation;
    }

    public String getEntityType() {
        return entityType;
    }

    @Override
    public int getId() {
        return id;
    }

    public List<Integer> getIdPhonograms() {
        return idPhonograms;
    }

    public int getIsExecuting() {
        return IsExecuting;
    }

    public int getNumFollowers() {
        return numFollowers;
    }

    public int getNumFollowersCms() {
        return numFollowersCms;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public List<TrackVO> getOriginTrackList() {
        return originTrackList;
    }

    public String getPathCover() {
        return pathCover;
    }

    public String getPlaylistCoverPath() {
        return playlistCoverPath;
    }

    @Override
    public int getPlaylistType() {
        return playlistType;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getShareId() {
        return String.valueOf(id);
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_PLAYLIST";
    }

    @Override
    public String getShareSubtitle() {
        // Only the first track's artist is used, e.g. tracks by A then B give A; a null or empty
        // originTrackList gives null, and trackList is not consulted.
        return originTrackList != null && !originTrackList.isEmpty() ?
                originTrackList.get(0).getArtistNameAsString() : null;
    }

    @Override
    public String getShareType() {
        return "playlistapi";
    }

    @Override
    public String getShareTitle() {
        return Title;
    }

    public String getTitle() {
        return Title;
    }

    public String getTotal_time() {
        return total_time;
    }

    public List<TrackVO> getTrackList() {
        return trackList;
    }

    public UserVO getUser() {
        return user;
    }

    @Override
    public String getWidgetId() {
        return String.valueOf(id);
    }

    @Override
    public String getWidgetImage() {
        return pathCover;
    }

    @Override
    public String getWidgetTitle() {
        return Title;
    }

    /**
     * True as soon as covers holds one entry, e.g. a single-element list gives true; a null or
     * empty list gives false.
     */
    @Override public boolean haveMultipleCovers() {
        return getCovers() != null && getCovers().size() > 0;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isFav() {
        return IsFav;
    }

    /**
     * isFollowing and isIsFollowing read the same field, and setFollowing and setIsFollowing both
     * write it, so either name works.
     */
    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isIsFollowing() {
        return isFollowing;
    }

    public boolean isPlaylistFree() {
        return isPlaylistFree;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isWithMultipleTracks() {
        return isWithMultipleTracks;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    public void setCovers(List<String> cover) {
        this.covers = cover;
    }

    public void setCoversId(List<Integer> coversId) {
        this.coversId = coversId;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDtCreation(Date dtCreation) {
        DtCreation = dtCreation;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setFav(boolean fav) {
        IsFav = fav;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdPhonograms(List<Integer> idPhonograms) {
        this.idPhonograms = idPhonograms;
    }

    public void setIsExecuting(int isExecuting) {
        IsExecuting = isExecuting;
    }

    public void setIsFollowing(boolean flag) {
        isFollowing = flag;
    }

    /**
     * setIsPlaylistFree and setPlaylistFree both assign isPlaylistFree.
     */
    public void setIsPlaylistFree(boolean isPlaylistFree) {
        this.isPlaylistFree = isPlaylistFree;
    }

    public void setNumFollowers(int numFollowers) {
        this.numFollowers = numFollowers;
    }

    public void setNumFollowersCms(int numFollowersCms) {
        this.numFollowersCms = numFollowersCms;
    }

    public void setNumTracks(int numTracks) {
        this.numTracks = numTracks;
    }

    public void setOriginTrackList(List<TrackVO> originTrackList) {
        this.originTrackList = originTrackList;
    }

    public void setPathCover(String pathCover) {
        this.pathCover = pathCover;
    }

    public void setPlaylistCoverPath(String playlistCoverPath) {
        this.playlistCoverPath = playlistCoverPath;
    }

    public void setPlaylistFree(boolean isPlaylistFree) {
        this.isPlaylistFree = isPlaylistFree;
    }

    /**
     * Stores the value as given; nothing checks it against the TYPE_PLAYLIST_ constants.
     */
    public void setPlaylistType(int type) {
        playlistType = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public void setTrackList(List<TrackVO> trackList) {
        this.trackList = trackList;
    }

    public void setUser(UserVO user) {
        this.user = user;
    }

    public void setWithMultipleTracks(boolean withMultipleTracks) {
        isWithMultipleTracks = withMultipleTracks;
    }

    /**
     * The lock is this object, and no setter takes it, so only concurrent toJson calls on the same
     * instance wait for each other. If a list is changed while Gson iterates it, the
     * ConcurrentModificationException is printed and null is returned, so callers must handle
     * null; any other exception propagates.
     */
    public synchronized String toJson() {
        String jsonInText = null;
        try {
            Gson gson = new Gson();
            jsonInText = GsonInstrumentation.toJson(gson, this);
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }

        return jsonInText;
    }
}
