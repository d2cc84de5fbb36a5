/*
 * Parcelable content group for a catalogue item, carrying titles, descriptions, many image
 * variants, timing, season and episode numbers, and live and rating fields. Only id, title, the
 * medium image and the provider code feed the abstract getters; the provider code also serves as
 * the addon value, and the status is fixed. writeToParcel and the Parcel constructor must list
 * every field in the same order and with the same primitive types, because CREATOR relies on them
 * to rebuild the object.
 */
package com.alrarix.models

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * Declares no primary constructor; the only constructor builds the object from a Parcel.
 */
open class AddonContentGroupVO : AbstractAddonContentGroup {
    /**
     * The text fields start empty, so a getter returns an empty string rather than null until a
     * value is assigned; reading from a Parcel replaces them.
     */
    private var id: String = ""
    private var title: String = ""
    private var title_episode: String = ""
    private var title_uri: String = ""
    private var title_original: String = ""
    private var description: String = ""
    private var description_large: String = ""
    private var short_description: String = ""
    private var image_large: String = ""
    private var image_medium: String = ""
    private var image_small: String = ""
    private var image_still: String = ""
    private var image_background: String = ""
    private var url_imagen_t1: String = ""
    private var url_imagen_t2: String = ""
    private var image_base_horizontal: String = ""
    private var image_base_vertical: String = ""
    private var image_base_square: String = ""
    private var image_clean_horizontal: String = ""
    private var image_clean_vertical: String = ""
    private var image_clean_square: String = ""
    private var image_sprites: String = ""
    private var image_frames: String = ""
    private var image_trickplay: String = ""
    private var image_external: String = ""
    private var duration: String = ""
    private var date: String = ""
    private var year: String = ""
    private var preview: String = ""
    private var season_number: String = ""
    private var episode_number: String = ""
    private var format_types: String = ""
    private var live_enabled: String = ""
    private var live_type: String = ""
    private var live_ref: String = ""
    private var timeshift: String = ""
    /**
     * The only float field; it is written with writeFloat and read with readFloat at the same
     * position.
     */
    private var votes_average: Float = 0f
    private var rating_code: String = ""
    private var proveedor_name: String = ""
    private var proveedor_code: String = ""
    private var resource_name: String = ""
    private var rollingcreditstime: String = ""
    private var rollingcreditstimedb: String = ""
    /**
     * Travels through the Parcel as a single byte, not as a string.
     */
    private var isIs_series: Boolean = false
    private var channel_number: String = ""

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each readString result goes
     * through toString(), so a null string in the Parcel is stored as the text "null".
     */
    constructor(parcel: Parcel) {
        // Assigned through the open setter, so a subclass override of setId runs during
        // construction, before the subclass's own property initialisers.
        setId(parcel.readString().toString())
        title = parcel.readString().toString()
        title_episode = parcel.readString().toString()
        title_uri = parcel.readString().toString()
        title_original = parcel.readString().toString()
        description = parcel.readString().toString()
        description_large = parcel.readString().toString()
        short_description = parcel.readString().toString()
        image_large = parcel.readString().toString()
        image_medium = parcel.readString().toString()
        image_small = parcel.readString().toString()
        image_still = parcel.readString().toString()
        image_background = parcel.readString().toString()
        url_imagen_t1 = parcel.readString().toString()
        url_imagen_t2 = parcel.readString().toString()
        image_base_horizontal = parcel.readString().toString()
        image_base_vertical = parcel.readString().toString()
        image_base_square = parcel.readString().toString()
        image_clean_horizontal = parcel.readString().toString()
        image_clean_vertical = parcel.readString().toString()
        image_clean_square = parcel.readString().toString()
        image_sprites = parcel.readString().toString()
        image_frames = parcel.readString().toString()
        image_trickplay = parcel.readString().toString()
        image_external = parcel.readString().toString()
        duration = parcel.readString().toString()
        date = parcel.readString().toString()
        year = parcel.readString().toString()
        preview = parcel.readString().toString()
        season_number = parcel.readString().toString()
        episode_number = parcel.readString().toString()
        format_types = parcel.readString().toString()
        live_enabled = parcel.readString().toString()
        live_type = parcel.readString().toString()
        live_ref = parcel.readString().toString()
        timeshift = parcel.readString().toString()
        // Must stay between timeshift and rating_code to match the writeFloat in writeToParcel.
        votes_average = parcel.readFloat()
        rating_code = parcel.readString().toString()
        proveedor_name = parcel.readString().toString()
        // Like id, this goes through an open setter, so an override sees the value during
        // construction.
        setProveedor_code(parcel.readString().toString())
        resource_name = parcel.readString().toString()
        rollingcreditstime = parcel.readString().toString()
        rollingcreditstimedb = parcel.readString().toString()
        // Any non-zero byte counts as true; writeToParcel emits 1 or 0.
        isIs_series = parcel.readByte() != 0.toByte()
        channel_number = parcel.readString().toString()
    }

    override fun getId(): String {
        return id
    }

    override fun getTittle(): String {
        return title
    }

    /**
     * Of the many image variants, only image_medium is exposed as the group image.
     */
    override fun getImage(): String {
        return image_medium
    }

    /**
     * The addon value is whatever getProveedor_code returns, so the two change together; for
     * example, proveedor_code "abc" gives addon "abc".
     */
    override fun getAddon(): String {
        return getProveedor_code()
    }

    override fun getProveedor_code(): String {
        return proveedor_code
    }

    open fun setId(id: String) {
        this.id = id
    }

    fun setIs_series(is_series: Boolean) {
        isIs_series = is_series
    }

    open fun setProveedor_code(proveedor_code: String) {
        this.proveedor_code = proveedor_code
    }

    /**
     * Returns ONLINE regardless of the item's fields, including live_enabled.
     */
    override fun getStatus(): String {
        return "ONLINE"
    }

    /**
     * Uses getId() and getProveedor_code() instead of the fields, so subclass overrides decide
     * what is written in those two slots; nameHeader from the base class is not written and reads
     * back empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(getId())
        parcel.writeString(title)
        parcel.writeString(title_episode)
        parcel.writeString(title_uri)
        parcel.writeString(title_original)
        parcel.writeString(description)
        parcel.writeString(description_large)
        parcel.writeString(short_description)
        parcel.writeString(image_large)
        parcel.writeString(image_medium)
        parcel.writeString(image_small)
        parcel.writeString(image_still)
        parcel.writeString(image_background)
        parcel.writeString(url_imagen_t1)
        parcel.writeString(url_imagen_t2)
        parcel.writeString(image_base_horizontal)
        parcel.writeString(image_base_vertical)
        parcel.writeString(image_base_square)
        parcel.writeString(image_clean_horizontal)
        parcel.writeString(image_clean_vertical)
        parcel.writeString(image_clean_square)
        parcel.writeString(image_sprites)
        parcel.writeString(image_frames)
        parcel.writeString(image_trickplay)
        parcel.writeString(image_external)
        parcel.writeString(duration)
        parcel.writeString(date)
        parcel.writeString(year)
        parcel.writeString(preview)
        parcel.writeString(season_number)
        parcel.writeString(episode_number)
        parcel.writeString(format_types)
        parcel.writeString(live_enabled)
        parcel.writeString(live_type)
        parcel.writeString(live_ref)
        parcel.writeString(timeshift)
        // Written as a float at this exact slot; moving it breaks the readFloat in the
        // constructor.
        parcel.writeFloat(votes_average)
        parcel.writeString(rating_code)
        parcel.writeString(proveedor_name)
        parcel.writeString(getProveedor_code())
        parcel.writeString(resource_name)
        parcel.writeString(rollingcreditstime)
        parcel.writeString(rollingcreditstimedb)
        // Booleans go out as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isIs_series) 1 else 0)
        parcel.writeString(channel_number)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, the form that Android's Parcelable
         * lookup expects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AddonContentGroupVO> = object : Parcelable.Creator<AddonContentGroupVO> {
            // Builds a new group through the Parcel constructor.
            override fun createFromParcel(parcel: Parcel): AddonContentGroupVO? {
                return AddonContentGroupVO(parcel)
            }

            override fun newArray(size: Int): Array<AddonContentGroupVO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
