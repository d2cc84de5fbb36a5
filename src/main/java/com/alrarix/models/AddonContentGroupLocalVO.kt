/*
 * Parcelable content group built from five strings. Getters and open setters expose the fields,
 * and writeToParcel and the Parcel constructor move them through a Parcel in a fixed order, with
 * CREATOR doing the rebuilding.
 */
package com.alrarix.models

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

open class AddonContentGroupLocalVO(private var id: String, private var tittle: String, private var image: String
                                    , private var addon: String, private var status: String) : AbstractAddonContentGroup(), Parcelable {

    override fun getId(): String {
        return id
    }

    override fun getTittle(): String {
        return tittle
    }

    override fun getImage(): String {
        return image
    }

    override fun getAddon(): String {
        return addon
    }

    override fun getStatus(): String {
        return status
    }

    open fun setAddon(addon: String) {
        this.addon = addon
    }

    open fun setId(id: String) {
        this.id = id
    }

    open fun setImage(image: String) {
        this.image = image
    }

    open fun setStatus(status: String) {
        this.status = status
    }

    open fun setTittle(tittle: String) {
        this.tittle = tittle
    }

    /**
     * Writes the five strings in the order the Parcel constructor reads them, so changing one side
     * without the other shifts every field. nameHeader is not written, so it comes back empty
     * after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(getId())
        parcel.writeString(getTittle())
        parcel.writeString(getImage())
        parcel.writeString(getAddon())
        parcel.writeString(getStatus())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reports an empty provider code for this group.
     */
    override fun getProveedor_code(): String {
        return ""
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when it recreates the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddonContentGroupLocalVO> {
            override fun createFromParcel(parcel: Parcel): AddonContentGroupLocalVO? {
                return AddonContentGroupLocalVO(parcel)
            }

            override fun newArray(size: Int): Array<AddonContentGroupLocalVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads id, title, image, addon and status in write order; a null string read back becomes the
     * text "null" through toString().
     */
    constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString()) {
    }
}
