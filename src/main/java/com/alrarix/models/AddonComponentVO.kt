/*
 * Add-on component holding a URL, a header name that defaults to empty, and content that is set
 * afterwards.
 */
package com.alrarix.models

class AddonComponentVO : AbstractAddonComponent() {
    private var contentValue: AddonContentVO? = null
    var url: String = ""

    private var nameHeaderValue: String = ""

    override fun getNameHeader(): String {
        return nameHeaderValue
    }

    fun setNameHeader(nameHeader: String) {
        this.nameHeaderValue = nameHeader
    }

    fun setContent(content: AddonContentVO?) {
        this.contentValue = content
    }

    /**
     * Narrows the return type to AddonContentVO and throws NullPointerException until setContent
     * supplies a value.
     */
    override fun getContent(): AddonContentVO = contentValue!!
}
