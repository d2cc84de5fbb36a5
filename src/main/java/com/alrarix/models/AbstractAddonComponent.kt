/*
 * Base for serializable add-on components pairing a header name with content.
 */
package com.alrarix.models

import java.io.Serializable

abstract class AbstractAddonComponent : Serializable {
    abstract fun getNameHeader(): String
    abstract fun getContent(): AbstractAddonContent
}
