/*
 * Asks the podcast group endpoint for podcasts, either one show by id or a paged, sorted,
 * genre-filtered listing, and maps the JSON reply to Podcast objects. The constructor used decides
 * which fields are set, getUrl turns those fields into the query string, and processResponse walks
 * the nested mobZilla, PodCasts and Podcast keys and converts each entry with Gson.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.models.Podcast
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.gson.GsonSingleton
import org.json.JSONObject

@Instrumented
class SearchPodcastTask: AbstractRequestTask<List<Podcast>> {
    var lang: String? = null
    var id: String? = null
    var page = 0
    var maxCount = 50
    var sort: String? = null
    var genre: String? = null

    /**
     * for search a specific show id
     */
    constructor(context: Context, idParam: String): super(context){
        id = idParam
    }

    /**
     * for search a specific show id with language
     */
    constructor(context: Context, idParam: String, langParam: String): super(context){
        id = idParam
        lang = langParam
    }

    /**
     * for get all podcast or search genre specific
     */
    constructor(context: Context, langParam: String, pageParam: Int = 0, maxCountParam: Int = 50, sortParam: String, genreParam: String): super(context) {
        lang = langParam
        this.page = pageParam
        this.maxCount = maxCountParam
        this.sort = sortParam
        this.genre = genreParam
    }

    /**
     * Set url endpoint
     */
    override fun getUrl(): String {
        val common = ApaManager.getInstance().metadata.endpointsConfig.podcastsGroupEndpoint
        val podcastConfig = ApaManager.getInstance().metadata.podcastConfig
        val partnerToken = podcastConfig.partnerToken
        // When the endpoint is null, the url value already held by the task is returned unchanged.
        if (common != null) {
            val methodName = "SearchPodcast"
            val strlUrl = StringBuilder()
            strlUrl.append(common + "/index.aspx?")
            strlUrl.append("partner_token=" + partnerToken)
            strlUrl.append("&callback=json")
            strlUrl.append("&a=" + methodName)
            // Listing mode adds only the parameters that are set: page only when above 0, and
            // maxcount only when above 0, so the default 0 and 50 give "&maxcount=50" and no page.
            if(id.isNullOrEmpty()) {
                if(!lang.isNullOrEmpty()){
                    strlUrl.append("&language=$lang")
                }
                if(page > 0){
                    strlUrl.append("&page=$page")
                }
                if(maxCount > 0){
                    strlUrl.append("&maxcount=$maxCount")
                }
                if(!sort.isNullOrEmpty()){
                    strlUrl.append("&sort=$sort")
                }
                if(!genre.isNullOrEmpty()){
                    strlUrl.append("&genre=$genre")
                }
            }else {
                // With id "42" and language "en", the query ends in
                // "&a=SearchPodcast&language=en&id=42".
                if(!lang.isNullOrEmpty()) {
                    strlUrl.append("&language=$lang")
                }
                strlUrl.append("&id=$id")
            }
            url = strlUrl.toString()
        }
        return url
    }

    override fun processResponse(response: String?): List<Podcast> {
        val podcastList =  ArrayList<Podcast>()
        if (response != null) {
            // A response that is not valid JSON makes the JSONObject constructor throw; a missing
            // key at any level gives an empty list.
            val jrsp = JSONObject(response)
            if (jrsp.has("mobZilla")) {
                val mobZilla = jrsp.getJSONObject("mobZilla")
                if (mobZilla.has("PodCasts")) {
                    val podCasts = mobZilla.getJSONObject("PodCasts")
                    if (podCasts.has("Podcast")) {
                        // The reply can hold either one Podcast object or an array of them;
                        // optJSONArray returns null for the single-object case.
                        val jsonArray = podCasts.optJSONArray("Podcast")
                        if(jsonArray == null){
                            val jobj = podCasts.getJSONObject("Podcast")
                            val gson = GsonSingleton.getInstanceGson()
                            podcastList.add(gson.fromJson<Podcast>(jobj.toString(), Podcast::class.java))
                        }else{
                            var i = 0
                            val len = jsonArray.length()
                            // The length check keeps the do-while from reading index 0 of an empty
                            // array.
                            if (len > 0) {
                                do {
                                    val gson = GsonSingleton.getInstanceGson()
                                    podcastList.add(gson.fromJson<Podcast>(jsonArray.get(i).toString(), Podcast::class.java))
                                } while (++i < len)
                            }
                        }
                    }
                }
            }
        }
        return podcastList
    }

    override fun getMethod(): Int {
        return 0
    }
}
