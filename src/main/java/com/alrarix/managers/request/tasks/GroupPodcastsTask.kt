/*
 * Fetches podcast groups, optionally filtered by ids, from the podcasts group endpoint and builds
 * GroupPodCast objects with their Podcast lists. getUrl composes the query from two metadata
 * values and the ids. processResponse walks the mobZilla, GroupsPodCasts and GroupPodCast
 * wrappers, maps each group with Gson, then replaces its podcasts with a separately parsed list.
 * At both levels a single object and an array are accepted, so one group or one podcast parses the
 * same as many.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.models.GroupPodCast
import com.alrarix.models.Podcast
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.gson.GsonSingleton
import org.json.JSONArray
import org.json.JSONObject

@Instrumented
public class GroupPodcastsTask(
    context: Context,
    val ids: List<String>?
) :
    AbstractRequestTask<List<GroupPodCast>>(
        context
    ) {

    /**
     * Shortcut for a single id, wrapped in a one-element list.
     */
    constructor(
        context: Context, id: String
    ) : this(context, listOf(id))

    override fun getMethod() = 0

    override fun getUrl(): String {
        val podcastsGroupEndpoint =
            ApaManager.getInstance().metadata.endpointsConfig.podcastsGroupEndpoint
        val partnerToken =
            ApaManager.getInstance().metadata.podcastConfig.partnerToken

        // A null or empty id list leaves out the id parameter; when podcastsGroupEndpoint is null
        // neither branch assigns url, so the value already held by the inherited url field is
        // returned.
        if (ids.isNullOrEmpty()) {
            if (podcastsGroupEndpoint != null) {
                url =
                    "$podcastsGroupEndpoint/index.aspx?partner_token=$partnerToken&callback=json&a=SearchGroupPodcast"
            }
        } else if (podcastsGroupEndpoint != null) {
            // joinToString separates with ", " and the spaces are then stripped, so ["12","34"]
            // gives id=12,34; spaces inside an id are removed too.
            url =
                "$podcastsGroupEndpoint/index.aspx?partner_token=$partnerToken&callback=json&a=SearchGroupPodcast&id=${
                    ids!!.joinToString().replace(" ", "")
                }"
        }

        return url
    }

    override fun processResponse(response: String?): List<GroupPodCast> {
        if (response != null) {
            val jsonObject = JSONObject(response)

            if (jsonObject.has("mobZilla")) {
                val mobZilla = jsonObject.getJSONObject("mobZilla")
                if (mobZilla.has("GroupsPodCasts")) {
                    val groupPodCasts = mobZilla.getJSONObject("GroupsPodCasts")
                    if (groupPodCasts.has("GroupPodCast")) {
                        // jArr starts empty, so a "GroupPodCast" value that is neither an array
                        // nor an object yields an empty list instead of failing.
                        var jArr = JSONArray()
                        val group = groupPodCasts.get("GroupPodCast")
                        if (group is JSONArray) {
                            jArr = groupPodCasts.getJSONArray("GroupPodCast")
                        } else if (group is JSONObject) {
                            jArr.put(groupPodCasts.getJSONObject("GroupPodCast"))
                        }

                        val listGroupPodcast = arrayListOf<GroupPodCast>()
                        val arrayLength = jArr.length()
                        if (arrayLength > 0) {
                            var index = 0
                            do {
                                // Gson maps the group's own fields first; the nested podcasts are
                                // rebuilt below from the same element.
                                val groupPodcast = GsonSingleton.getInstanceGson().fromJson(
                                    jArr[index].toString(),
                                    GroupPodCast::class.java
                                )

                                //Podcasts
                                if (jArr.getJSONObject(index).has("Podcasts")) {
                                    val groupsPodCasts =
                                        jArr.getJSONObject(index).getJSONObject("Podcasts")
                                    // When "Podcasts" or its "Podcast" key is absent, podcasts
                                    // keeps whatever Gson set on the group.
                                    if (groupsPodCasts.has("Podcast")) {
                                        var jArrPodcast = JSONArray()
                                        val pc =
                                            groupsPodCasts.get("Podcast")
                                        if (pc is JSONArray) {
                                            jArrPodcast = groupsPodCasts.getJSONArray("Podcast")
                                        } else if (pc is JSONObject) {
                                            jArrPodcast.put(groupsPodCasts.getJSONObject("Podcast"))
                                        }

                                        val listPodcast = arrayListOf<Podcast>()
                                        val arrayLengthPodcast = jArrPodcast.length()
                                        if (arrayLengthPodcast > 0) {
                                            var indexPodcast = 0
                                            do {
                                                val podcast =
                                                    GsonSingleton.getInstanceGson().fromJson(
                                                        jArrPodcast[indexPodcast].toString(),
                                                        Podcast::class.java
                                                    )

                                                listPodcast.add(podcast)
                                                ++indexPodcast
                                            } while (indexPodcast < arrayLengthPodcast)

                                        }

                                        // Replaces the Gson-mapped podcasts with the list built
                                        // here, which is empty when "Podcast" held neither an
                                        // array nor an object.
                                        groupPodcast.podcasts = listPodcast
                                    }
                                }

                                listGroupPodcast.add(groupPodcast)
                                ++index
                            } while (index < arrayLength)

                        }
                        return listGroupPodcast
                    }
                }

            }
        }

        // Reached when the response is null or any of the three wrapper keys is missing; a present
        // but empty group array returns an empty list instead.
        throw Exception()

    }
}
