/*
 * Wraps the base player as a lazily created shared instance that also owns audio focus and
 * playback analytics. Construction registers one focus listener, and killInstance returns focus
 * through that same listener before clearing the reference, so the next getInstance builds a new
 * player that requests focus again. Focus changes pause, resume or duck playback, while the seek
 * and metrics methods work through base-class calls and the AnalyticsHelper made at construction.
 */
package com.alrarix.managers.player

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Handler

import com.alrarix.common.utils.GeneralLog
import com.alrarix.models.AddonMetrics
import com.alrarix.playermanager.utils.AudioUtils
import com.alrarix.playermanager.videoPlayer.AddonPlayerManager
import com.alrarix.utils.MemCacheHelper
import com.draralor.imk.application.MyApplication

class AddonStreamManager(context: Context) : AddonPlayerManager(context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var ourInstance: AddonStreamManager? = null

        fun getInstance(): AddonStreamManager {
            if (ourInstance == null) {
                ourInstance = AddonStreamManager(MyApplication.getAppContext() as Context)
            }
            return ourInstance as AddonStreamManager
        }

        /**
         * With no instance this only sets the field to null again.
         */
        fun killInstance() {
            if (ourInstance != null) {
                ourInstance?.abandonAudioFocus();
            }
            ourInstance = null
        }
    }

    private var analyticsHelper: AnalyticsHelper? = null
    val playBackState: Int
        get() = getPlaybackStatePlayer()
    val playbackSpeed: Float
        get() = getPlaybackSpeedPlayer()
    var isNotificationActive = false

    /**
     * Records whether playback was running when focus was lost, so a later gain resumes only in
     * that case; it is written under mFocusLock.
     */
    private var mResumeOnFocusGain = false
    private var mFocusLock: Any = Any()

    private var audioUtil: AudioUtils = AudioUtils()
    private var audioListener: AudioManager.OnAudioFocusChangeListener? = null

    init {
        analyticsHelper = AnalyticsHelper(context, null)
        // Kept once here because the focusChangeListener getter builds a new listener on each
        // read, and abandoning focus must pass the object that was registered.
        audioListener = focusChangeListener
        audioUtil.requestFocus(context, Handler(), audioListener)
    }

    private val focusChangeListener: AudioManager.OnAudioFocusChangeListener
        get() = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    GeneralLog.i("AUDIOFOCUS_GAIN")
                    duck(false)
                    if (mResumeOnFocusGain) {
                        // The flag is refreshed from the current playing state before play() is
                        // called.
                        synchronized(mFocusLock) { mResumeOnFocusGain = isPlaying() }
                        play()
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    GeneralLog.i("AUDIOFOCUS_LOSS")
                    synchronized(mFocusLock) { mResumeOnFocusGain = isPlaying() }
                    // Only a permanent loss marks a user pause in the memory cache; a transient
                    // loss pauses without that mark.
                    MemCacheHelper.instance!!.addMemCache("user_pause_action", true)
                    pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    GeneralLog.i("AUDIOFOCUS_LOSS_TRANSIENT")
                    synchronized(mFocusLock) { mResumeOnFocusGain = isPlaying() }
                    pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    GeneralLog.i("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                    // Lowers output instead of pausing; the next AUDIOFOCUS_GAIN calls
                    // duck(false).
                    duck(true)
                }
            }
        }

    private fun abandonAudioFocus() {
        if(audioListener!=null) {
            audioUtil.abandonAudioFocus(context, audioListener)
        }
    }

    fun backInterval() {
        if (isAvailable()) {
            val seekBackInterval = getSeekBackInterval()
            // At or below INTERVAL the player rewinds to 0; otherwise it seeks to the target from
            // getSeekBackInterval().
            if (getCurrentPosition() <= INTERVAL)
                seekTo(0)
            else
                seekTo(seekBackInterval)
        }
    }

    fun nextInterval() {
        if (isAvailable()) {
            val seekNextInterval = getSeekNextInterval()
            // A target at or past the end pauses instead of seeking: duration 60000 with a target
            // of 65000 gives -5000, so pause() runs.
            if (getDuration() - seekNextInterval <= 0)
                pause()
            else
                seekTo(seekNextInterval)
        }
    }

    fun release() {
        stop()
        setOnReleaseListener()
    }

    fun sendAddonMetrics(addonMetrics: AddonMetrics) {
        // Only the content id, as a Long, is passed on as finished.
        if (analyticsHelper != null) {
            analyticsHelper?.finishedAddonMetrics(addonMetrics.contentId.toLong())
        }
    }

    fun stopPlayer() {
        stop()
    }

    fun updateProgress(duration: Long, position: Long, totalPlayTime: Long, addonMetrics: AddonMetrics) {
        if (analyticsHelper != null) {
            analyticsHelper?.updateProgress(duration, position, totalPlayTime, addonMetrics)
        }
    }
}
