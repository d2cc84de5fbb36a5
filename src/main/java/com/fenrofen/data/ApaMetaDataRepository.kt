package com.fenrofen.data

import com.alrarix.managers.ApaManager
import javax.inject.Inject

/**
 * Reads the remote configuration (APA) the app downloaded at start-up.
 */
class ApaMetaDataRepository @Inject constructor() {

    /**
     * The text the configuration holds under key.
     */
    fun getApaText(key: String): String = ApaManager.getInstance().metadata.getString(key)
}
