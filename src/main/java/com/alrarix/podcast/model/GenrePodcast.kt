/*
 * A parcelable genre value whose four constructor strings define its equality, plus a mutable
 * position field.
 */
package com.alrarix.podcast.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GenrePodcast(
    val name: String,
    val key: String,
    val backgroundStart: String,
    val backgroundEnd: String
): Parcelable {
    var position = 0

    companion object {
        @JvmStatic
        val ID: String = GenrePodcast::class.java.simpleName
        @JvmStatic
        val LIST: String = GenrePodcast::class.java.simpleName + "LIST"
    }
}
