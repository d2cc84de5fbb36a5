/*
 * Fills one MusicMetrics instance through chained setters, each writing a single field and
 * returning the same builder, then hands that instance out from build.
 */
package com.alrarix.models.util

import com.alrarix.models.Event
import com.alrarix.models.MusicMetrics

class MusicMetricsBuilder {
    /**
     * Created once per builder, and every setter changes this same object in place.
     */
    private val musicMetrics: MusicMetrics = MusicMetrics()

    /**
     * Returns the live instance rather than a copy, so setter calls made after build still change
     * the object already returned.
     */
    fun build(): MusicMetrics {
        return musicMetrics
    }

    fun setDate(date: String?): MusicMetricsBuilder {
        musicMetrics.date = date
        return this
    }

    fun setDevice(device: Int): MusicMetricsBuilder {
        musicMetrics.device = device
        return this
    }

    fun setDuration(duration: Int): MusicMetricsBuilder {
        musicMetrics.duration = duration
        return this
    }

    fun setEvent(event: Event?): MusicMetricsBuilder {
        musicMetrics.event = event
        return this
    }

    fun setIdPhonogram(idPhonogram: Int): MusicMetricsBuilder {
        musicMetrics.idPhonogram = idPhonogram
        return this
    }

    fun setNetType(netType: Int): MusicMetricsBuilder {
        musicMetrics.netType = netType
        return this
    }

    fun setOngoing(ongoing: Boolean): MusicMetricsBuilder {
        musicMetrics.isOngoing = ongoing
        return this
    }

    fun setStreamingType(streamingType: Int): MusicMetricsBuilder {
        musicMetrics.streamingType = streamingType
        return this
    }
}
