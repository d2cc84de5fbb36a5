/*
 * Loads the list of podcast genres from a URL taken from the genresPodcastConfig of the ApaManager
 * metadata, and expects the body to be a top-level JSON array.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.podcast.model.GenrePodcast
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.gson.GsonSingleton
import org.json.JSONArray

@Instrumented
class GenrePodcastTask(context: Context) : AbstractRequestTask<MutableList<GenrePodcast>?>(context) {
    override fun getMethod(): Int {
        return 0
    }

    override fun getUrl(): String {
        return ApaManager.getInstance().metadata.genresPodcastConfig.carrousels_config
    }

    override fun processResponse(response: String): MutableList<GenrePodcast>? {
        val listGenres = arrayListOf<GenrePodcast>()

        // Each array element is turned back into text and mapped by Gson to GenrePodcast, in
        // order; an empty array "[]" returns an empty list rather than null, and a body that is
        // not an array throws JSONException.
        val array = JSONArray(response)
        val arrayLength = array.length()
        if (arrayLength > 0) {
            var index = 0
            do {
                val genre = GsonSingleton.getInstanceGson().fromJson(
                    array[index].toString(),
                    GenrePodcast::class.java
                )

                listGenres.add(genre)
                ++index
            } while (index < arrayLength)
        }
        return listGenres
    }
}
