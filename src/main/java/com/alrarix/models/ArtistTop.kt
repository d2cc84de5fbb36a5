/*
 * Parcelable artist record. Only the selected flag can change after construction.
 */
package com.alrarix.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ArtistTop(val idArtist: String, val name: String, val image: String, var selected: Boolean) : Parcelable
