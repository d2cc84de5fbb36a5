package com.alrarix.recommendation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A music genre of the genre grid and the genre homes: its alias (id), display name and image.
 */
@Parcelize
data class Genre(
    val id: String?,
    val title: String?,
    val imageUrl: String?
) : Parcelable {
    constructor(id: String?) : this(id, null, null)
}
