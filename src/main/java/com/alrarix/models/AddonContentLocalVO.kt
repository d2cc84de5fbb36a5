/*
 * Local add-on content wrapping a nullable list of local groups, with fixed empty answers for
 * cover and share queries.
 */
package com.alrarix.models

class AddonContentLocalVO(private var groups: List<AddonContentGroupLocalVO>?) : AbstractAddonContent() {
    override fun getGroups(): List<AbstractAddonContentGroup> {
        // Throws NullPointerException when the object was built with a null list.
        return groups!!
    }

    override fun getCoverPhoto(): String = ""
    override fun getCovers(): List<String> = listOf()

    override fun haveMultipleCovers(): Boolean = false
    override fun getShareId(): String = ""
    override fun getShareType(): String? = null
    override fun getShareTitle(): String = ""
    override fun getShareSubtitle(): String = ""
    override fun getShareAnalytic(): String? = null
}
