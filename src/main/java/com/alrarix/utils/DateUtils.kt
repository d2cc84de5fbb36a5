/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings into Date, rewrites such strings as day, capitalized month
 * name and year, and compares dates by calendar day. Every formatter is built per call with the
 * default locale and time zone.
 */
package com.alrarix.utils

import android.annotation.SuppressLint

import com.alrarix.common.utils.GeneralLog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    private val TAG = DateUtils::class.java.canonicalName

    /**
     * Both null, through the !! inside try, and non-numeric text yield 0.
     */
    private fun convertDate(date: String?): Int {
        return try {
            date!!.toInt()
        } catch (e: Exception) {
            0
        }
    }

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun getDate(dtExpiration: String?): Date? {
        // Null or empty input returns null without parsing; a parse failure is logged and also
        // returns null.
        if (dtExpiration == null || dtExpiration.isEmpty()) {
            return null
        }
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            dateFormat.parse(dtExpiration)
        } catch (e: Exception) {
            GeneralLog.d(TAG, "getDate $dtExpiration", e)
            null
        }
    }

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun getSimpleDate(expirationDate: String?): String? {
        var expirationInput: String? = expirationDate

        // The full timestamp pattern is tried first, then a date-only one; when neither parses,
        // the input comes back unchanged.
        try {
            var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val simpleDate = dateFormat.parse(expirationDate)
            dateFormat = SimpleDateFormat("dd")
            val dateFormat2 = SimpleDateFormat("MMMM")
            val dateFormat3 = SimpleDateFormat("yyyy")
            if (simpleDate != null) {
                // Only the month name's first letter is uppercased, because some locales give
                // lowercase month names; the rest stays as the locale formats it.
                expirationInput = dateFormat.format(simpleDate) + " " +
                    dateFormat2.format(simpleDate).substring(0, 1).uppercase(Locale.ROOT) + dateFormat2.format(simpleDate).substring(1) + " " + dateFormat3.format(simpleDate)
            }
        } catch (e: Exception) {
            try {
                var dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val simpleDate = dateFormat.parse(expirationDate)
                dateFormat = SimpleDateFormat("dd")
                val dateFormat2 = SimpleDateFormat("MMMM")
                val dateFormat3 = SimpleDateFormat("yyyy")
                if (simpleDate != null) {
                    expirationInput = dateFormat.format(simpleDate) + " " +
                        dateFormat2.format(simpleDate).substring(0, 1).uppercase(Locale.ROOT) + dateFormat2.format(simpleDate).substring(1) + " " + dateFormat3.format(simpleDate)
                }
            } catch (e2: Exception) {
            }

        }

        return expirationInput
    }

    /**
     * Each Date is wrapped in a default-zone Calendar, so the day boundary follows the device time
     * zone.
     */
    @JvmStatic
    fun isSameDay(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        return isSameDay(cal1, cal2)
    }

    @JvmStatic
    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        // Era, year and day of year must all match, so time of day is ignored.
        return cal1[Calendar.ERA] == cal2[Calendar.ERA] &&
            cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
            cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

}
