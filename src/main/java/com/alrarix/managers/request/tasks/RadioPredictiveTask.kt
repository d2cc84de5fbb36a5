/*
 * Builds a request that starts a radio from either an artist id or a genre id, and turns the JSON
 * array reply into a track list. getUrl puts the seed segment chosen by type between the fixed
 * path and the app, country and language segments. processResponse parses the reply with Gson,
 * using the custom TrackVO adapter.
 */
package com.alrarix.managers.request.tasks

import android.content.Context

import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.models.TrackVO
import com.alrarix.models.deserializers.RadioPredictiveSerializer
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.Instrumented

import org.json.JSONArray

@Instrumented
class RadioPredictiveTask(context: Context, @field:TypePrediction private val type: Int, private val idPrediction: String?) : AbstractRequestTask<ArrayList<TrackVO>>(context) {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class TypePrediction {
        companion object {
            var TYPE_ARTIST = 0
            var TYPE_GENRE = 1
        }
    }

    override fun getMethod(): Int {
        return 0
    }

    override fun getUrl(): String {
        val url = StringBuilder(RequestMusicManager.getApiEndPoint())
        url.append("radio/startRadio")

        addTypeRequest(url)

        return url.append("/appId/").append("YOUR_APP_ID")
                .append("/ct/").append(getCountryCode())
                .append("/lang/").append(getLanguage())
                .toString()
    }

    /**
     * Appends the seed segment. A type that matches neither constant adds nothing, so the URL goes
     * straight to the appId part. For example, type 1 with id "42" gives
     * ".../radio/startRadio/idGenre/42/appId/...". A null id is appended as the text "null".
     */
    private fun addTypeRequest(url: StringBuilder) {
        if (type == TypePrediction.TYPE_ARTIST) {
            url.append("/idArtist/").append(idPrediction)
        } else if (type == TypePrediction.TYPE_GENRE) {
            url.append("/idGenre/").append(idPrediction)
        }
    }

    @Throws(Exception::class)
    override fun processResponse(response: String): ArrayList<TrackVO>? {
        val json = JSONArray(response)

        // An empty array counts as a failure and throws. A reply that is not a JSON array has
        // already failed in the JSONArray constructor.
        return if (json.length() > 0) {
            val gsonBuilder = GsonBuilder().registerTypeAdapter(TrackVO::class.java, RadioPredictiveSerializer())
            val listType = object : TypeToken<List<TrackVO>>() {

            }.type

            // The array is written back to text so that Gson applies RadioPredictiveSerializer to
            // every element.
            gsonBuilder.create().fromJson(json.toString(), listType)
        } else
            throw Exception()
    }

    companion object {
        @JvmStatic
        val REQUEST_TAG: String = RadioPredictiveTask::class.java.simpleName
    }
}
