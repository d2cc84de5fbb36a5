package com.alrarix.models

class AddonContentLocalVO(private var groups: List<AddonContentGroupLocalVO>?) : AbstractAddonContent() {
    override fun getGroups(): List<AbstractAddonContentGroup> {
        // Throws NullPointerException if the content was built with null groups.
        return groups!!
    }

    /**
     * Local content has no covers or share data: empty strings and an empty list, with null type
     * and analytic.
     */
    override val coverPhoto: String
        get() = ""
    override val covers: List<String>
        get() = listOf()

    override fun haveMultipleCovers(): Boolean = false
    override val shareId: String
        get() = ""
    override val shareType: String?
        get() = null
    override val shareTitle: String
        get() = ""
    override val shareSubtitle: String
        get() = ""
    override val shareAnalytic: String?
        get() = null
}
