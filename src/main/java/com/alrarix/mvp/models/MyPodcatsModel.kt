/*
 * Supplies the downloaded podcast list, answering from an in-memory cache when it holds a list and
 * otherwise asking the downloads database; clearCache empties that cache and drops its singleton.
 */
package com.alrarix.mvp.models

import android.content.Context

import com.alrarix.downloads.DbInterfaceImpl
import com.alrarix.interfaces.GenericCallback
import com.alrarix.interfaces.mvp.MyPodcastsMVP
import com.alrarix.models.Podcast

class MyPodcatsModel(context: Context) : BaseModel(context), MyPodcastsMVP.Model {

    override fun getDownloadedPodcasts(
        callback: GenericCallback<List<Podcast>>
    ) {
        // Nothing in this class fills podcasts, and database results are not written back, so
        // every call queries the database unless other code sets the cache.
        Cache.getMyPodcast().podcasts?.let {
            callback.onSuccess(it)
        } ?: run {
            DbInterfaceImpl.getInstance().getDownloadedPodcasts { podcasts ->
                callback.onSuccess(podcasts)
            }
        }
    }

    override fun clearCache() {
        Cache.getMyPodcast().podcasts = null
        Cache.setInstance(null)
    }

    class Cache {
        var podcasts: List<Podcast>? = null
        companion object {
            private var instance: Cache? = null
            fun getInstance() = instance
            fun setInstance(instance: Cache?) {
                Companion.instance = instance
            }

            fun getMyPodcast ():Cache {
                if (instance == null) instance = Cache()
                return instance as Cache
            }
        }
    }
}
