/*
 * Drives a home-screen music widget. It turns the widget's own button broadcasts into player
 * commands or app launches, and rebuilds the widget views for every other broadcast. onReceive
 * first refreshes the isLogged and isOffline fields and, for non-click broadcasts, stores the
 * update-type code in idAction before handing over to the base class, which calls onUpdate.
 * onUpdate reads those fields and picks which update helpers write into one fresh RemoteViews,
 * then pushes it with partiallyUpdateAppWidget. Each helper wires its view to a PendingIntent that
 * broadcasts ACTION_CLICK back to this class. A full refresh can fetch store and APA metadata
 * asynchronously, and success triggers another full refresh.
 */
package com.alrarix.receiver;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.cache_parameters.CacheParameters;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.WidgetItemManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ApaAssetsRequestTask;
import com.alrarix.managers.request.tasks.ApaMetadataRequestTask;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.managers.request.tasks.GetStoreTask;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.DjSong;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.GetStoreResponse;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.StoreModel;
import com.alrarix.models.WidgetItem;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.CustomMediaHelper;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.WazeUtils;
import com.alrarix.utils.WidgetUtil;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.google.gson.GsonBuilder;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.notifications.DummyActivity;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

@Instrumented
public class MusicWidgetProvider extends AppWidgetProvider {

    @Retention(RetentionPolicy.SOURCE)
    public @interface clicks {
        /**
         * CLICK is wired to the wd_placeholder_4 tile, but onClick has no case for it. A tap on
         * that tile falls to the default branch and does nothing for a logged-in user, and opens
         * the app through the logged-out branch otherwise.
         */
        int CLICK = 0;
        int CLICK_COVER_ART = 1;
        int CLICK_FAVORITE = 2;
        int CLICK_NEXT = 3;
        int CLICK_OPEN_APP = 4;
        int CLICK_OPEN_RADIOS = 5;
        int CLICK_PLAY_PAUSE = 7;
        int CLICK_PREVIOUS = 8;
        int CLICK_TOP_ALBUMS = 9;
        int CLICK_TOP_PLAYLISTS = 10;
        int CLICK_TOP_RADIOS = 11;
        int CLICK_TOP_SINGLES = 12;
    }

    private final String TAG = MusicWidgetProvider.class.getSimpleName();
    /**
     * onReceive compares against this action to tell the widget's own click broadcasts, built by
     * getPendingIntent, from the system's widget broadcasts.
     */
    private static final String ACTION_CLICK = "com.alrarix.receiver.ACTION_CLICK";
    /**
     * Key for the clicks code carried by each click broadcast. onReceive reads it with -1 as the
     * default, so -1 means the extra was missing.
     */
    private static final String EXTRA_CLICK = "EXTRA_CLICK";
    /**
     * Semi-transparent black (alpha 0xAA) passed to WidgetUtil.tintImage for tile bitmaps that
     * loadImage shows as disabled, which happens while an ad plays.
     */
    public final int disabledColor = Color.parseColor("#AA000000");
    /**
     * Holds -1 until onReceive reads EXTRA_UPDATE_TYPE, and is then overwritten on each non-click
     * broadcast. onUpdate switches on it and puts it in the exception report.
     */
    private int idAction = -1;
    /**
     * onReceive refreshes isLogged and isOffline before dispatching, so onClick and every update
     * helper see the values for the current broadcast.
     */
    private boolean isLogged = false;
    private boolean isOffline = false;
    /**
     * Recomputed at the top of onUpdate and read by the media, button and tile helpers. Clicks do
     * not refresh it.
     */
    private boolean isPlayingAd = false;

    /*region LIFECYCLE*/

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The static instance can be null when no player exists yet. Every helper below has its
        // own branch for a null player.
        PlayerMusicManager player = PlayerMusicManager.ourInstance;
        // mediaInfo is always null when player is null, so a non-null mediaInfo implies a non-null
        // player in the helpers and in onClick.
        MediaInfo mediaInfo = player != null ? player.getCurrentMediaInfo() : null;
        // Set before any helper runs because almost all of them branch on the ad state.
        isPlayingAd = isPlayingAds(player);

        // A new RemoteViews on every update. partiallyUpdateAppWidget merges only the actions
        // recorded on it, so views the chosen case does not touch keep what an earlier update set.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);
        // The title click is set unconditionally, so every partial update carries at least this
        // action whatever idAction is.
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_title, getPendingIntent(context, clicks.CLICK_OPEN_APP));

        // These cases are update-type codes taken from the EXTRA_UPDATE_TYPE extra, not the clicks
        // constants. For example, ACTION_TOP_ALBUMS here refreshes the top albums tile. The first
        // three cases rebuild every view. Any code without a case still reaches the partial update
        // below, which then carries only the title click intent.
        switch (idAction) {
            case WidgetUtil.ActionType.ACTION_UPDATE_ALL://widget created
            case WidgetUtil.ActionType.ACTION_MEDIA_CHANGE:
            case WidgetUtil.ActionType.ACTION_AD:
                // Runs before the view updates. It may start an async store and APA fetch whose
                // success broadcasts ACTION_UPDATE_ALL and lands here again with fresh metadata.
                requestApaIfNeeded(context);
                updateMediaInfo(context, appWidgetManager, appWidgetIds, widgetView, player, mediaInfo);
                updateProgress(context, widgetView, player, mediaInfo);
                updateBtnFav(context, widgetView, player, mediaInfo);
                updateBtnPrevious(context, widgetView, player, mediaInfo);
                updateBtnPlayPause(context, widgetView, player, mediaInfo);
                updateBtnNext(context, widgetView, player, mediaInfo);
                updateTopPlaylists(context, widgetView, player, appWidgetManager, appWidgetIds);
                updateTopSingles(context, widgetView, player, appWidgetManager, appWidgetIds);
                updateTopAlbums(context, widgetView, player, appWidgetManager, appWidgetIds);
                updateTopRadios(context, widgetView, player, appWidgetManager, appWidgetIds);
                break;

            // Only the favourite button and the four tiles read isOffline, so a connectivity
            // change refreshes just those. Progress, previous, play/pause and next do not depend
            // on it.
            case WidgetUtil.ActionType.ACTION_CONNECTIVITY_CHANGE:
                updateBtnFav(context, widgetView, player, mediaInfo);
                updateTopPlaylists(context, widgetView, player, appWidgetManager, appWidgetIds);
                updateTopSingles(context, widgetView, player, appWidgetManager, appWidgetIds);
                updateTopAlbums(context, widgetView, player, appWidgetManager, appWidgetIds);
                updateTopRadios(context, widgetView, player, appWidgetManager, appWidgetIds);
                break;

            // Progress ticks touch only the progress bar, which keeps frequent updates small.
            case WidgetUtil.ActionType.ACTION_PROGRESS:
                updateProgress(context, widgetView, player, mediaInfo);
                break;

            case WidgetUtil.ActionType.ACTION_FAVORITE:
                updateBtnFav(context, widgetView, player, mediaInfo);
                break;

            case WidgetUtil.ActionType.ACTION_TOP_ALBUMS:
                updateTopAlbums(context, widgetView, player, appWidgetManager, appWidgetIds);
                break;

            case WidgetUtil.ActionType.ACTION_TOP_PLAYLISTS:
                updateTopPlaylists(context, widgetView, player, appWidgetManager, appWidgetIds);
                break;

            case WidgetUtil.ActionType.ACTION_TOP_RADIOS:
                updateTopRadios(context, widgetView, player, appWidgetManager, appWidgetIds);
                break;

            case WidgetUtil.ActionType.ACTION_TOP_SINGLES:
                updateTopSingles(context, widgetView, player, appWidgetManager, appWidgetIds);
                break;

            // Previous and next visibility comes from canPlayPrevious, canPlayNext and
            // isLastSongByPlaylist, which can change with player status without a media change.
            case WidgetUtil.ActionType.ACTION_PLAYER_STATUS_CHANGE:
                updateBtnPrevious(context, widgetView, player, mediaInfo);
                updateBtnNext(context, widgetView, player, mediaInfo);
                break;

            // The play/pause drawable and enabled state come from getPlayBackState, so a
            // playback-state change refreshes only that button.
            case WidgetUtil.ActionType.ACTION_PLAYBACK_STATE_CHANGE:
                updateBtnPlayPause(context, widgetView, player, mediaInfo);
                break;

            default:
                break;
        }
        // A failing push is caught so the broadcast does not crash. The log carries the flags that
        // decided which views were built.
        try {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
        } catch (Exception ex) {
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("idAction", idAction);
            parameters.put("isLogged", isLogged);
            parameters.put("isOffline", isOffline);
            parameters.put("isPlayingAd", isPlayingAd);
            GeneralLog.logException(ex, parameters);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last widget instance is removed. An uninstall analytics event
        // is sent, with a label that falls back to the raw key when APA metadata is missing.
        super.onDisabled(context);
        GeneralLog.d(TAG, "onDisabled");
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_WIDGET",
                "ANALYTICS_ACTION_CLICK",
                getTranslation("analytics_widget_uninstall"));

        PlayerMusicManager player = PlayerMusicManager.ourInstance;
        // Playback is stopped only when MyApplication reports its UI destroyed and the player is
        // playing. In every other case removing the widget leaves playback alone.
        if (MyApplication.isResponsiveUIDestroyed() && player != null && player.isPlaying()) {
            GeneralLog.d(TAG, "Has notification");
            // stop() is called before either teardown path, so playback halts even when the
            // notification path below waits for a media connection.
            player.stop();
            // With an active notification, the player is killed only after the media controller
            // connects and the hide command is sent. Without one it is killed immediately.
            if (player.isNotificationActive()) {
                GeneralLog.d(TAG, "Has notification");
                KillPlayerAndRemoveNotification(context);
            } else {
                GeneralLog.d(TAG, "Hasn't notification");
                killPlayer();
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        // onEnabled runs when the first widget instance is added and only records an install
        // analytics event.
        super.onEnabled(context);
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_WIDGET",
                "ANALYTICS_ACTION_CLICK",
                getTranslation("analytics_widget_successful"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GeneralLog.d(TAG, "action: " + intent.getAction());
        // Both flags are refreshed before either branch, because onClick and the update helpers
        // that onUpdate calls through super.onReceive read them.
        isLogged = LoginRegisterReq.isLogged(context);
        isOffline = Connectivity.isOfflineMode(context);
        if (ACTION_CLICK.equals(intent.getAction())) {
            // retrieve the clicked button's id
            int idClick = intent.getIntExtra(EXTRA_CLICK, -1);
            GeneralLog.d(TAG, "idClick = " + idClick);
            // A click broadcast without EXTRA_CLICK is logged and dropped. No view is updated in
            // that case.
            if (idClick == -1) {
                GeneralLog.e(TAG, "must provide idClick");
            } else
                onClick(context, idClick);
        } else {
            // idAction must be stored before super.onReceive, because the base class calls
            // onUpdate synchronously and onUpdate switches on this field.
            idAction = intent.getIntExtra("EXTRA_UPDATE_TYPE", -1);

            GeneralLog.d(TAG, "idAction = " + idAction);

            super.onReceive(context, intent);

        }
    }

    /*endregion*/

    /*region UpdateUI*/

    private void onClick(Context context, int idClick) {
        // Handles one clicks code. Logged-in users get player commands or app launches with a
        // stored tile item. Logged-out users always get a plain app launch, whatever button was
        // tapped.
        PlayerMusicManager player = PlayerMusicManager.ourInstance;
        MediaInfo mediaInfo = player != null ? player.getCurrentMediaInfo() : null;
        if (isLogged) {
            WidgetItemManager widgetItemManager;
            switch (idClick) {
                // When there is no player or no current media, a play tap tries
                // ResumePlaybackIfAny. Otherwise playPause toggles, and the analytics event is
                // sent only when the player was playing before the toggle.
                case clicks.CLICK_PLAY_PAUSE:
                    if (player == null) {
                        GeneralLog.d(TAG, "null player, playTopMusic");
                        ResumePlaybackIfAny(context);
                    } else if (mediaInfo == null) {
                        GeneralLog.d(TAG, "null mediaInfo, playTopMusic");
                        ResumePlaybackIfAny(context);
                    } else {
                        if (player.isPlaying())
                            AnalyticsManager.getInstance(context).sendEvent(
                                    "ANALYTICS_KEY_WIDGET",
                                    "ANALYTICS_ACTION_CLICK",
                                    getTranslation("analytics_widget_playlist_in_queue"));
                        player.playPause();
                    }
                    break;
                // Previous and next do nothing with a null player. Podcasts use backInterval and
                // nextInterval, and every other media type uses previous and playNextAvailable.
                case clicks.CLICK_PREVIOUS:
                    if (player != null) {
                        // media type 3: podcast
                        if (mediaInfo != null && mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST)
                            player.backInterval();
                        else player.previous();
                    }
                    break;
                case clicks.CLICK_COVER_ART:
                case clicks.CLICK_OPEN_APP:
                    openApp(context);
                    break;
                case clicks.CLICK_NEXT:
                    if (player != null) {
                        if (mediaInfo != null && mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST)
                            player.nextInterval();
                        else player.playNextAvailable();
                    }
                    break;
                // player is dereferenced under a mediaInfo check alone. That holds because
                // mediaInfo comes from player and is null whenever player is null.
                case clicks.CLICK_FAVORITE:
                    if (mediaInfo != null) {
                        player.toggleFavorite();
                        // isFavorite is read after toggleFavorite, so saveAttribution runs only
                        // for a TRACK that reports favourite at that point.
                        if (mediaInfo.getMediaType() == MediaInfo.MediaType.TRACK && mediaInfo.isFavorite())
                            saveAttribution(context, mediaInfo.getId(), mediaInfo.getTitle());
                    }
                    break;
                // Each tile click restores the WidgetItem saved under its type key, sends an
                // analytics label built by getAnalyticLabel, and opens the app with that item.
                // getAnalyticLabel dereferences the item, so these cases rely on restoreWidgetItem
                // returning one.
                case clicks.CLICK_TOP_ALBUMS:
                    widgetItemManager = new WidgetItemManager(context);
                    WidgetItem albumItem = widgetItemManager.restoreWidgetItem("ALBUM");
                    AnalyticsManager.getInstance(context).sendEvent(
                            "ANALYTICS_KEY_WIDGET",
                            "ANALYTICS_ACTION_CLICK",
                            getAnalyticLabel(albumItem));
                    openApp(context, albumItem);
                    break;
                case clicks.CLICK_TOP_PLAYLISTS:
                    widgetItemManager = new WidgetItemManager(context);
                    WidgetItem playlistItem = widgetItemManager.restoreWidgetItem("PLAYLIST");
                    AnalyticsManager.getInstance(context).sendEvent(
                            "ANALYTICS_KEY_WIDGET",
                            "ANALYTICS_ACTION_CLICK",
                            getAnalyticLabel(playlistItem));
                    openApp(context, playlistItem);
                    break;
                case clicks.CLICK_TOP_SINGLES:
                    widgetItemManager = new WidgetItemManager(context);
                    WidgetItem singleItem = widgetItemManager.restoreWidgetItem("SINGLE");
                    AnalyticsManager.getInstance(context).sendEvent(
                            "ANALYTICS_KEY_WIDGET",
                            "ANALYTICS_ACTION_CLICK",
                            getAnalyticLabel(singleItem));
                    openApp(context, singleItem);
                    break;
                case clicks.CLICK_TOP_RADIOS:
                    widgetItemManager = new WidgetItemManager(context);
                    WidgetItem radioItem = widgetItemManager.restoreWidgetItem("RADIO");
                    AnalyticsManager.getInstance(context).sendEvent(
                            "ANALYTICS_KEY_WIDGET",
                            "ANALYTICS_ACTION_CLICK",
                            getAnalyticLabel(radioItem));
                    openApp(context, radioItem);
                    break;
                // Open-radios uses a fixed translated analytics label and the item stored under
                // LIST_RADIO, not the RADIO tile item.
                case clicks.CLICK_OPEN_RADIOS:
                    AnalyticsManager.getInstance(context).sendEvent(
                            "ANALYTICS_KEY_WIDGET",
                            "ANALYTICS_ACTION_CLICK",
                            getTranslation("analytics_widget_radios"));
                    WidgetItemManager manager = new WidgetItemManager(context);
                    WidgetItem item = manager.restoreWidgetItem("LIST_RADIO");
                    openApp(context, item);
                    break;
                // Reached by CLICK, the code sent by the wd_placeholder_4 tile, and by any unknown
                // code. Nothing happens.
                default:
                    break;
            }
        } else {
            GeneralLog.i(TAG, "user logout, always open app?");
            openApp(context);
        }
    }

    private void updateMediaInfo(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds,
                                 @NonNull final RemoteViews widgetView, @Nullable final PlayerMusicManager player, @Nullable final MediaInfo mediaInfo) {
        // The three texts start empty, so every branch except the one with media clears them. The
        // ad branch fills only the subtitle.
        String title = "";
        String subtitle = "";
        String listTitle = "";
        if (isLogged) {
            if (player == null) {
                GeneralLog.w(TAG, "null player, can't update media info");
                // Logged in but no player: generic widget cover art with empty texts.
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.widget_cover_art);
            } else if (isPlayingAd) {
                GeneralLog.i(TAG, "playing ads, media info Change");
                subtitle = getTranslation("ad_title_banner");
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.widget_ad);
            } else if (mediaInfo != null) {
                GeneralLog.i(TAG, "updating media info");
                String coverPhoto = mediaInfo.getCoverPhoto();
                // Cover selection: a null cover URL gives the album placeholder. DJ media always
                // shows the artist placeholder without loading. A podcast shows the artist
                // placeholder and then loads through the proxy if the URL is not blank. Anything
                // else resolves the URL with getImageUrl and loads it as a remote image.
                if (coverPhoto == null) {
                    widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.ic_place_holder_album);
                } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.DJ) {
                    widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.ic_place_holder_artista);
                } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                    widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.ic_place_holder_artista);
                    if (!isInvalidUrl(coverPhoto)) {
                        ImageManager.getInstance().setImageWithProxy(widgetView, coverPhoto,
                                100,
                                com.draralor.imk.R.id.wd_covert_art,
                                appWidgetIds
                        );
                    }
                } else {
                    coverPhoto = ImageManager.getImageUrl(coverPhoto);
                    ImageManager.getInstance().setRemoteImage(widgetView, coverPhoto, 100, com.draralor.imk.R.id.wd_covert_art, appWidgetIds);
                }
                title = mediaInfo.getTitle();
                subtitle = mediaInfo.getSubtitle();
                // The list name comes from PlayerMusicManager.getInstance(), not from the player
                // parameter.
                listTitle = PlayerMusicManager.getInstance().getPlaylistName();
            } else {
                GeneralLog.w(TAG, "null mediaInfo, can't update media info");
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.widget_cover_art);
            }
        } else {
            GeneralLog.i(TAG, "user logout, updating media info");
            widgetView.setImageViewResource(com.draralor.imk.R.id.wd_covert_art, com.draralor.imk.R.drawable.widget_cover_art);
        }
        widgetView.setTextViewText(com.draralor.imk.R.id.wd_title, title);
        widgetView.setTextViewText(com.draralor.imk.R.id.wd_subtitle, subtitle);
        widgetView.setTextViewText(com.draralor.imk.R.id.wd_subtitle_2, listTitle);
        // The cover art click is wired in every branch, including logged out, and opens the app
        // through onClick.
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_covert_art, getPendingIntent(context, clicks.CLICK_COVER_ART));
    }

    /**
     * The favourite button is visible and enabled only when the user is logged in, a player
     * exists, no ad plays, the device is online, media is present and the media is neither podcast
     * nor DJ. Every other case hides it with the inactive drawable.
     */
    private void updateBtnFav(final Context context, @NonNull final RemoteViews widgetView, @Nullable final PlayerMusicManager player, @Nullable final MediaInfo mediaInfo) {
        final int visibility;
        final boolean enabled;
        final int drawable;
        if (isLogged) {
            if (player == null) {
                GeneralLog.w(TAG, "null player, can't update fav/unFav");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
            } else if (isPlayingAd) {
                GeneralLog.i(TAG, "playing ads, updating fav/unFav");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
            } else if (isOffline) {
                GeneralLog.i(TAG, "updating fav, is offlineMode");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
            } else if (mediaInfo == null) {
                GeneralLog.w(TAG, "null mediaInfo, can't update unFav");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
            } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                GeneralLog.w(TAG, "playing podcast, updating fav/unFav");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
            } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.DJ) {
                GeneralLog.w(TAG, "playing dj, updating fav/unFav");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
            } else {
                if (mediaInfo.isFavorite()) {
                    GeneralLog.i(TAG, "updating fav, is favorite");
                    drawable = com.draralor.imk.R.drawable.widget_fav_active;
                } else {
                    GeneralLog.i(TAG, "updating fav, is not favorite");
                    drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
                }
                visibility = View.VISIBLE;
                enabled = true;
            }
        } else {
            GeneralLog.i(TAG, "user logout, updating fav/unFav");
            visibility = View.INVISIBLE;
            enabled = false;
            drawable = com.draralor.imk.R.drawable.widget_fav_inactive;
        }
        // All four properties are written on every path, so this partial update fully replaces
        // whatever favourite state an earlier update left.
        widgetView.setBoolean(com.draralor.imk.R.id.wd_favorite, "setEnabled", enabled);
        widgetView.setImageViewResource(com.draralor.imk.R.id.wd_favorite, drawable);
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_favorite, getPendingIntent(context, clicks.CLICK_FAVORITE));
        widgetView.setViewVisibility(com.draralor.imk.R.id.wd_favorite, visibility);
    }

    /**
     * Writes the progress bar. Both values are divided by 1000 with integer truncation before the
     * int cast; for example 95500 and 240000 give 95 of 240. With no player or no media the bar
     * stays visible at 0 of 0, and ads or a logged-out user hide it.
     */
    private void updateProgress(final Context context, @NonNull final RemoteViews widgetView, @Nullable final PlayerMusicManager player, @Nullable final MediaInfo mediaInfo) {
        final int visibility, progress, max;
        if (isLogged) {
            if (player == null) {
                GeneralLog.w(TAG, "null player, can't update progress");
                visibility = View.VISIBLE;
                progress = 0;
                max = 0;
            } else if (isPlayingAd) {
                GeneralLog.i(TAG, "playing ads, updating progress");
                visibility = View.INVISIBLE;
                progress = 0;
                max = 0;
            } else if (mediaInfo != null) {
                GeneralLog.i(TAG, "updating progress");
                visibility = View.VISIBLE;
                progress = (int) (player.getCurrentProgress() / 1000L);
                max = (int) (mediaInfo.getDuration() / 1000L);
            } else {
                GeneralLog.w(TAG, "null mediaInfo, can't update progress");
                visibility = View.VISIBLE;
                progress = 0;
                max = 0;
            }
        } else {
            GeneralLog.i(TAG, "user logout, updating progress");
            visibility = View.INVISIBLE;
            progress = 0;
            max = 0;
        }
        widgetView.setProgressBar(com.draralor.imk.R.id.wd_progressbar, max, progress, false);
        widgetView.setViewVisibility(com.draralor.imk.R.id.wd_progressbar, visibility);
    }

    /**
     * Previous is hidden for a missing player, missing media or radio. During an ad it stays
     * visible but disabled. A podcast always gets the enabled interval drawable. Other media
     * follow canPlayPrevious for both enabled and visible.
     */
    private void updateBtnPrevious(final Context context, @NonNull final RemoteViews widgetView, @Nullable final PlayerMusicManager player, @Nullable final MediaInfo mediaInfo) {
        final int drawable;
        final boolean enabled;
        final int visibility;
        if (isLogged) {
            if (player == null) {
                GeneralLog.w(TAG, "null player, can't update previous btn");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_previous;
            } else if (isPlayingAd) {
                GeneralLog.i(TAG, "playing ads, updating previous btn");
                enabled = false;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_previous;
            } else if (mediaInfo == null) {
                GeneralLog.w(TAG, "null mediaInfo, can't update previous btn");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_previous;
            } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.RADIO) {
                GeneralLog.i(TAG, "updating previous btn, playing radio");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_previous;
            } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                GeneralLog.i(TAG, "updating previous btn, playing podcast");
                enabled = true;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_previous_interval;
            } else {
                GeneralLog.i(TAG, "updating previous btn");
                enabled = player.canPlayPrevious();
                visibility = enabled ? View.VISIBLE : View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_previous;
            }
        } else {
            GeneralLog.i(TAG, "user logout, updating previous btn");
            // A logged-out user gets an enabled but invisible button, so it cannot be tapped.
            enabled = true;
            visibility = View.INVISIBLE;
            drawable = com.draralor.imk.R.drawable.widget_previous;
        }
        widgetView.setBoolean(com.draralor.imk.R.id.wd_prev, "setEnabled", enabled);
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_prev, getPendingIntent(context, clicks.CLICK_PREVIOUS));
        widgetView.setViewVisibility(com.draralor.imk.R.id.wd_prev, visibility);
        widgetView.setImageViewResource(com.draralor.imk.R.id.wd_prev, drawable);
    }

    /**
     * The switch uses raw int playback states instead of the annotated constants, hence the lint
     * suppression.
     */
    @SuppressLint("SwitchIntDef")
    private void updateBtnPlayPause(final Context context, @NonNull final RemoteViews widgetView, @Nullable final PlayerMusicManager player, @Nullable final MediaInfo mediaInfo) {
        final int drawable;
        final boolean enabled;
        final int visibility;
        if (isLogged) {
            // With no player, or with a player but no media, the play button stays enabled. A tap
            // then reaches onClick, which calls ResumePlaybackIfAny.
            if (player == null) {
                GeneralLog.w(TAG, "null player, can't update updating play/pause btn");
                enabled = true;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_play;
            } else if (isPlayingAd) {
                GeneralLog.i(TAG, "playing ads, updating play/pause btn");
                enabled = false;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_play;
            } else if (mediaInfo == null) {
                GeneralLog.w(TAG, "null mediaInfo, can't update updating play/pause btn");
                enabled = true;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_play;
            } else {
                // state that are allow
                // idle - ended - pause - playing - buffering
                switch (player.getPlayBackState()) {
                    // Per the logs, the idle and ended states show a disabled play icon, paused
                    // shows an enabled play icon, and playing and buffering show the pause icon.
                    case 0:
                        GeneralLog.i(TAG, "updating play/pause btn, idle state");
                        enabled = false;
                        visibility = View.VISIBLE;
                        drawable = com.draralor.imk.R.drawable.widget_play;
                        break;
                    case 1:
                        GeneralLog.i(TAG, "updating play/pause btn, ended state");
                        enabled = false;
                        visibility = View.VISIBLE;
                        drawable = com.draralor.imk.R.drawable.widget_play;
                        break;
                    case 2:
                        GeneralLog.i(TAG, "updating play/pause btn, paused state");
                        enabled = true;
                        visibility = View.VISIBLE;
                        drawable = com.draralor.imk.R.drawable.widget_play;
                        break;
                    case 3:
                        GeneralLog.i(TAG, "updating play/pause btn, playing state");
                        enabled = true;
                        visibility = View.VISIBLE;
                        drawable = com.draralor.imk.R.drawable.widget_pause;
                        break;
                    case 6:
                        GeneralLog.i(TAG, "updating play/pause btn, buffering state");
                        enabled = true;
                        visibility = View.VISIBLE;
                        drawable = com.draralor.imk.R.drawable.widget_pause;
                        break;
                    // Any state not listed falls back to an enabled play icon.
                    default:
                        enabled = true;
                        visibility = View.VISIBLE;
                        drawable = com.draralor.imk.R.drawable.widget_play;
                        break;
                }
            }
        } else {
            GeneralLog.i(TAG, "user logout, updating play/pause btn");
            enabled = true;
            visibility = View.INVISIBLE;
            drawable = com.draralor.imk.R.drawable.widget_play;
        }
        widgetView.setBoolean(com.draralor.imk.R.id.wd_play_pause, "setEnabled", enabled);
        widgetView.setImageViewResource(com.draralor.imk.R.id.wd_play_pause, drawable);
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_play_pause, getPendingIntent(context, clicks.CLICK_PLAY_PAUSE));
        widgetView.setViewVisibility(com.draralor.imk.R.id.wd_play_pause, visibility);
    }

    /**
     * Same rules as the previous button, except that ordinary media need canPlayNext to be true
     * and isLastSongByPlaylist to be false. For example, the last song of a playlist hides next
     * even when canPlayNext is true.
     */
    private void updateBtnNext(final Context context, @NonNull final RemoteViews widgetView, @Nullable final PlayerMusicManager player, @Nullable final MediaInfo mediaInfo) {
        final int drawable;
        final boolean enabled;
        final int visibility;
        if (isLogged) {
            if (player == null) {
                GeneralLog.w(TAG, "null player, can't update next btn");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_next;
            } else if (isPlayingAd) {
                GeneralLog.i(TAG, "playing ads, updating next btn");
                enabled = false;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_next;
            } else if (mediaInfo == null) {
                GeneralLog.w(TAG, "null mediaInfo, can't update next btn");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_next;
            } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.RADIO) {
                GeneralLog.i(TAG, "updating next btn, playing radio");
                enabled = false;
                visibility = View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_next;
            } else if (mediaInfo.getMediaType() == MediaInfo.MediaType.PODCAST) {
                GeneralLog.i(TAG, "updating next btn, playing podcast");
                enabled = true;
                visibility = View.VISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_next_interval;
            } else {
                GeneralLog.i(TAG, "updating next btn");
                enabled = player.canPlayNext() && !player.isLastSongByPlaylist();
                visibility = enabled ? View.VISIBLE : View.INVISIBLE;
                drawable = com.draralor.imk.R.drawable.widget_next;
            }
        } else {
            GeneralLog.i(TAG, "user logout, updating next btn");
            enabled = true;
            visibility = View.INVISIBLE;
            drawable = com.draralor.imk.R.drawable.widget_next;
        }
        widgetView.setViewVisibility(com.draralor.imk.R.id.wd_next, visibility);
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_next, getPendingIntent(context, clicks.CLICK_NEXT));
        widgetView.setBoolean(com.draralor.imk.R.id.wd_next, "setEnabled", enabled);
        widgetView.setImageViewResource(com.draralor.imk.R.id.wd_next, drawable);
    }

    /**
     * The tile image comes from the WidgetItem stored under PLAYLIST. When logged out or offline,
     * a static placeholder is shown instead. Passing !isPlayingAd lets loadImage tint and disable
     * the tile while an ad plays. The click intent is set in every case.
     */
    private void updateTopPlaylists(final Context context, @NonNull final RemoteViews widgetView, final PlayerMusicManager player, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (isLogged) {
            if (isOffline) {
                GeneralLog.d(TAG, "user logged but in offline, updating top playlists");
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_1, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
            } else {
                GeneralLog.i(TAG, "updating top playlists");
                WidgetItemManager widgetItemManager = new WidgetItemManager(context);
                WidgetItem widgetItem = widgetItemManager.restoreWidgetItem("PLAYLIST");
                loadImage(
                        widgetView,
                        widgetItem,
                        com.draralor.imk.R.drawable.widget_item_placeholder_playlist,
                        com.draralor.imk.R.id.wd_placeholder_1,
                        !isPlayingAd,
                        appWidgetManager,
                        appWidgetIds
                );
            }
        } else {
            GeneralLog.d(TAG, "user logout, updating top playlists");
            widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_1, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
        }
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_placeholder_1, getPendingIntent(context, clicks.CLICK_TOP_PLAYLISTS));
    }

    private void updateTopSingles(final Context context, @NonNull final RemoteViews widgetView, final PlayerMusicManager player, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (isLogged) {
            if (isOffline) {
                GeneralLog.d(TAG, "user logged but in offline, updating top singles");
                // The singles and albums tiles reuse the playlist placeholder drawable. Only their
                // view ids and stored item keys differ.
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_2, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
            } else {
                GeneralLog.i(TAG, "updating top singles");
                WidgetItemManager widgetItemManager = new WidgetItemManager(context);
                WidgetItem widgetItem = widgetItemManager.restoreWidgetItem("SINGLE");
                loadImage(
                        widgetView,
                        widgetItem,
                        com.draralor.imk.R.drawable.widget_item_placeholder_playlist,
                        com.draralor.imk.R.id.wd_placeholder_2,
                        !isPlayingAd,
                        appWidgetManager,
                        appWidgetIds
                );
            }
        } else {
            GeneralLog.d(TAG, "user logout, updating top singles");
            widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_2, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
        }
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_placeholder_2, getPendingIntent(context, clicks.CLICK_TOP_SINGLES));
    }

    private void updateTopAlbums(final Context context, @NonNull final RemoteViews widgetView, final PlayerMusicManager player, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (isLogged) {
            if (isOffline) {
                GeneralLog.d(TAG, "user logged but in offline, updating top albums");
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_3, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
            } else {
                GeneralLog.i(TAG, "updating top albums");
                WidgetItemManager widgetItemManager = new WidgetItemManager(context);
                WidgetItem widgetItem = widgetItemManager.restoreWidgetItem("ALBUM");
                loadImage(
                        widgetView,
                        widgetItem,
                        com.draralor.imk.R.drawable.widget_item_placeholder_playlist,
                        com.draralor.imk.R.id.wd_placeholder_3,
                        !isPlayingAd,
                        appWidgetManager,
                        appWidgetIds
                );
            }
        } else {
            GeneralLog.d(TAG, "user logout, updating top albums");
            widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_3, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
        }
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_placeholder_3, getPendingIntent(context, clicks.CLICK_TOP_ALBUMS));
    }

    /**
     * Two slots alternate. When logged out or offline, wd_placeholder_4 with the open-app button
     * is shown and wd_placeholder_5 is cleared and gone. Online, the RADIO item loads into
     * wd_placeholder_5 with the open-radio button, and wd_placeholder_4 is cleared and gone.
     */
    private void updateTopRadios(final Context context, @NonNull final RemoteViews widgetView, final PlayerMusicManager player, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (isLogged) {
            if (isOffline) {
                GeneralLog.d(TAG, "user logged but in offline, updating top radios");
                widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_4, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
                widgetView.setImageViewBitmap(com.draralor.imk.R.id.wd_placeholder_5, null);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_open_app, View.VISIBLE);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_open_radio, View.GONE);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_placeholder_4, View.VISIBLE);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_placeholder_5, View.GONE);
            } else {
                GeneralLog.i(TAG, "updating top radios");
                WidgetItemManager widgetItemManager = new WidgetItemManager(context);
                WidgetItem widgetItem = widgetItemManager.restoreWidgetItem("RADIO");
                // The hidden slot's bitmap is cleared so it does not keep an earlier image after
                // the visibility swap.
                widgetView.setImageViewBitmap(com.draralor.imk.R.id.wd_placeholder_4, null);
                loadImage(
                        widgetView,
                        widgetItem,
                        com.draralor.imk.R.drawable.widget_item_placeholder_radio,
                        com.draralor.imk.R.id.wd_placeholder_5,
                        !isPlayingAd,
                        appWidgetManager,
                        appWidgetIds
                );
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_open_app, View.GONE);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_open_radio, View.VISIBLE);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_placeholder_4, View.GONE);
                widgetView.setViewVisibility(com.draralor.imk.R.id.wd_placeholder_5, View.VISIBLE);
            }
        } else {
            GeneralLog.d(TAG, "user logout, updating top radios");
            widgetView.setImageViewResource(com.draralor.imk.R.id.wd_placeholder_4, com.draralor.imk.R.drawable.widget_item_placeholder_playlist);
            widgetView.setImageViewBitmap(com.draralor.imk.R.id.wd_placeholder_5, null);
            widgetView.setViewVisibility(com.draralor.imk.R.id.wd_open_app, View.VISIBLE);
            widgetView.setViewVisibility(com.draralor.imk.R.id.wd_open_radio, View.GONE);
            widgetView.setViewVisibility(com.draralor.imk.R.id.wd_placeholder_4, View.VISIBLE);
            widgetView.setViewVisibility(com.draralor.imk.R.id.wd_placeholder_5, View.GONE);
        }
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_open_app, getPendingIntent(context, clicks.CLICK_OPEN_APP));
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_open_radio, getPendingIntent(context, clicks.CLICK_OPEN_RADIOS));
        // All four click intents are set whichever slot is visible. wd_placeholder_4 sends CLICK,
        // which onClick ignores for logged-in users.
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_placeholder_4, getPendingIntent(context, clicks.CLICK));
        widgetView.setOnClickPendingIntent(com.draralor.imk.R.id.wd_placeholder_5, getPendingIntent(context, clicks.CLICK_TOP_RADIOS));
        // Button labels come from APA metadata. Before the metadata loads, getTranslation returns
        // the keys themselves, such as "open".
        widgetView.setTextViewText(com.draralor.imk.R.id.wd_open_app, getTranslation("open"));
        widgetView.setTextViewText(com.draralor.imk.R.id.wd_open_radio, getTranslation("list_item_menu_radio"));
    }

    /**
     * Builds the broadcast for one button. The data URI is the intent's own URI form, which
     * includes the click code. Intent.filterEquals compares data but not extras, so the data keeps
     * the PendingIntents apart. Without it, all buttons share request code 0, and
     * FLAG_UPDATE_CURRENT would make every button deliver the last click code written.
     */
    private PendingIntent getPendingIntent(final Context context, final int idClick) {
        Intent launchIntent = new Intent(context, getClass());
        launchIntent.setAction(ACTION_CLICK);
        launchIntent.putExtra(EXTRA_CLICK, idClick);
        launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows a tile image in one of three ways. A stored bitmap is set immediately, tinted when
     * disabled. No bitmap and an empty URL give the placeholder, disabled. A URL with no bitmap
     * loads asynchronously, and each callback pushes its own partial update because it can fire
     * after onUpdate has already pushed.
     */
    private void loadImage(
            final RemoteViews widgetView,
            @NonNull final WidgetItem widgetItem,
            @DrawableRes final int placeholder,
            @IdRes final int placeId,
            final Boolean enabled,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds
    ) {
        // enabled is a boxed Boolean that is unboxed in both branches. The callers always pass
        // !isPlayingAd, which is never null.
        final Bitmap bitmap = widgetItem.getImage();
        final String url = widgetItem.getPathCover();
        final String type = widgetItem.getType();

        if (bitmap == null) {
            GeneralLog.w(TAG, "no bitmap stored: " + type);
            if (Util.isEmpty(url)) {
                GeneralLog.w(TAG, "null url or empty: " + type);
                widgetView.setImageViewResource(placeId, placeholder);
                widgetView.setBoolean(placeId, "setEnabled", false);
            } else {
                GeneralLog.i(TAG, "no bitmap but url: " + type);
                // The listener keeps the same widgetView. Each callback push resends every action
                // recorded on it during this onUpdate, not only this tile's image.
                ImageManager.getInstance().loadBitmapWithListener(
                        url,
                        100,
                        new ImageListener() {
                            @Override
                            public void onLoadPrepare(Drawable placeHolderDrawable) {
                                GeneralLog.d(TAG, "Load Prepare: " + type);
                                widgetView.setImageViewResource(placeId, placeholder);
                                widgetView.setBoolean(placeId, "setEnabled", false);
                                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                GeneralLog.w(TAG, "Load Failed: " + type);
                                widgetView.setImageViewResource(placeId, placeholder);
                                widgetView.setBoolean(placeId, "setEnabled", false);
                                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
                            }

                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                GeneralLog.i(TAG, "Load Success: " + type);
                                // A downloaded bitmap is tinted only when the tile is disabled,
                                // and setEnabled then mirrors the same flag.
                                if (!enabled) {
                                    bitmap = WidgetUtil.tintImage(bitmap, disabledColor);
                                }
                                GeneralLog.d(TAG, "downloaded bitmap w: " + bitmap.getWidth());
                                GeneralLog.d(TAG, "downloaded bitmap h: " + bitmap.getHeight());
                                widgetView.setImageViewBitmap(placeId, bitmap);
                                widgetView.setBoolean(placeId, "setEnabled", enabled);
                                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
                            }
                        }
                );
            }
        } else {
            GeneralLog.i(TAG, "bitmap stored: " + type);
            Bitmap toShow;
            if (enabled) {
                toShow = bitmap;
            } else {
                toShow = WidgetUtil.tintImage(bitmap, disabledColor);
            }
            GeneralLog.d(TAG, "Stored bitmap w: " + toShow.getWidth());
            GeneralLog.d(TAG, "Stored bitmap h: " + toShow.getHeight());
            widgetView.setImageViewBitmap(placeId, toShow);
            widgetView.setBoolean(placeId, "setEnabled", enabled);
        }
    }

    /*endregion*/

    /**
     * Load the current playlist from database (if any), start the playback of that playlist
     * and then display the notification media player
     */
    private void ResumePlaybackIfAny(Context context) {
        // Returns at once when the player already has controls, so an existing session is never
        // replaced. The first callback receives a stored playlist. The second runs without one
        // and, when online, tries the last radio, then the last DJ song, and finally the top
        // music.
        PlayerMusicManager playerManager = PlayerMusicManager.getInstance();
        if (playerManager.getControls() != null)
            return;

        playerManager.loadCurrentPlaylistFromDbIfAny(
                playlistVO -> {

                    // isOffline is the value refreshed by the onReceive that led to this click.
                    if (isOffline) {
                        // In offline mode only the filtered playlist is played, and nothing when
                        // the filter leaves none.
                        PlayerMusicManager.getInstance().filterOfflinePlaylist(playlistVO, filtered -> {
                            if (filtered != null) {
                                connectToPlayerServiceAndPlay(context, filtered);
                            }
                        });
                    } else {
                        connectToPlayerServiceAndPlay(context, playlistVO);
                    }
                },
                () -> {
                    // Offline without a stored playlist, nothing is started.
                    if (isOffline) return;

                    Radio lastRadioVO = PlayerMusicManager.getInstance().getLastRadioFromDb();
                    PlayerMusicManager playerManager1 = PlayerMusicManager.getInstance();
                    if (lastRadioVO != null &&
                            playerManager1.getControls() == null) {
                        playerManager1.prepareRadio(lastRadioVO);
                    } else {
                        // Play last DJSong preloaded (if any)
                        DjSong lastDjSongVO = PlayerMusicManager.getInstance().getLastDjSongFromDb();
                        if (lastDjSongVO != null && PlayerMusicManager.getInstance().getControls() == null) {
                            PlayerMusicManager.getInstance().prepareDjSong(lastDjSongVO);
                        } else {
                            // otherwise play the top music
                            playTopMusic(context);
                        }
                    }
                }
        );
    }

    /**
     * Request the top songs and play them
     */
    private void playTopMusic(Context context) {
        GeneralLog.d(TAG, "playTopMusic");
        // Any earlier request tagged playTopMusic is cancelled before the new one is queued, so
        // repeated taps leave one request in flight.
        RequestMusicManager.getInstance().cancelPendingRequests("playTopMusic");

        RequestTask<GetAppTopsVO> getTopsTask = new GetAppTopsTask(context);

        getTopsTask.setOnRequestSuccess(
                topsVO -> {
                    GeneralLog.d(TAG, "playTopMusic successful response");

                    // The same top-tracks list serves as both the track list and the origin list
                    // of a new tracks playlist. On failure the error is only logged and nothing
                    // plays.
                    PlaylistVO playlistVO = new PlaylistVO();
                    playlistVO.setEntityType("tracks");

                    playlistVO.setTrackList(topsVO.getTracks());
                    playlistVO.setOriginTrackList(topsVO.getTracks());
                    connectToPlayerServiceAndPlay(context, playlistVO);
                }
        );

        getTopsTask.setOnRequestFailed(
                throwable -> GeneralLog.e(TAG, throwable)
        );

        getTopsTask.setTag("playTopMusic");
        RequestMusicManager.getInstance().addRequest(getTopsTask);
    }

    /*region APA && Store*/

    private void clearApaCache(final Context context) {
        // The two tasks are built only to be handed to clearCache for the current country code. No
        // request is sent here.
        String lang = Store.getCountryCode(context);
        ApaMetadataRequestTask apaMetadataTask = new ApaMetadataRequestTask(context, lang);
        RequestMusicManager.getInstance().clearCache(apaMetadataTask);

        ApaAssetsRequestTask apaAssetsTask = new ApaAssetsRequestTask(context, lang);
        RequestMusicManager.getInstance().clearCache(apaAssetsTask);
    }

    private void requestStore(final Context context, final RequestTask.OnRequestListenerSuccess<GetStoreResponse> onSuccess, final RequestTask.OnRequestListenerFailed<Throwable> onFailed) {
        // loadInitialCache runs before the store request, and an earlier pending storeTask is
        // cancelled, so only the latest callbacks fire.
        CacheParameters.loadInitialCache();
        RequestMusicManager.getInstance().cancelPendingRequests("storeTask");
        RequestTask<GetStoreResponse> getStoreRequestTask = new GetStoreTask(context);
        getStoreRequestTask.setOnRequestSuccess(onSuccess);
        getStoreRequestTask.setOnRequestFailed(onFailed);
        getStoreRequestTask.setTag("storeTask");
        RequestMusicManager.getInstance().addRequest(getStoreRequestTask);
    }

    private void requestApa(final Context context, final String langCountry) {
        // On success a full widget update is broadcast. That reruns requestApaIfNeeded, which
        // calls ApaManager.isInitialized with the stored country code. Failure is only logged.
        ApaManager.getInstance().fetch(context,
                langCountry,
                apaResponse -> {
                    GeneralLog.d(TAG, "success getting apa");

                    WidgetUtil.updateWidget(context, WidgetUtil.ActionType.ACTION_UPDATE_ALL);
                },
                throwable -> GeneralLog.e(TAG, "fail getting apa", new Object[]{throwable}));
    }

    private boolean needToRequestApa(@NonNull Context context) {
        // An empty stored country code always forces a request. Otherwise the answer depends on
        // whether ApaManager is initialized for that code.
        String lang = Store.getCountryCode(context);
        if (Util.isEmpty(lang)) {
            GeneralLog.d(TAG, "no country code stored, need to request apa");
            return true;
        }
        return !ApaManager.getInstance().isInitialized(lang);
    }

    private void requestApaIfNeeded(final Context context) {
        // if the app has upgrade its version
        // ordering requesting a new apa to the server
        // even if a country code was previously set
        int latestVersion = Util.getLatestVersion(context);
        // Example: stored version 41 and current version 42 clears the APA cache and stores 42.
        // The next call compares 42 with 42, so the clear happens once per upgrade, and the
        // cleared cache can then make needToRequestApa true.
        int currentVersion = Util.getCurrentVersion();
        if (currentVersion > latestVersion) {
            GeneralLog.i(TAG, "app upgrade detected, deleting apa cache");
            clearApaCache(context);
            Util.setLatestVersion(context, currentVersion);
        }

        if (needToRequestApa(context)) {
            GeneralLog.d(TAG, "need to request apa");
            GeneralLog.i(TAG, "getting store...");
            // A store success sets the disk language and the country code, then fetches APA for
            // that ISO code. A failure still fetches APA, using the default country code.
            requestStore(context,
                    getStoreResponse -> {
                        GeneralLog.i(TAG, "success getting store");
                        StoreModel store = getStoreResponse.getStore();
                        DiskUtility.getInstance().setLanguage(store.getCountryLanguage());
                        Store.changeLang(context, store.getIsoCountryCode());
                        requestApa(context, store.getIsoCountryCode());
                    },
                    throwable -> {
                        GeneralLog.e(TAG, "fail getting store " + throwable);
                        requestApa(context, Store.getDefaultCountryCode(context));
                    });
        } else {
            GeneralLog.d(TAG, "no need to request apa");
        }
    }

    /*endregion*/

    private void KillPlayerAndRemoveNotification(Context context) {
        // Uses the application context, and the context parameter is not used. The player is
        // killed only inside onConnected, after the hide-notification command is sent.
        new CustomMediaHelper(MyApplication.getAppContext()) {
            @Override
            public void onConnected(@NonNull MediaControllerCompat mediaController) {
                super.onConnected(mediaController);
                GeneralLog.d(TAG, "MediaBrowser connection established");
                mediaController.sendCommand("command_hide_notification", null, null);
                killPlayer();
            }
        }.onStart();
    }

    private void openApp(final Context context, @Nullable WidgetItem widgetItem) {
        Intent dummyIntent = new Intent(context, DummyActivity.class);
        if (!Connectivity.isOfflineMode(context) && widgetItem != null) {
            MemCacheHelper.getInstance().addMemCache(
                    WidgetItem.ID,
                    new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(widgetItem)
            );
            dummyIntent.putExtra(WidgetItem.ID, widgetItem);
        }

        dummyIntent.putExtra("ONLY_OPEN_APP", true);
        dummyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        dummyIntent.setAction(Intent.ACTION_MAIN);
        // setFlags replaces any flags set earlier. FLAG_ACTIVITY_NEW_TASK is needed because
        // startActivity is called from a receiver context, not an activity.
        dummyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent's own URI form becomes its data, so intents that differ only in extras are
        // not treated as equal.
        dummyIntent.setData(Uri.parse(dummyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        context.startActivity(dummyIntent);
    }

    /**
     * A plain launch with no item and no ONLY_OPEN_APP extra, used for logged-out users and for
     * the cover art and open-app buttons.
     */
    private void openApp(final Context context) {
        GeneralLog.d(TAG, "opening app");
        Intent dummyIntent = new Intent(context, DummyActivity.class);
        dummyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        dummyIntent.setAction(Intent.ACTION_MAIN);
        dummyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dummyIntent.setData(Uri.parse(dummyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        context.startActivity(dummyIntent);
    }

    /**
     * Playback starts only after the media browser connects. The playlist is played first, then
     * the service is told to update its listener and show the notification.
     */
    private void connectToPlayerServiceAndPlay(Context context, PlaylistVO playlistVO) {
        new CustomMediaHelper(MyApplication.getAppContext()) {
            @Override
            public void onConnected(@NonNull MediaControllerCompat mediaController) {
                super.onConnected(mediaController);
                GeneralLog.d(TAG, "MediaBrowser connection established");
                PlayerMusicManager.getInstance().playPlaylist(playlistVO);
                mediaController.sendCommand("command_update_listener", null, null);
                mediaController.sendCommand("command_show_notification", null, null);
            }
        }.onStart();
    }

    private void saveAttribution(final Context context, String id, String name) {
        // Builds a Linkfire from the track id and title plus the type and action strings from APA
        // metadata. LinkfirePresenter.validateIsLinkfireEnabled receives it.
        ApaMetadata apa = ApaManager.getInstance().getMetadata();
        String type = apa.getString("linkfire_type_track");
        String action = apa.getString("linkfire_action_follow");
        Linkfire linkfire = new Linkfire(id, name, type, action);
        new LinkfirePresenter(context).validateIsLinkfireEnabled(linkfire);
    }

    private String getAnalyticLabel(WidgetItem widgetItem) {
        // Prefix plus item name. For example, a PLAYLIST item named "Hits" gives the metadata
        // string for ANALYTICS_KEY_PLAYLIST_DETALHES followed by "Hits".
        return getLabelById(widgetItem.getType()) + widgetItem.getName();
    }

    private String getLabelById(String type) {
        String predefinedAnalyticLabel = "";
        switch (type) {
            case "PLAYLIST":
                predefinedAnalyticLabel = ApaManager.getInstance().getMetadata()
                        .getString("ANALYTICS_KEY_PLAYLIST_DETALHES");
                break;
            case "ALBUM":
            case "SINGLE":
                predefinedAnalyticLabel = ApaManager.getInstance().getMetadata()
                        .getString("ANALYTICS_KEY_ALBUM_DETALHE");
                break;
            case "RADIO":
                predefinedAnalyticLabel = ApaManager.getInstance().getMetadata()
                        .getString("ANALYTICS_KEY_RADIOS") + ".//*";
                break;
        }
        return predefinedAnalyticLabel;
    }

    private String getTranslation(String key) {
        // Reads mInstance directly, so a missing ApaManager or missing metadata returns the key
        // unchanged instead of failing.
        ApaManager manager = ApaManager.mInstance;
        if (manager != null && manager.getMetadata() != null) {
            return manager.getMetadata().getString(key);
        }
        return key;
    }

    private void killPlayer() {
        // WazeUtils is disconnected, then the player is released, and only then is the instance
        // killed.
        WazeUtils.wazeDisconnect();
        PlayerMusicManager.getInstance().release();
        PlayerMusicManager.killInstance();
    }

    private boolean isPlayingAds(@Nullable final PlayerMusicManager player) {
        // A null player counts as not playing an ad.
        return player != null && player.isPlayingAd();
    }

    private boolean isInvalidUrl(@Nullable String url) {
        // Null, empty and whitespace-only strings count as invalid, so "  " makes updateMediaInfo
        // skip the proxy load for a podcast.
        return url == null || url.trim().isEmpty();
    }
}
