/*
 * Base for add-on content groups that are both Serializable and Parcelable, with abstract getters
 * and a mutable header name that starts empty.
 */
package com.alrarix.models

import android.os.Parcelable
import java.io.Serializable

abstract class AbstractAddonContentGroup : Serializable, Parcelable {
    var nameHeader: String = ""

    abstract fun getId(): String
    abstract fun getTittle(): String
    abstract fun getImage(): String
    abstract fun getAddon(): String
    abstract fun getProveedor_code(): String
    abstract fun getStatus(): String
}
