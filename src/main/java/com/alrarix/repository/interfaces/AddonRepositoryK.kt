/*
 * Declares how addons are loaded: an addon's CMS data, its content, and content groups by id, each
 * answering through OnCallbackRepository.
 */
package com.alrarix.repository.interfaces

import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonContentVO
import com.alrarix.models.AddonVO
import com.alrarix.repository.interfaces.BaseRepository.OnCallbackRepository

interface AddonRepositoryK : BaseRepository {
    fun getAddonCMS(
        addonCMSVO: AddonVO,
        callback: OnCallbackRepository<AddonVO>
    )

    fun getAddonContent(
        addonContentVO: AddonContentVO,
        callback: OnCallbackRepository<AddonContentVO>
    )

    /**
     * Unlike the other two, this takes a bare id and answers with a list of groups.
     */
    fun getAddonContentById(
        id: String,
        callback: OnCallbackRepository<List<AddonContentGroupVO>>
    )
}
