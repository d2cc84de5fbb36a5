/*
 * Declares the contract for storing and reading an addon's recently played entry locally and for
 * loading an addon's details by group ID, each reported through a callback.
 */
package com.alrarix.repository.interfaces

import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO

interface AddonDetailsRepository : BaseRepository {
    fun insertAddonContentLocal(
        content: AddonsRecentlyPlayedEntity,
        callback: AddonsRecentlyPlayedRepositoryK.InsertAddonsRecentlyPlayedCallback
    )

    /**
     * The callback's type allows a null entity, so callers must handle a null result.
     */
    fun getAddonContentLocal(groupID:String, callback: OnAddonDetailsCallback<AddonsRecentlyPlayedEntity?>)

    fun getAddonDetail(groupID: String, callback: OnAddonDetailsCallback<AddonDetailsVO>)
}
