/*
 * Base for serializable add-on content exposing groups and ShareInfo data.
 */
package com.alrarix.models

import com.alrarix.models.interfaces.ShareInfo
import java.io.Serializable

abstract class AbstractAddonContent : Serializable, ShareInfo {
    abstract fun getGroups(): List<AbstractAddonContentGroup>
}
