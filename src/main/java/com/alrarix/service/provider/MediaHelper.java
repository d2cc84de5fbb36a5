/*
 * Builds the browse tree and item descriptions a media browser client shows. Instance methods
 * create top-level browsable menu entries. Each entry has a fixed media ID and a title looked up
 * in ApaManager metadata. Static methods turn content models (highlights, recently played
 * entities, playlists, albums, radios, DJs, podcasts) into MediaDescriptionCompat objects. Each
 * gets a title, an icon URI or bitmap, a media ID of the form prefix + TOKEN + id, and an extras
 * Bundle whose CONTENT_TYPE entry tells the client what kind of item it is. Where no image exists,
 * placeholder vector drawables are rendered to bitmaps.
 */
package com.alrarix.service.provider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.DJ;
import com.alrarix.models.DjSong;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.TopRadios;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.util.PlaylistModelUtil;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataRadio;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.PlaylistUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the browsable menu items and the media descriptions shown on Android Auto
 */
public class MediaHelper {

    /**
     * Used only as the log tag; getClass() reports the runtime class, so a subclass would log
     * under its own name.
     */
    private final String tag = getClass().getSimpleName();

    @NonNull
    public MediaBrowserCompat.MediaItem addAndroidAutoMediaItem() {
        // Despite the @Nullable annotations on its siblings, every add* method without an argument
        // returns an item, because createMediaItem never returns null.
        return createMediaItem(getTitle("title_inicio"), "MEDIA_ID_ANDROID_AUTO");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addDownloadedPodcast() {
        // This entry and addTopPodcast share the "title_podcast" label, so only their media IDs
        // tell them apart when the client asks for children.
        return createMediaItem(getTitle("title_podcast"), "MEDIA_ID_DOWNLOADED_PODCAST");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addTopPodcast() {
        return createMediaItem(getTitle("title_podcast"), "MEDIA_ID_PODCAST");
    }


    @Nullable
    public MediaBrowserCompat.MediaItem addDjsMediaItems() {
        return createMediaItem(getTitle("title_djs"), "MEDIA_ID_DJS");
    }

    /**
     * This is the one entry whose title comes from the data instead of metadata, which is why it
     * also needs a non-empty list: an item is built only when the bean, its list and at least one
     * element are present.
     */
    @Nullable
    public MediaBrowserCompat.MediaItem addHighlightsMediaItems(@Nullable GetAppTopsVO.HighlightsBean highlightsBeans) {
        if (highlightsBeans == null || highlightsBeans.getList() == null || highlightsBeans
                .getList().isEmpty()) {
            GeneralLog.w(tag, "fail creating MediaItem for highlights");
            return null;
        }
        return createMediaItem(highlightsBeans.getTitle(), "MEDIA_ID_HIGHLIGHTS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addHintsMediaItems(@Nullable List<GetAppTopsVO.HintsBean> hintsBeans) {
        // Only null is rejected here: an empty hints list still yields a browsable entry, whose
        // children would then be empty.
        if (hintsBeans == null) {
            GeneralLog.w(tag, "fail creating MediaItem for hints");
            return null;
        }
        return createMediaItem(getTitle("tab_claro_recomienda"), "MEDIA_ID_HINTS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addMoodsMediaItems(@Nullable List<GetAppTopsVO.MoodsBean> moodsBeans) {
        if (moodsBeans == null) {
            GeneralLog.w(tag, "fail creating MediaItem for moods");
            return null;
        }
        return createMediaItem(getTitle("tab_moods"), "MEDIA_ID_MOODS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addMyAlbumsMediaItems() {
        return createMediaItem(getTitle("tab_my_albums"), "MEDIA_ID_DOWNLOADED_ALBUMS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addMyPlaylistMediaItems() {
        return createMediaItem(getTitle("tab_my_lists"), "MEDIA_ID_DOWNLOADED_PLAYLISTS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addPlaylistsMediaItems(@Nullable List<PlaylistVO> tracks) {
        // The playlists themselves are not read; their nullness alone decides whether the entry
        // appears.
        if (tracks == null) {
            GeneralLog.w(tag, "fail creating MediaItem for playlists");
            return null;
        }
        return createMediaItem(getTitle("tab_home_escuta_gratis"), "MEDIA_ID_PLAYLISTS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addRecentlyListenedMediaItems() {
        return createMediaItem(getTitle("text_just_listened"), "MEDIA_ID_RECENTLY_LISTENED");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addReleasesMediaItems(@Nullable List<GetAppTopsVO
                                                                      .ReleasesBean> releasesBeans) {
        if (releasesBeans == null) {
            GeneralLog.w(tag, "fail creating MediaItem for releases");
            return null;
        }
        return createMediaItem(getTitle("tab_lancamentos"), "MEDIA_ID_RELEASES");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addSinglesMediaItems(@Nullable List<GetAppTopsVO
                                                                     .SinglesBean> singlesBeans) {
        if (singlesBeans == null) {
            GeneralLog.w(tag, "fail creating MediaItem for singles");
            return null;
        }
        return createMediaItem(getTitle("tab_singles"), "MEDIA_ID_SINGLES");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addTopAlbumsMediaItems(@Nullable List<GetAppTopsVO
                                                                       .TopAlbumsBean> topAlbums) {
        if (topAlbums == null) {
            GeneralLog.w(tag, "fail creating MediaItem for topAlbums");
            return null;
        }
        return createMediaItem(getTitle("tab_top_albums"), "MEDIA_ID_TOP_ALBUMS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addTopPlaylistsMediaItems(@Nullable List<PlaylistVO> topPlaylists) {
        if (topPlaylists == null) {
            GeneralLog.w(tag, "fail creating MediaItem for topPlaylists");
            return null;
        }
        return createMediaItem(getTitle("carrousel_top_playlists_title"), "MEDIA_ID_TOP_PLAYLISTS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addTopRadiosMediaItems() {
        return createMediaItem(getTitle("ribbon_top_radios_title"), "MEDIA_ID_RADIOS");
    }

    @Nullable
    public MediaBrowserCompat.MediaItem addTracksMediaItems(@Nullable List<TrackVO> tracks) {
        if (tracks == null) {
            GeneralLog.w(tag, "fail creating MediaItem for tracks");
            return null;
        }
        return createMediaItem(getTitle("tab_top_musicas"), "MEDIA_ID_TOP_TRACKS");
    }

    /**
     * FLAG_BROWSABLE marks the item as a folder the client opens by requesting its children under
     * mediaId, not as something playable. A null title is passed through unchanged.
     */
    @NonNull
    private MediaBrowserCompat.MediaItem createMediaItem(@Nullable String title, @NonNull String mediaId) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(mediaId);
        builder.setTitle(title);
        MediaDescriptionCompat descriptionCompat = builder.build();
        return new MediaBrowserCompat.MediaItem(descriptionCompat, MediaBrowserCompat.MediaItem
                .FLAG_BROWSABLE);
    }

    @Nullable
    public static MediaDescriptionCompat getHighlightsDescription(final GetAppTopsVO
                                                                          .HighlightsBean
                                                                          .HighlightsType highlightsType) {
        // Both the type string and the runtime class must agree: a bean whose getType() is "Album"
        // but which is not a HighlightsAlbum yields null. Matching is case-sensitive ("album"
        // falls to default), and a null type string makes the String switch throw
        // NullPointerException.
        switch (highlightsType.getType()) {
            case "Album":
                if (highlightsType instanceof GetAppTopsVO.HighlightsBean.HighlightsAlbum) {
                    return getHighlightsAlbumDescription((GetAppTopsVO.HighlightsBean
                            .HighlightsAlbum) highlightsType);
                } else {
                    return null;
                }
            case "Playlist":
                if (highlightsType instanceof GetAppTopsVO.HighlightsBean.HighlightsPlaylist) {
                    return getHighlightsPlaylistDescription((GetAppTopsVO.HighlightsBean
                            .HighlightsPlaylist) highlightsType);
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    @Nullable
    public static MediaDescriptionCompat getEntityInfoDescription(@NonNull final EntityInfo entityInfo) {
        // Unlike the highlights switch, these keys are lowercase. Any type not listed, or a
        // mismatch between type string and class, gives null, so callers must skip null
        // descriptions.
        switch (entityInfo.getEntityType()) {
            case "album":
                if (entityInfo instanceof MetadataAlbum) {
                    return getMetadataAlbumDescription((MetadataAlbum) entityInfo);
                } else {
                    return null;
                }
            case "artist":
                if (entityInfo instanceof MetadataArtist) {
                    return getMetadataArtistDescription((MetadataArtist) entityInfo);
                } else {
                    return null;
                }
            case "playlist":
                if (entityInfo instanceof MetadataPlaylist) {
                    return getMetadataPlaylistDescription((MetadataPlaylist) entityInfo);
                } else {
                    return null;
                }
            case "radio":
                if (entityInfo instanceof MetadataRadio) {
                    return getMetadataRadioDescription((MetadataRadio) entityInfo);
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    @NonNull
    public static MediaDescriptionCompat getHintDescription(@NonNull final GetAppTopsVO.HintsBean
                                                                    hintsBean) {
        // HintsBean is accepted where a SinglesBean is expected, so hints render exactly like
        // singles and open the album by its album ID.
        return getSinglesDescription(hintsBean);
    }

    @NonNull
    public static MediaDescriptionCompat getMoodDescription(@NonNull final GetAppTopsVO.MoodsBean
                                                                    moodsBean) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(moodsBean.getTitle());
        // The user's first name fills both subtitle and description. The media ID takes the
        // playlist prefix, e.g. id 123 gives "playlist_123", so a mood opens as a playlist.
        builder.setSubtitle(moodsBean.getUser_first_name());
        builder.setDescription(moodsBean.getUser_first_name());
        builder.setIconUri(Uri.parse(ImageManager.getImageUrl(moodsBean.getPathCover())));
        builder.setMediaId(Prefix.PLAYLIST + TOKEN + moodsBean.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_PLAYLIST);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getPlaylistDescription(@NonNull final PlaylistVO playlistVO,
                                                                @NonNull String userID) {
        // The icon depends on ownership: playlists owned by userID get a bitmap composed from
        // their cover paths, or the playlist placeholder when there are none, and all others get
        // the URI from PlaylistUtils.
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(playlistVO.getTitle());
        builder.setSubtitle(getUserName(playlistVO));
        builder.setDescription(getUserName(playlistVO));

        UserVO userVO = playlistVO.getUser();
        String userId;
        // The assignment inside the condition captures the id for the comparison. A missing user
        // or user id counts as not owned, so it takes the URI branch.
        if (userVO == null || (userId = userVO.getId()) == null || !userId.equals(userID)) {
            Uri imageUrl = PlaylistUtils.getUri(playlistVO);
            // A null or empty URI leaves the description with no icon at all; the placeholder is
            // used only in the owned branch.
            if (imageUrl != null && !imageUrl.toString().isEmpty()) {
                builder.setIconUri(imageUrl);
            }
        } else {
            List<String> coversPath = playlistVO.getCovers();
            if (coversPath == null || coversPath.isEmpty()) {
                builder.setIconBitmap(getPlaylistIconBitmap());
            } else {
                // Each stored cover path is turned into a full URL, keeping list order, before
                // setCoversSync builds one Bitmap from them.
                List<String> coverUrls = new ArrayList<>();
                for(String coverPath: coversPath) {
                    coverUrls.add(ImageManager.getImageUrl(coverPath));
                }
                builder.setIconBitmap(PlayListCoverUtil.setCoversSync(coverUrls));
            }
        }

        builder.setMediaId(Prefix.PLAYLIST + TOKEN + playlistVO.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_PLAYLIST);
        // The download status extra lets the client mark playlists that are already stored on the
        // device.
        bundle.putLong(MediaDescriptionCompat.EXTRA_DOWNLOAD_STATUS,
                playlistVO.isDownloaded()?
                        MediaDescriptionCompat.STATUS_DOWNLOADED:
                        MediaDescriptionCompat.STATUS_NOT_DOWNLOADED);
        builder.setExtras(bundle);
        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getReleaseDescription(@NonNull final GetAppTopsVO
                                                                       .ReleasesBean
                                                                       releasesBean) {
        return getSinglesDescription(releasesBean);
    }

    @NonNull
    private static MediaDescriptionCompat getHighlightsAlbumDescription(
            @NonNull final GetAppTopsVO.HighlightsBean.HighlightsAlbum singlesBean) {
        // Highlights albums carry their own subtitle and image path; the image path goes through
        // ImageManager.getImageUrl before being parsed as the icon URI.
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(singlesBean.getTitle());
        builder.setSubtitle(singlesBean.getSubtitle());
        builder.setDescription(singlesBean.getSubtitle());
        builder.setIconUri(Uri.parse(ImageManager.getImageUrl(singlesBean.getImage())));
        builder.setMediaId(Prefix.ALBUM + TOKEN + singlesBean.getId());
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_ALBUM);
        builder.setExtras(bundle);
        return builder.build();
    }

    @NonNull
    private static MediaDescriptionCompat getHighlightsPlaylistDescription(
            @NonNull final GetAppTopsVO.HighlightsBean.HighlightsPlaylist playlistBean) {
        // Same layout as the highlights album, but with the playlist prefix and content type, so
        // the client opens it as a playlist.
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(playlistBean.getTitle());
        builder.setSubtitle(playlistBean.getSubtitle());
        builder.setDescription(playlistBean.getSubtitle());
        builder.setIconUri(Uri.parse(ImageManager.getImageUrl(playlistBean.getImage())));
        builder.setMediaId(Prefix.PLAYLIST + TOKEN + playlistBean.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_PLAYLIST);
        builder.setExtras(bundle);
        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getSinglesDescription(@NonNull final GetAppTopsVO
                                                                       .SinglesBean singlesBean) {
        // Only the first artist is shown. When Util.isNotEmpty rejects the artist list, subtitle
        // and description stay null.
        String artistName = null;
        if (Util.isNotEmpty(singlesBean.getArtist())) {
            GetAppTopsVO.ArtistBean artist = singlesBean.getArtist().get(0);
            artistName = artist.getArtistName();
        }

        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(singlesBean.getAlbumNome_original());
        builder.setSubtitle(artistName);
        builder.setDescription(artistName);
        builder.setIconUri(Uri.parse(ImageManager.getImageUrl(singlesBean.getPath_capa())));
        // The media ID uses the album ID, not the single's own ID, so selecting a single, hint,
        // release or top album opens its album, e.g. album id 55 gives "album_55".
        builder.setMediaId(Prefix.ALBUM + TOKEN + singlesBean.getAlbumId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_ALBUM);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    private static MediaDescriptionCompat getMetadataAlbumDescription(
            @NonNull final MetadataAlbum metadataAlbum) {
        // Metadata albums keep the subtitle stored with the recently played entity instead of
        // rebuilding an artist name.
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(metadataAlbum.getTitle());
        builder.setSubtitle(metadataAlbum.getSubtitle());
        builder.setDescription(metadataAlbum.getSubtitle());
        builder.setIconUri(Uri.parse(ImageManager.getImageUrl(metadataAlbum.getImage())));
        builder.setMediaId(Prefix.ALBUM + TOKEN + metadataAlbum.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_ALBUM);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getTopAlbumDescription(@NonNull final GetAppTopsVO
                                                                        .TopAlbumsBean albumsBean) {
        // Top albums share the singles layout, again keyed by album ID.
        return getSinglesDescription(albumsBean);
    }

    @NonNull
    public static MediaDescriptionCompat getTopRadioDescription(@NonNull final TopRadios topRadio) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(topRadio.getName());
        builder.setSubtitle(topRadio.getDescription());
        builder.setDescription(topRadio.getDescription());
        // The radio image URL is parsed as given, without ImageManager.getImageUrl. A null or
        // empty URL switches to the radio placeholder bitmap.
        String imageUrl = topRadio.getImageUrl();
        if (imageUrl == null || imageUrl.isEmpty()) {
            builder.setIconBitmap(getRadioIconBitmap());
        } else {
            builder.setIconUri(Uri.parse(imageUrl));
        }
        builder.setMediaId(Prefix.RADIO + TOKEN + topRadio.getStationId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_RADIO_STATION);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    private static MediaDescriptionCompat getMetadataArtistDescription(
            @NonNull MetadataArtist metadataArtist) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(metadataArtist.getTitle());
        builder.setSubtitle(metadataArtist.getSubtitle());
        builder.setDescription(metadataArtist.getSubtitle());
        // A null, empty or literal "_SEM FOTO" image value is treated the same way and gets the
        // artist placeholder bitmap.
        if (metadataArtist.getImage() == null || metadataArtist.getImage().isEmpty() ||
                "_SEM FOTO".equals(metadataArtist.getImage())) {
            builder.setIconBitmap(getArtistIconBitmap());
        } else {
            builder.setIconUri(Uri.parse(ImageManager.getImageUrl(metadataArtist.getImage())));
        }
        builder.setMediaId(Prefix.ARTIST + TOKEN + metadataArtist.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_ARTIST);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    private static MediaDescriptionCompat getMetadataPlaylistDescription(
            @NonNull MetadataPlaylist metadataPlaylist) {

        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(metadataPlaylist.getTitle());
        builder.setSubtitle(metadataPlaylist.getSubtitle());
        builder.setDescription(metadataPlaylist.getSubtitle());
        // Only playlists whose type equals PlaylistModelUtil.getTypePlaylist(4) get a composed
        // cover bitmap, or the placeholder when they have no covers; every other type uses its
        // single stored image as a URI.
        if (PlaylistModelUtil.getTypePlaylist(4)
                .equals(metadataPlaylist.getPlaylistType())) {
            List<String> coversPath = metadataPlaylist.getCovers();
            if (coversPath != null && !coversPath.isEmpty()) {
                List<String> coverUrls = new ArrayList<>();
                for(String coverPath: coversPath) {
                    coverUrls.add(ImageManager.getImageUrl(coverPath));
                }
                builder.setIconBitmap(PlayListCoverUtil.setCoversSync(coverUrls));
            } else {
                builder.setIconBitmap(getPlaylistIconBitmap());
            }
        } else {
            builder.setIconUri(Uri.parse(ImageManager.getImageUrl(metadataPlaylist.getImage())));
        }

        builder.setMediaId(
                Prefix.PLAYLIST + TOKEN + metadataPlaylist.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_PLAYLIST);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    private static MediaDescriptionCompat getMetadataRadioDescription(
            @NonNull MetadataRadio metadataRadio) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(metadataRadio.getTitle());
        builder.setSubtitle(metadataRadio.getSubtitle());
        builder.setDescription(metadataRadio.getSubtitle());
        // Unlike the other metadata types, the radio image is parsed directly, without
        // ImageManager.getImageUrl.
        builder.setIconUri(Uri.parse(metadataRadio.getImage()));
        builder.setMediaId(Prefix.RADIO + TOKEN + metadataRadio.getId());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_RADIO_STATION);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getDjDescription(@NonNull DJ djVO) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        // DJs get a title but no subtitle or description. They are tagged as radio stations, so
        // the client treats them like a station.
        builder.setTitle(djVO.getName());
        builder.setMediaId(Prefix.DJ + TOKEN + djVO.getUserId());
        // The cover goes through two steps: ApaManager maps the stored value to an asset URL, then
        // ImageManager.getImageUrl builds the final URL. An empty result gives the radio
        // placeholder.
        String coverPhoto = ApaManager.getInstance().getAssetUrl(djVO.getCoverPhoto());
        if (coverPhoto == null || coverPhoto.isEmpty()) {
            builder.setIconBitmap(getRadioIconBitmap());
        } else {
            builder.setIconUri(Uri.parse(ImageManager.getImageUrl(coverPhoto)));
        }

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_RADIO_STATION);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getDjDescriptionWithSong(@NonNull DJ djVO,
                                                                  @NonNull DjSong song) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(djVO.getName());
        // The media ID has three segments, e.g. user 42 and track 7 give "dj_42_7", so the track
        // number selects a song within that DJ.
        builder.setMediaId(Prefix.DJ + TOKEN + djVO.getUserId() +
                TOKEN + song.getNumTrack());
        String coverPhoto = ApaManager.getInstance().getAssetUrl(djVO.getCoverPhoto());
        if (coverPhoto == null || coverPhoto.isEmpty()) {
            builder.setIconBitmap(getRadioIconBitmap());
        } else {
            builder.setIconUri(Uri.parse(ImageManager.getImageUrl(coverPhoto)));
        }

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_RADIO_STATION);
        builder.setExtras(bundle);

        return builder.build();
    }

    /**
     * The DJ's user ID is passed in rather than read from a DJ object, and the icon is always the
     * artist placeholder. The media ID matches the format of getDjDescriptionWithSong, so both
     * point at the same DJ track.
     */
    public static MediaDescriptionCompat getDjSongDescription(@NonNull DjSong song, @NonNull String userId) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(song.getTitle());
        builder.setMediaId(Prefix.DJ + TOKEN + userId + TOKEN +
                song.getNumTrack());
        builder.setIconBitmap(getArtistIconBitmap());

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_RADIO_STATION);
        builder.setExtras(bundle);

        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getAlbumDescription(@NonNull final AlbumVO albumVO) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(albumVO.getAlbumName());
        builder.setSubtitle(albumVO.getArtistNameAsString());
        builder.setDescription(albumVO.getArtistNameAsString());
        builder.setMediaId(Prefix.ALBUM + TOKEN + albumVO.getId());
        // A missing cover gives the album placeholder. Otherwise, in offline mode the bitmap is
        // loaded here through loadImageSync with R.drawable.place_holder_album as fallback,
        // because the client could not fetch the URL itself. Online, only the URI is passed.
        String coverPhoto = albumVO.getCoverPhoto();
        if (coverPhoto == null || coverPhoto.isEmpty()) {
            builder.setIconBitmap(getAlbumIconBitmap());
        } else {
            String url = ImageManager.getImageUrl(coverPhoto);
            if (Connectivity.isOfflineMode(MyApplication.getAppContext())) {
                builder.setIconBitmap(ImageManager.getInstance()
                        .loadImageSync(url, R.drawable.place_holder_album,
                                MyApplication.getAppContext().getResources()));
            } else {
                builder.setIconUri(Uri.parse(url));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_ALBUM);
        // The same download status extra as playlists, based on albumVO.isDownloaded().
        bundle.putLong(MediaDescriptionCompat.EXTRA_DOWNLOAD_STATUS,
                albumVO.isDownloaded()?
                        MediaDescriptionCompat.STATUS_DOWNLOADED:
                        MediaDescriptionCompat.STATUS_NOT_DOWNLOADED);
        builder.setExtras(bundle);
        return builder.build();
    }

    @NonNull
    public static MediaDescriptionCompat getTopTrackDescription(@Nullable Bitmap topSongsBitmap) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        // This reuses the media ID of the top tracks menu entry, so selecting it leads to the same
        // children. A null bitmap argument falls back to the playlist placeholder.
        builder.setMediaId("MEDIA_ID_TOP_TRACKS");
        builder.setTitle(ApaManager.getInstance().getMetadata().getString("tab_top_musicas"));
        builder.setIconBitmap(topSongsBitmap == null ? getPlaylistIconBitmap() : topSongsBitmap);

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_PLAYLIST);
        builder.setExtras(bundle);
        return builder.build();
    }

    @Nullable
    public static Bitmap getBitmapFromVectorDrawable(@DrawableRes int drawableId) {
        // Resources are resolved against the application context, so this works outside any
        // Activity.
        Drawable drawable = ContextCompat.getDrawable(MyApplication.getAppContext(), drawableId);
        if (drawable == null) {
            return null;
        }
        // The bitmap takes the drawable's intrinsic size. A drawable whose intrinsic width or
        // height is not positive makes Bitmap.createBitmap throw IllegalArgumentException, so
        // drawableId must have a fixed size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A Drawable's bounds start empty, so without setting them to the full canvas nothing
        // would be drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private static Bitmap getAlbumIconBitmap() {
        // Each placeholder getter renders a new bitmap on every call; nothing is cached.
        return getBitmapFromVectorDrawable(R.drawable.ic_place_holder_album);
    }

    private static Bitmap getArtistIconBitmap() {
        return getBitmapFromVectorDrawable(R.drawable.ic_place_holder_artista);
    }

    public static Bitmap getPlaylistIconBitmap() {
        return getBitmapFromVectorDrawable(R.drawable.ic_place_holder_playlists);
    }

    private static Bitmap getRadioIconBitmap() {
        return getBitmapFromVectorDrawable(R.drawable.ic_place_holder_radios);
    }

    private static String getUserName(@NonNull PlaylistVO playlistVO) {
        UserVO userVO = playlistVO.getUser();
        if (userVO == null) {
            return null;
        }
        // The prefix is the metadata text for "of" plus a space, placed before the owner's name,
        // e.g. prefix + "Ana Lima".
        String prefix = ApaManager.getInstance().getMetadata().getString("of") + " ";
        // If one name is missing, only the other follows the prefix; with neither, there is none.
        if (userVO.getFirstName() == null || userVO.getLastName() == null) {
            if (userVO.getFirstName() == null && userVO.getLastName() == null) {
                return null;
            }
            return prefix + (userVO.getFirstName() != null ? userVO.getFirstName() : userVO.getLastName());
        }
        // When the first name already contains the last name, only the first name is used, so
        // first "Ana Lima" with last "Lima" gives prefix + "Ana Lima" rather than "Ana Lima Lima".
        if (userVO.getFirstName().contains(userVO.getLastName())) {
            return prefix + userVO.getFirstName();
        } else {
            return prefix + userVO.getFirstName() + " " + userVO.getLastName();
        }
    }

    @NonNull
    private String getTitle(@NonNull String apaKey) {
        // An empty key is only logged; execution continues.
        if (apaKey == null || apaKey.isEmpty()) {
            GeneralLog.e(tag, "apa key cannot be null or empty, MenuItem won't be shown");
        }
        // When metadata has no entry, the key itself becomes the shown title, e.g. a missing
        // "tab_moods" shows "tab_moods".
        return ApaManager.getInstance().getMetadata().getString(apaKey, apaKey);
    }

    public static MediaDescriptionCompat getPodcastDescription(Podcast podcast) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setTitle(podcast.getTitle());
        builder.setSubtitle(podcast.getAuthor());
        builder.setDescription(podcast.getDescription());
        // The podcast image URL is passed through proxyThisUrl instead of getImageUrl. Unlike most
        // builders here, the description is distinct from the subtitle.
        builder.setIconUri(Uri.parse(ImageManager.getInstance().proxyThisUrl(podcast.getImageUrl())));
        // Underscores in the show ID become hyphens so the ID adds no extra TOKEN to the media ID,
        // e.g. show "a_b" gives "podcast_a-b".
        String albumIdReplaced = podcast.getShowId().replace("_", "-");
        builder.setMediaId(Prefix.PODCAST + TOKEN + albumIdReplaced);

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_TYPE, ContentType.TYPE_PODCAST_EPISODE);
        builder.setExtras(bundle);
        return builder.build();
    }

    /**
     * Source-retention StringDef lets lint check that only these values are used as the first
     * segment of a media ID.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Prefix.ALBUM, Prefix.ARTIST, Prefix.DJ, Prefix.PLAYLIST, Prefix.PODCAST, Prefix.RADIO})
    public @interface Prefix {
        String ALBUM = "album";
        String ARTIST = "artist";
        String DJ = "dj";
        String PLAYLIST = "playlist";
        String PODCAST = "podcast";
        String RADIO = "radio";
    }

    /**
     * The extras key under which every description stores its ContentType value.
     */
    private static final String CONTENT_TYPE = "CONTENT_TYPE";

    /**
     * The values stored under CONTENT_TYPE. DJs and DJ songs also use TYPE_RADIO_STATION.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ContentType.TYPE_ALBUM, ContentType.TYPE_ARTIST, ContentType
            .TYPE_PLAYLIST, ContentType.TYPE_RADIO_STATION, ContentType.TYPE_PODCAST_EPISODE})
    public @interface ContentType {
        String TYPE_ALBUM = "ALBUM";
        String TYPE_ARTIST = "ARTIST";
        String TYPE_PLAYLIST = "PLAYLIST";
        String TYPE_RADIO_STATION = "RADIO_STATION";
        String TYPE_PODCAST_EPISODE = "PODCAST_EPISODE";
    }

    /**
     * This separator sits between every media ID segment, so any code that splits media IDs must
     * use this same value.
     */
    public static String TOKEN = "_";
}
