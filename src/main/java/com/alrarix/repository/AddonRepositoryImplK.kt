/*
 * Loads an addon node and fills each of its components with content, combining network requests
 * with reads from the local recently played store. getAddonCMS fetches the node's component list
 * through AddonCMSTask. Each online component then starts its own AddonContentTask, and each local
 * component reads stored entities that are turned into local group objects. All loads for one node
 * share an AtomicInteger counter, and the caller's success callback fires once the counter equals
 * the number of components. Single content lists can also be fetched by URL or by id, without a
 * node.
 */
package com.alrarix.repository

import android.content.Context

import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryImplK
import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryK
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity
import com.alrarix.managers.request.tasks.AddonCMSTask
import com.alrarix.managers.request.tasks.AddonContentTask
import com.alrarix.models.AbstractAddonComponent
import com.alrarix.models.AddonComponentLocalVO
import com.alrarix.models.AddonComponentVO
import com.alrarix.models.AddonContentGroupLocalVO
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonContentLocalVO
import com.alrarix.models.AddonContentVO
import com.alrarix.models.AddonVO
import com.alrarix.repository.interfaces.AddonRepositoryK
import com.alrarix.repository.interfaces.BaseRepository.OnCallbackRepository
import com.alrarix.utils.BackgroundUtil

import java.util.concurrent.atomic.AtomicInteger

class AddonRepositoryImplK(context: Context): BaseRepositoryImpl(context), AddonRepositoryK {

    private val recentlyPlayedRepository: AddonsRecentlyPlayedRepositoryK = AddonsRecentlyPlayedRepositoryImplK(context)

    override fun getAddonCMS(
        addonCMSVO: AddonVO,
        callback: OnCallbackRepository<AddonVO>
    ) {
        val nodeId = addonCMSVO.nodeId

        getAddonCMSById(nodeId, object: OnCallbackRepository<List<AbstractAddonComponent>> {
            override fun onError(error: Throwable) {
                callback.onError(error)
            }

            // The AddonVO the caller passed in is filled with the components and handed back, so
            // the caller receives its own object, changed.
            override fun onSuccess(data: List<AbstractAddonComponent>?) {
                addonCMSVO.components = data
                callback.onSuccess(addonCMSVO)
            }

        })
    }

    private fun getAddonCMSById(
        nodeId: String,
        callback: OnCallbackRepository<List<AbstractAddonComponent>>
    ) {
        val task = AddonCMSTask(context, nodeId)

        // A new counter is created for each node request, so calls for different nodes never share
        // progress.
        task.onRequestSuccess = { addonCMSVO ->
            val cont = AtomicInteger()
            // A node with no components has nothing to load and is reported at once.
            componentsIsFinished(cont, addonCMSVO, callback)
            for (component in addonCMSVO.components) {
                // Both checks run for every component, and a component of neither type starts no
                // load and adds nothing to the counter.
                if (component is AddonComponentVO) {
                    getAddonContentOnline(component, cont, addonCMSVO, callback)
                }
                if (component is AddonComponentLocalVO) {
                    getAddonContentLocal(component, nodeId, cont, addonCMSVO, callback)
                }
            }
        }

        // A failed node request reports the error and starts no component loads.
        task.onRequestFailed = { error ->
            callback.onError(error)
        }

        sendRequest(task)
    }

    // Reports the components once every one of them has had its content loaded.
    internal fun componentsIsFinished(
        cont: AtomicInteger,
        addonCMSVO: AddonVO,
        callback: OnCallbackRepository<List<AbstractAddonComponent>>
    ) {
        // Example: with three components, the check runs once before any load (0 of 3) and again
        // after each load, and only the third increment makes 3 equal 3 and reports.
        val isFinish = addonCMSVO.components.size == cont.get()
        if (isFinish) {
            callback.onSuccess(addonCMSVO.components)
        }
    }

    private fun getAddonContentOnline(
        component: AddonComponentVO,
        cont: AtomicInteger,
        addonCMSVO: AddonVO,
        callback: OnCallbackRepository<List<AbstractAddonComponent>>
    ) {
        val task = AddonContentTask(context, component.url)

        // The counter is raised before the check, so the last load to finish sees the full count
        // whatever order the loads finish in.
        task.onRequestSuccess = { addonContentVO ->
            cont.getAndIncrement()
            component.setContent(addonContentVO)
            componentsIsFinished(cont, addonCMSVO, callback)
        }

        // A failure reports the error but leaves the counter unchanged, so the node's success
        // report is not made.
        task.onRequestFailed = { error ->
            callback.onError(error)
        }

        sendRequest(task)
    }

    private fun getAddonContentLocal(
        component: AddonComponentLocalVO,
        nodeId: String?,
        cont: AtomicInteger,
        addonCMSVO: AddonVO,
        callback: OnCallbackRepository<List<AbstractAddonComponent>>
    ) {
        // The stored entities are looked up by the node id, not by anything on the component.
        recentlyPlayedRepository.getEntityInfoWithMetadataList(nodeId, object :
            AddonsRecentlyPlayedRepositoryK.AddonsRecentlyPlayedCallback<List<AddonsRecentlyPlayedEntity?>?> {

            override fun onError(error: Throwable?) {
                callback.onError(error)
            }

            override fun onSuccess(response: List<AddonsRecentlyPlayedEntity?>?) {
                // The list comes on the repository's worker thread; it is counted and reported on
                // the UI thread, as the online components are, since the report fills the screen.
                BackgroundUtil.runOnUiThread {
                    cont.getAndIncrement()
                    component.setContent(AddonContentLocalVO(parseLocalEntitiesToVO(response)))
                    componentsIsFinished(cont, addonCMSVO, callback)
                }
            }

        })
    }

    /**
     * Builds one local group for each stored entity, in list order. A null list gives an empty
     * list and null entries are skipped, so three entities with one null give two groups.
     */
    internal fun parseLocalEntitiesToVO(entities: List<AddonsRecentlyPlayedEntity?>?): List<AddonContentGroupLocalVO> {
        val groups: MutableList<AddonContentGroupLocalVO> = mutableListOf()

        if (entities != null) {
            for (entity in entities) {
                if (entity == null) {
                    continue
                }

                val addonGroupVO = parseLocalEntityToVO(entity) ?: continue

                groups.add(addonGroupVO)
            }
        }

        return groups
    }

    /**
     * Copies the stored entity's fields one to one, with no change or check.
     */
    private fun parseLocalEntityToVO(entity: AddonsRecentlyPlayedEntity): AddonContentGroupLocalVO {
        return AddonContentGroupLocalVO(
            id = entity.id,
            tittle = entity.tittle,
            image = entity.image,
            addon = entity.addon,
            status = entity.status
        )
    }

    /**
     * Unlike the component loads, this request uses no counter and passes the groups straight to
     * the callback.
     */
    private fun getAddonContentByUrl(url: String, callback: OnCallbackRepository<List<AddonContentGroupVO>>) {
        val task = AddonContentTask(context, url)

        task.onRequestSuccess = { addonContentVO ->
            callback.onSuccess(addonContentVO.getGroups())
        }

        task.onRequestFailed = { error ->
            callback.onError(error)
        }

        sendRequest(task)
    }

    override fun getAddonContent(
        addonContentVO: AddonContentVO,
        callback: OnCallbackRepository<AddonContentVO>
    ) {
        val url = addonContentVO.url

        // A null URL is passed on as an empty string rather than stopping the call.
        getAddonContentByUrl(url.orEmpty(), object: OnCallbackRepository<List<AddonContentGroupVO>> {
            override fun onError(error: Throwable) {
                callback.onError(error)
            }

            override fun onSuccess(data: List<AddonContentGroupVO>) {
                // The groups are set on the caller's own object, which is then returned through
                // the callback.
                addonContentVO.setGroups(data)
                callback.onSuccess(addonContentVO)
            }
        })
    }

    override fun getAddonContentById(id: String, callback: OnCallbackRepository<List<AddonContentGroupVO>>) {
        // This uses the task constructor that takes the id before the context, unlike the URL form
        // used elsewhere in this file.
        val task = AddonContentTask(id, context)

        task.onRequestSuccess = { addonContentVO ->
            callback.onSuccess(addonContentVO.getGroups())
        }

        task.onRequestFailed = { error ->
            callback.onError(error)
        }

        sendRequest(task)
    }

}
