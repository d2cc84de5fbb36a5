/*
 * Stores and reads addon recently-played entries through a DAO taken from the shared AppDatabase,
 * and runs every DAO call inside a task handed to BackgroundUtil.executeLongTaskInBackground.
 * Results reach callers only through callbacks, and the two delete methods report nothing back.
 * The entry count read from ApaManager metadata is fixed at construction and only used by
 * updateEntity. Callback threading differs by method: getRecentlyPlayedById posts its results
 * through runOnUiThread, while the list, insert and update methods call back from inside the
 * background task.
 */
package com.alrarix.addonsRecentlyPlayed

import android.content.Context
import com.alrarix.databasemanager.AppDatabase
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedDao
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity
import com.alrarix.managers.ApaManager
import com.alrarix.utils.BackgroundUtil
import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK.AddonsRecentlyPlayedCallback
import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK.InsertAddonsRecentlyPlayedCallback
import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK.SuccessAddonsRecentlyPlayedCallback

class AddonsRecentlyPlayedRepositoryImplK(context: Context) : AddonsRecentlyPlayedRepositoryK {

    private val recentlyPlayedDao: AddonsRecentlyPlayedDao = AppDatabase.getInstance(context).addonsRecentlyPlayedDao()
    /**
     * This is read only once, when the object is built, so later changes to the metadata config
     * are not seen by this instance.
     */
    private var recentItemsNumber = getNumberElements()

    private fun getNumberElements(): Int {
        // Falls back to 25 when the ApaManager singleton, its metadata or recentlyListenedConfig
        // is null; getInstance() is called again for each check rather than kept.
        return if (ApaManager.getInstance() != null && ApaManager.getInstance().metadata != null && ApaManager.getInstance().metadata.recentlyListenedConfig != null)
            ApaManager.getInstance().metadata.recentlyListenedConfig.elementsNumber
        else 25
    }

    /**
     * Fire-and-forget: there is no callback, so callers cannot tell when the rows are gone or
     * whether deleting failed.
     */
    override fun deleteAllEntities() {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                recentlyPlayedDao.deleteAll()
            }
        })
    }

    override fun deleteEntityInfoById(id: String?) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                recentlyPlayedDao.delete(id)
            }
        })
    }

    override fun getAllRecentlyPlayed(userId: String?, addonId: String?, callback: AddonsRecentlyPlayedCallback<List<AddonsRecentlyPlayedEntity?>?>) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                // This goes from a background task to the UI thread and back to the background,
                // because getEntityInfoWithMetadataList schedules its own task for the query.
                BackgroundUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        getEntityInfoWithMetadataList(addonId, callback)
                    }
                })
            }
        })
    }

    override fun getEntityInfoWithMetadataList(addonId: String?, callback: AddonsRecentlyPlayedCallback<List<AddonsRecentlyPlayedEntity?>?>) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                try {
                    // A query exception is passed to onError instead of escaping the task, and
                    // both callbacks fire directly in the background task rather than on the UI
                    // thread.
                    val recentlyPlayedEntities = recentlyPlayedDao.getAllIncomplete(addonId)
                    callback.onSuccess(recentlyPlayedEntities)
                } catch (e: Exception) {
                    callback.onError(e)
                }
            }
        })
    }

    override fun getRecentlyPlayedById(contentId: String, callback: AddonsRecentlyPlayedCallback<AddonsRecentlyPlayedEntity?>) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                try {
                    val recentlyPlayedEntity = recentlyPlayedDao.getById(contentId)
                    // Unlike the list query, both outcomes here are posted through runOnUiThread.
                    BackgroundUtil.runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.onSuccess(recentlyPlayedEntity)
                        }
                    })
                } catch (e: Exception) {
                    BackgroundUtil.runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.onError(e)
                        }
                    })
                }
            }
        })
    }

    override fun insertRecentlyPlayed(entity: AddonsRecentlyPlayedEntity?, callback: InsertAddonsRecentlyPlayedCallback) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                try {
                    // A null entity throws NullPointerException at the !!, and the catch turns
                    // that into onError, so onSuccess only follows an insert that returned.
                    recentlyPlayedDao.insert(entity!!)
                    callback.onSuccess()
                } catch (e: Exception) {
                    callback.onError(e)
                }
            }
        })
    }

    override fun updateEntity(entityInfo: AddonsRecentlyPlayedEntity, callback: SuccessAddonsRecentlyPlayedCallback<Void>) {
        BackgroundUtil.executeLongTaskInBackground(object : BackgroundUtil.LongTask {
            override fun execute() {
                // Passes the count fixed at construction, 25 by default, with the entity; with no
                // catch here, onSuccess is called only if this call returns normally.
                recentlyPlayedDao.updateAndDeleteAddon(entityInfo, recentItemsNumber)
                callback.onSuccess()
            }
        })
    }
}
