/*
 * Plays one add-on media item full screen and keeps its watch history and metrics up to date.
 * onCreate reads the intent extras and fills an AddonMetrics record. It then builds a playback
 * listener, registers it with the AddonStreamManager singleton and configures the player with a
 * Widevine DRM callback. A background lookup loads the recently-played database row into entity.
 * The listener callbacks and onPause write status, time and resume position into that row only
 * once it is loaded, and save it on a background task. onPause skips sending metrics when they
 * were already sent for this content id, and several lifecycle paths end the stream session.
 */
package com.alrarix.activities

import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
import android.widget.ImageButton
import android.widget.TextView
import com.alrarix.databasemanager.AppDatabase
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedDao
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity
import com.alrarix.extensionfunctions.getDurationTotalMilliSeconds
import com.alrarix.extensionfunctions.getDurationTotalSeconds
import com.alrarix.managers.player.AddonStreamManager
import com.alrarix.models.AddonMetrics
import com.alrarix.playermanager.controls.AddonControls
import com.alrarix.playermanager.interfaces.MediaInfo
import com.alrarix.playermanager.videoPlayer.AddonPlayerManager
import com.alrarix.playermanager.videoPlayer.callback.WidevineMediaDrmCallback
import com.alrarix.playermanager.videoPlayer.model.Addon
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.alrarix.playermanager.videoPlayer.model.AddonMedia
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.alrarix.service.MediaBrowserHelper
import com.alrarix.utils.BackgroundUtil
import com.alrarix.utils.CustomMediaHelper
import com.draralor.imk.R
import com.draralor.imk.events.BusProvider
import com.draralor.imk.model.MyQelloSubscription
import com.draralor.imk.model.MyStingraySubscription
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddonPlayerActivity : BaseActivity() {
    private var mPlayerView: View? = null
    private var contentDetail: AddonDetailsVO? = null
    private var media: AddonMediaResponse? = null
    private var deviceId: String? = null
    private var idProductType: Int? = null
    private var continueWatch: Long? = null
    /**
     * Assigned only in setCallback, which init calls before configPlayer reads it; reading it
     * earlier throws because it is lateinit.
     */
    private lateinit var widevineMediaDrmCallback: WidevineMediaDrmCallback
    private var mediaBrowserHelper: MediaBrowserHelper? = null
    private var listener: AddonPlayerManager.PlayerManagerListener? = null
    /**
     * Set only by the background lookup in getMetadataByDatabase, and only when a row with the
     * content id exists. Every reader checks isInitialized, because the row may be absent or the
     * lookup may still be running.
     */
    private lateinit var entity: AddonsRecentlyPlayedEntity
    /**
     * Becomes true once playback reaches state 1. After that, onPause and onPlaybackStatsListener
     * leave continueWatch at the 0 written on completion.
     */
    private var isFinish: Boolean = false
    private var addonMetrics = AddonMetrics()
    private val addonMetadataDao: AddonsRecentlyPlayedDao =
        AppDatabase.getInstance(this).addonsRecentlyPlayedDao()
    /**
     * Content id whose metrics were last sent. onPause compares it with addonMetrics.contentId to
     * avoid sending a second time after completion already sent them.
     */
    private var lastMetricsComplete = ""
    /**
     * Latest totalPlayTime reported by updateProgress; onPause stores it as secondsWatched.
     */
    private var lastTotalPlayTime = 0L

    /**
     * The hasListener check keeps the same listener from being registered twice on the shared
     * manager.
     */
    private fun addPlayerListener() {
        if (!AddonStreamManager.getInstance().hasListener(listener)) {
            AddonStreamManager.getInstance().addListener(listener)
        }
    }

    /**
     * Bundle.getInt and getLong return 0 for a missing key, so idProductType and continueWatch are
     * null only when the whole extras bundle is absent.
     */
    private fun getIntentParameters() {
        media = this.intent.extras?.get("media") as AddonMediaResponse?
        contentDetail = this.intent.extras?.get("detail") as AddonDetailsVO?
        deviceId = this.intent.extras?.getString("deviceId")
        idProductType = this.intent.extras?.getInt("idProductType")
        continueWatch = this.intent.extras?.getLong("continueWatch")
    }

    /**
     * Runs asynchronously and init does not wait for it, so callbacks that arrive before it
     * finishes skip their database writes.
     */
    private fun getMetadataByDatabase() {
        BackgroundUtil.executeLongTaskInBackground(object :
            BackgroundUtil.LongTask {
            override fun execute() {
                val byId = addonMetadataDao.getById(contentDetail?.id)
                if (byId != null) {
                    entity = byId
                }
            }
        })
    }

    /**
     * setPlayerView and setCallback must run before configPlayer. media.media, deviceId and the
     * video URL are required, and the !! operators throw if any is null.
     */
    private fun init() {
        getMetadataByDatabase()
        setPlayerView()
        setBackButton()
        setTittle()
        setCallback(media?.media!!, deviceId!!)
        // A missing id, title or image becomes an empty string, and a missing duration falls back
        // to "0:0" before conversion to milliseconds.
        val addon = Addon(
            contentDetail?.id ?: "",
            contentDetail?.title ?: "",
            "",
            contentDetail?.imageSmall ?: "",
            media?.media?.videoUrl!!,
            getDurationTotalMilliSeconds(contentDetail?.duration ?: "0:0")
        )
        val controls = AddonControls(addon);
        // If the layout has no player view, neither the controls nor the player are configured.
        mPlayerView?.let { playerView ->
            AddonStreamManager.getInstance().setControls(controls)
            AddonStreamManager.getInstance()
                .configPlayer(widevineMediaDrmCallback, media!!, playerView,
                    continueWatch ?: 0L);
        }
    }

    private fun setBackButton() {
        val btnBack = findViewById<ImageButton>(R.id.btn_back);
        btnBack?.setOnClickListener { v ->
            (AddonStreamManager.getInstance().endSession())
        }
    }

    /**
     * super.onBackPressed finishes the activity; the session is then ended explicitly.
     */
    override fun onBackPressed() {
        super.onBackPressed();
        AddonStreamManager.getInstance().endSession()
    }

    private fun setPlayerView() {
        mPlayerView = findViewById(R.id.spv_player_view) as View?;
    }

    private fun setTittle() {
        val tittleText = findViewById<TextView>(R.id.main_title)
        tittleText?.let {
            tittleText.text = contentDetail?.title
        }
    }

    /**
     * The challenge token must be non-null. If idProductType is null, Kotlin's toString turns it
     * into the text "null" for iVersion.
     */
    private fun setCallback(media: AddonMedia, deviceId: String) {
        widevineMediaDrmCallback =
            WidevineMediaDrmCallback(
                media.challenge!!.token,
                media.serverUrl,
                iVersion = idProductType.toString(),
                isOldDRM = false,
                isPlayOffline = false,
                deviceId = deviceId
            )
    }

    /**
     * Extras are read first because prepareAddonMetric and init depend on them. The listener is
     * created before addPlayerListener registers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addon_player)
        BusProvider.getInstance().register(this)
        getIntentParameters()
        prepareAddonMetric()
        initPlayerListener()
        addPlayerListener()
        init()
        // Once the media browser connects, it sends the command_update_listener_addon custom
        // command with no arguments or result callback.
        mediaBrowserHelper = object : CustomMediaHelper(this) {
            override fun onConnected(mediaController: MediaControllerCompat) {
                mediaBrowserHelper?.mediaController?.sendCommand(
                    "command_update_listener_addon",
                    null,
                    null
                )
            }
        }
        mediaBrowserHelper?.onStart()
    }

    private fun initPlayerListener() {
        listener =
            object : AddonPlayerManager.PlayerManagerListener {
                // Saves total play time and, unless playback finished, the current position as the
                // resume point. It then finishes the activity whether or not a row was loaded.
                override fun onPlaybackStatsListener(
                    totalPlayTimeMs: Long,
                    currentPlaybackPositionMs: Long
                ) {
                    if (this@AddonPlayerActivity::entity.isInitialized) {
                        entity.currentTime = Calendar.getInstance()
                        entity.secondsWatched = totalPlayTimeMs
                        if (!isFinish) {
                            entity.continueWatch = currentPlaybackPositionMs
                        }
                        updateMetadata(entity)
                    }
                    this@AddonPlayerActivity.finish()
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                    // Playback has stopped: mark the content as complete and send the metrics
                    if (state == 1) {
                        if (this@AddonPlayerActivity::entity.isInitialized) {
                            entity.status = "complete"
                            entity.currentTime = Calendar.getInstance()
                            entity.continueWatch = 0L
                            isFinish = true
                            updateMetadata(entity)
                        }
                        // Recording the id before sending makes onPause's check skip a second send
                        // for this content.
                        lastMetricsComplete = addonMetrics.contentId
                        AddonStreamManager.getInstance().sendAddonMetrics(addonMetrics)
                        AddonStreamManager.getInstance().endSession()
                    }
                }

                // Keeps the total for onPause and passes the shared addonMetrics object along with
                // the progress values.
                override fun updateProgress(duration: Long, position: Long, totalPlayTime: Long) {
                    lastTotalPlayTime = totalPlayTime
                    AddonStreamManager.getInstance()
                        .updateProgress(duration, position, totalPlayTime, addonMetrics)
                }

                // These three callbacks are intentionally empty.
                override fun onMediaChange(mediaInfo: MediaInfo?, controlType: Int) {}
                override fun onPlaybackStateChange(playbackState: Int) {}
                override fun onIntervalChange(progress: Long) {}
                // Marks the row incomplete and saves the manager's current position as the resume
                // point. Unlike onPause, it does not check isFinish. onPlayerError does the same.
                override fun onRelease() {
                    if (this@AddonPlayerActivity::entity.isInitialized) {
                        entity.status = "incomplete"
                        entity.currentTime = Calendar.getInstance()
                        entity.continueWatch = AddonStreamManager.getInstance().getCurrentPosition()
                        updateMetadata(entity)
                    }
                    AddonStreamManager.getInstance().endSession()
                }

                override fun onPlayerError() {
                    if (this@AddonPlayerActivity::entity.isInitialized) {
                        entity.status = "incomplete"
                        entity.currentTime = Calendar.getInstance()
                        entity.continueWatch = AddonStreamManager.getInstance().getCurrentPosition()
                        updateMetadata(entity)
                    }
                    AddonStreamManager.getInstance().endSession()
                }
            }
    }

    /**
     * endSession runs before the player is stopped. The ourInstance null check means stopPlayer
     * and killInstance run only when an instance exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        AddonStreamManager.getInstance().endSession()
        if (AddonStreamManager.ourInstance != null) {
            AddonStreamManager.ourInstance!!.stopPlayer()
            AddonStreamManager.killInstance()
        }

        // mediaBrowserHelper is always assigned in onCreate, so the !! here relies on onCreate
        // having completed.
        if (mediaBrowserHelper!!.mediaController != null) {
            mediaBrowserHelper!!.mediaController.sendCommand("command_clear", null, null)
            mediaBrowserHelper!!.mediaController.sendCommand(
                "command_hide_notification_addon",
                null,
                null
            )
        }
        mediaBrowserHelper?.onStop()
    }

    /**
     * Each call queues a separate background update of the same entity instance that the callers
     * keep mutating.
     */
    private fun updateMetadata(entity: AddonsRecentlyPlayedEntity) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                addonMetadataDao.update(entity)
            }
        })
    }

    /**
     * Product type 11 takes the transaction and product from MyQelloSubscription, and 12 from
     * MyStingraySubscription. Any other value leaves those two fields at their AddonMetrics
     * defaults.
     */
    private fun prepareAddonMetric() {
        when (idProductType) {
            11 -> {
                addonMetrics.idTransaction =
                    MyQelloSubscription.getInstance(applicationContext).idTransaction.toString()
                addonMetrics.productId =
                    MyQelloSubscription.getInstance(applicationContext).product.toLong()
            }
            12 -> {
                addonMetrics.idTransaction =
                    MyStingraySubscription.getInstance(applicationContext).idTransaction.toString()
                addonMetrics.productId =
                    MyStingraySubscription.getInstance(applicationContext).product.toLong()
            }
        }
        val calendar = Calendar.getInstance()
        // The timestamp is the moment the activity was created, formatted as year-month-day
        // hours:minutes:seconds in the default locale.
        addonMetrics.date =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.time)
        // If contentDetail is null, toString yields the text "null" for both id and name.
        addonMetrics.contentId = contentDetail?.id.toString()
        addonMetrics.contentName = contentDetail?.title.toString()
        // Uses the same "0:0" fallback as init, converted to seconds instead of milliseconds;
        // productType defaults to 0.
        addonMetrics.contentTotalTime = getDurationTotalSeconds(contentDetail?.duration ?: "0:0")
        addonMetrics.productType = idProductType?.toLong() ?: 0L
    }

    /**
     * Reapplied each time focus returns, because dialogs or other windows can bring the system
     * bars back. setDecorFitsSystemWindows exists only on API 30 and later, hence the version
     * check.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false);
            }

            //Mantener pantalla encendida
            window.addFlags(FLAG_KEEP_SCREEN_ON);

            // Pantalla completa
            window.addFlags(FLAG_FULLSCREEN);

            // Barra de navegación translúcida
            window.addFlags(FLAG_TRANSLUCENT_NAVIGATION);

            // The assignment replaces any earlier visibility flags. Immersive sticky lets a swipe
            // show the bars briefly without clearing the hidden state.
            window.decorView.systemUiVisibility =
                    // Ocultar la barra de navegación en modo inmersivo
                (SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Metrics are sent before the row is saved. Leaving the screen records the play time and,
     * unless playback finished, the resume position, then ends the session.
     */
    override fun onPause() {
        super.onPause()
        // Metrics are sent here only when they have not already been sent for this
        // content.
        if (lastMetricsComplete != addonMetrics.contentId) {
            lastMetricsComplete = addonMetrics.contentId
            AddonStreamManager.getInstance().sendAddonMetrics(addonMetrics)
        }
        if (::entity.isInitialized) {
            entity.currentTime = Calendar.getInstance()
            entity.secondsWatched = lastTotalPlayTime
            if (!isFinish) {
                entity.continueWatch = AddonStreamManager.getInstance().getCurrentPosition()
            }
            updateMetadata(entity)
        }
        AddonStreamManager.getInstance().endSession()
    }

    /**
     * Ends the session again, in case it was not already ended by onPause or a callback.
     */
    override fun onStop() {
        super.onStop()
        AddonStreamManager.getInstance().endSession()
    }
}
