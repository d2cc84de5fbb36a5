/*
 * Callback contract through which a player pushes state changes, periodic progress, errors and
 * ExoPlayer playback statistics to an observer.
 */
package com.alrarix.playermanager.videoPlayer

import com.google.android.exoplayer2.analytics.PlaybackStats

interface PlaybackStateListener {
    fun onPlayerStateChanged(playWhenReady: Boolean, state: Int)
    fun onProgress(basePlayer: BasePlayer?, duration: Long, position: Long, totalPlayTime: Long)
    fun onError(error: Exception?)
    fun onPlaybackStatsListener(playbackStats: PlaybackStats?)
}
