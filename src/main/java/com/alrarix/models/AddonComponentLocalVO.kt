/*
 * Local add-on component whose header name and content are supplied through setters after
 * construction.
 */
package com.alrarix.models

class AddonComponentLocalVO : AbstractAddonComponent() {
    private var nameHeaderValue: String? = null
    private var contentValue: AddonContentLocalVO? = null

    fun setNameHeader(nameHeader: String?) {
        this.nameHeaderValue = nameHeader
    }

    fun setContent(content: AddonContentLocalVO?) {
        this.contentValue = content
    }

    override fun getNameHeader(): String {
        // Throws NullPointerException if read before setNameHeader has been given a non-null
        // value; getContent behaves the same way.
        return nameHeaderValue!!
    }

    override fun getContent(): AbstractAddonContent = contentValue!!
}
