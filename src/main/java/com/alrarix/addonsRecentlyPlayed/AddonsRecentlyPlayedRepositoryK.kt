/*
 * Declares the contract for storing and querying addon recently-played entries. Reads, inserts and
 * updates report back through nested callback interfaces instead of return values, while the
 * delete methods report nothing.
 */
package com.alrarix.addonsRecentlyPlayed

import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity

interface AddonsRecentlyPlayedRepositoryK {

    /**
     * Result callback for reads, where T is the returned list or single entity, and either may be
     * null.
     */
    interface AddonsRecentlyPlayedCallback<T> {
        fun onSuccess(response: T)
        fun onError(error: Throwable?)
    }

    interface InsertAddonsRecentlyPlayedCallback {
        fun onSuccess()
        fun onIncompleteData(entity: AddonsRecentlyPlayedEntity?)
        fun onError(error: Throwable?)
    }

    /**
     * Completion-only callback with no error method, used by updateEntity.
     */
    interface SuccessAddonsRecentlyPlayedCallback<T> {
        fun onSuccess()
    }

    fun deleteAllEntities()
    fun deleteEntityInfoById(id: String?)
    fun getAllRecentlyPlayed(userId: String?, addonId: String?, callback: AddonsRecentlyPlayedCallback<List<AddonsRecentlyPlayedEntity?>?>)
    fun getEntityInfoWithMetadataList(addonId: String?, callback: AddonsRecentlyPlayedCallback<List<AddonsRecentlyPlayedEntity?>?>)
    fun getRecentlyPlayedById(contentId: String, callback: AddonsRecentlyPlayedCallback<AddonsRecentlyPlayedEntity?>)
    fun insertRecentlyPlayed(entity: AddonsRecentlyPlayedEntity?, callback: InsertAddonsRecentlyPlayedCallback)
    fun updateEntity(entityInfo: AddonsRecentlyPlayedEntity, callback: SuccessAddonsRecentlyPlayedCallback<Void>)

}
