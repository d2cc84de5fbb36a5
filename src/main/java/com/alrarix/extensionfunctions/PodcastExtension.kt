/*
 * Turns podcast durations and publication dates into display strings or numbers, and fills
 * TextViews with them. A duration comes either as a count of seconds or as colon-separated
 * HH:MM:SS or MM:SS text. The seconds-based formatters return an empty string or the input when
 * parsing fails. The colon parsers give 0 for other piece counts and throw when a piece is not
 * numeric. Dates are read in the "EEE, d MMM yyyy HH:mm:ss Z" form with the US locale.
 */
package com.alrarix.extensionfunctions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LevelListDrawable
import android.os.Build
import android.text.Html
import android.text.util.Linkify
import android.widget.TextView
import com.alrarix.common.utils.GeneralLog
import com.draralor.imk.model.Store
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * For example, 3725 gives "01:02:05 ". Since the test is > and not >=, exactly 3600 takes the
 * minute branch and gives "60:00 ". The trailing space is part of the result.
 */
fun getDurationFormat(duration: String): String {
    return try {
        val seconds = duration.toLong()
        if (seconds > 3600) {
            String.format("%02d:%02d:%02d ", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format("%02d:%02d ", seconds / 60, seconds % 60)
        }
    } catch (_: Exception) {
        ""
    }
}

/**
 * Seconds are dropped: 3900 gives "1 hr 05 min " and 125 gives "02 min ".
 */
fun getDurationEpisodeLeft(duration: String): String {
    return try {
        val seconds = duration.toLong()
        if (seconds >= 3600) {
            String.format("%d hr %02d min ", seconds / 3600, (seconds % 3600) / 60)
        } else {
            String.format("%02d min ", (seconds % 3600) / 60)
        }
    } catch (_: Exception) {
        ""
    }
}

/**
 * For example, "01:02:05" gives 3725 seconds, so 3725000. The "00" hour branch gives the same
 * total; it only skips parsing the hour.
 */
fun getDurationTotalMilliSeconds(durationString: String): Long {
    val splitTime = durationString.split(":")
    val seconds = when (splitTime.size) {
        3 -> {
            val secondsTemp = splitTime[2].trim()
            val minutesTemp = splitTime[1].trim()
            val hourTemp = splitTime[0].trim()

            if (hourTemp != "00") {
                hourTemp.toLong() * 60 * 60 + minutesTemp.toLong() * 60 + secondsTemp.toLong()
            } else {
                minutesTemp.toLong() * 60 + secondsTemp.toLong()
            }
        }
        2 -> {
            val secondsTemp = splitTime[1].trim()
            val minutesTemp = splitTime[0].trim()
            minutesTemp.toLong() * 60 + secondsTemp.toLong()
        }
        else -> 0L
    }
    return seconds * 1000
}

/**
 * Parses the same way as getDurationTotalMilliSeconds but returns seconds without multiplying by
 * 1000.
 */
fun getDurationTotalSeconds(durationString: String): Long {
    val splitTime = durationString.split(":")
    return when (splitTime.size) {
        3 -> {
            val secondsTemp = splitTime[2].trim()
            val minutesTemp = splitTime[1].trim()
            val hourTemp = splitTime[0].trim()

            if (hourTemp != "00") {
                hourTemp.toLong() * 60 * 60 + minutesTemp.toLong() * 60 + secondsTemp.toLong()
            } else {
                minutesTemp.toLong() * 60 + secondsTemp.toLong()
            }
        }
        2 -> {
            val secondsTemp = splitTime[1].trim()
            val minutesTemp = splitTime[0].trim()
            minutesTemp.toLong() * 60 + secondsTemp.toLong()
        }
        else -> 0L
    }
}

/**
 * Reformats to "yyyy-MM-dd HH:mm:ss" in the formatter's default time zone; an unparseable input is
 * logged and returned unchanged.
 */
fun podcastDataMetrics(pubDate: String): String =
    try {
        val date = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate) as Date
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
    } catch (e: Exception) {
        GeneralLog.e("DateInvalid-Podcast", e)
        pubDate
    }

/**
 * With no durationString, the seconds count is formatted, for example 3725 as "1 hr 02 min 05
 * sec", or returned as is if it isn't numeric. Otherwise the colon pieces are used untrimmed with
 * a "seg" suffix, so "00:12:30" gives "12 min 30 seg"; other piece counts fall back to duration.
 */
private fun durationText(duration: String, durationString: String): String {
    if (durationString.isEmpty()) {
        return try {
            val seconds = duration.toLong()
            if (seconds >= 3600) {
                String.format("%d hr %02d min %02d sec", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
            } else {
                String.format("%02d min %02d sec", (seconds % 3600) / 60, seconds % 60)
            }
        } catch (_: Exception) {
            duration
        }
    } else {
        val splitTime = durationString.split(":")
        return when (splitTime.size) {
            3 -> {
                val second = splitTime[2]
                val min = splitTime[1]
                val hour = splitTime[0]
                if (hour != "00")
                    "$hour hr $min min $second seg"
                else
                    "$min min $second seg"
            }
            2 -> {
                val second = splitTime[1]
                val min = splitTime[0]
                return "$min min $second seg"
            }
            else -> duration
        }
    }
}

/**
 * Shows "date - duration", with the date as "dd MMMM yyyy" in the locale from
 * Store.getLocaleCodeConfig; an unparseable pubDate leaves the date empty, so the text starts with
 * " - ".
 */
fun TextView.podcastDuration(pubDate: String, duration: String, durationString: String) {
    val date = try {
        val simpleDateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
        val requiredDate = simpleDateFormat.parse(pubDate) as Date
        SimpleDateFormat("dd MMMM yyyy", Store.getLocaleCodeConfig(context)).format(requiredDate)
    } catch (e: Exception) {
        GeneralLog.e("DateInvalid-Podcast", e)
        String()
    }
    val durationTextResult = durationText(duration, durationString)
    val fullString = String.format("%s - %s", date, durationTextResult)
    text = fullString
}

fun TextView.podcastHTML(text: String) {
    this.text = text

    // Embedded images are replaced by an empty, zero-sized drawable
    val imageGetter = Html.ImageGetter {
        val d = LevelListDrawable()
        val empty = ColorDrawable(Color.TRANSPARENT)
        d.addLevel(0, 0, empty)
        d.setBounds(0, 0, 0, 0)
        d
    }

    // Uses FROM_HTML_MODE_COMPACT from API 24 onward and the older overload below that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, imageGetter, null)
    } else {
        this.text = Html.fromHtml(text, imageGetter, null)
    }

    // Runs after the text is set, because Linkify scans whatever text the view currently holds.
    Linkify.addLinks(this, Linkify.ALL)
}
