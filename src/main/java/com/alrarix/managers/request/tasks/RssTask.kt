/*
 * Turns an RSS podcast feed into a filled-in Podcast with its episode list, fetching through the
 * AbstractRequestTask base class. The constructor's Podcast supplies the feed URL and show id, and
 * processResponse writes the channel's title, description, author, subtitle, image and iTunes
 * categories back into that same object. A pull-parser loop tracks whether it is inside an item:
 * channel-level end tags fill the podcast, and item-level end tags fill the current Episode.
 * Caching is on only when the configured podcastDetailCache value is positive.
 */
package com.alrarix.managers.request.tasks

import android.content.Context
import com.alrarix.extensionfunctions.getDurationFormat
import com.alrarix.managers.ApaManager
import com.alrarix.models.Episode
import com.alrarix.models.Podcast
import com.alrarix.models.exceptions.EmptyPodcastException
import com.alrarix.models.exceptions.InvalidFeedUrlPodcastException
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The podcast passed in is the object that processResponse fills in and returns.
 */
class RssTask(context: Context, private var podcast: Podcast): AbstractRequestTask<Podcast>(context) {

    /**
     * Set from configuration in init and read by getExpiration and useCache.
     */
    private var timeCache = 0
    //region override methods

    override fun getUrl(): String{
        // Falls back to an empty string when the podcast has no feedUrl.
        return podcast?.feedUrl ?: ""
    }

    override fun getExpiration(): Long{
        // The five-minute default is always replaced by timeCache, so the result is the configured
        // podcastDetailCache value, or 0 when it is missing.
        var expirationCache = 1000L * 60L * 5L // 5 minutes
        try{
            expirationCache = timeCache.toLong()
        }catch (ex:Exception){}
        return expirationCache
    }

    override fun useCache(): Boolean {
        // A zero or negative configured value turns caching off.
        return timeCache > 0
    }

    override fun getMethod(): Int {
        return 0
    }

    //endregion override methods

    init {
        // Runs after the field initializer, so any missing link in the ApaManager, metadata or
        // podcastConfig chain leaves timeCache at 0 and caching off.
        timeCache = ApaManager.mInstance?.metadata?.podcastConfig?.podcastDetailCache ?: 0
    }

    /**
     * Builds the date part of an episode id: a parseable RFC-822 style pubDate becomes epoch
     * milliseconds as a string, an empty one becomes "_unknown", and anything else is kept with
     * its whitespace removed, e.g. "Ep 12" becomes "Ep12".
     */
    private fun getDateEpisode(pubDate: String): String {
        return try {
            val dateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
            dateFormat.parse(pubDate).time.toString()
        } catch (e: Exception) {
            if (pubDate.isEmpty()) {
                "_unknown"
            } else {
                pubDate.filterNot { it.isWhitespace() }
            }
        }
    }

    /**
     * Get xml to object
     */
    override fun processResponse(response: String?): Podcast{
        // Any other exception, including EmptyPodcastException, leaves this method unchanged; only
        // XmlPullParserException is turned into InvalidFeedUrlPodcastException.
        var eventType: Int
        try {
            val idPodcast = podcast.showId
            val episodes = ArrayList<Episode>()
            // Counts accepted episodes only, so rejected items leave no gap in the 0, 1, 2 order
            // positions.
            var orderInt = 0
            var inEntry = false
            // Set when any item is dropped for a missing URL or an unsupported media type.
            var isEx = false
            var episode: Episode? = null
            val categoryList = ArrayList<String>()
            // Holds the most recent TEXT event, which END_TAG handling reads as the content of the
            // element being closed.
            var text: String? = null
            val factory = XmlPullParserFactory.newInstance()
            // Needed so that xpp.prefix reports "itunes" for tags such as itunes:category and
            // itunes:image.
            factory.isNamespaceAware = true
            val xpp = factory.newPullParser()
            xpp.setInput((StringReader(response)))
            eventType = xpp.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val name = xpp.name
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if (name.equals("item", ignoreCase = true)) {
                            episode = Episode()
                            inEntry = true
                        }
                        // The iTunes categories are collected only outside items, so they belong
                        // to the channel.
                        if (!inEntry && name.equals("category", true) && xpp.prefix == "itunes") {
                            try {
                                val category: String = xpp.getAttributeValue(null, "text")
                                categoryList.add(category)
                                // Advances the parser past the category tag before the loop's own
                                // next() call.
                                xpp.nextTag()
                            } catch (e: Exception) {}
                        }else if (inEntry && name.equals("enclosure", ignoreCase = true)) {
                            try {
                                episode!!.contentType = xpp.getAttributeValue("", "type")
                                episode.url = xpp.getAttributeValue("", "url")
                            } catch (e: Exception) {}
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (name.equals("item", ignoreCase = true)) {
                            inEntry = false
                            if (episode != null) {
                                // With show id "abc" and an unparseable pubDate "Ep 1", the
                                // episode id becomes "abc_Ep1".
                                episode.idEpisode = idPodcast + "_" + getDateEpisode(episode.pubDate)
                                // Keeps only items that have a URL and one of the four audio
                                // content types; any other item is skipped and marks isEx.
                                if (episode.url.isNullOrEmpty() ||
                                    (episode.contentType != Episode.AUDIO_M4A && episode.contentType != Episode.AUDIO_MPEG
                                            && episode.contentType != Episode.AUDIO_MP4 && episode.contentType != Episode.AUDIO_MP3)
                                ){
                                    isEx = true
                                } else {

                                    episode.podcastId = podcast?.showId.orEmpty()
                                    episode.podcast = podcast?.title.orEmpty()
                                    episode.orderPosition = orderInt
                                    // Episodes take the channel categories gathered so far, joined
                                    // with ", ".
                                    if(!podcast?.category.isNullOrEmpty()){
                                        episode.categoryPodcast = podcast.category!!
                                    }
                                    if(episode.image.isNullOrEmpty()) {
                                        episode.image = podcast?.imageUrl
                                    }
                                    orderInt++
                                    episodes.add(episode)
                                }
                            }
                        }

                        // Recomputed on every end tag, so the podcast's category always reflects
                        // the categories collected up to that point.
                        podcast.category = if(categoryList.isEmpty()){
                            ""
                        }else{
                            categoryList.joinToString(", ")
                        }

                        if (!inEntry) {
                            when {
                                name.equals("title", ignoreCase = true) -> podcast.title = text.toString()
                                name.equals("description", ignoreCase = true) -> podcast.description = text.toString()
                                name.equals("image", ignoreCase = true) && xpp.prefix == "itunes" -> {
                                    try {
                                        // Sets the channel image only when the existing imageUrl
                                        // is empty, so an image already set is kept.
                                        if(podcast.imageUrl!!.isEmpty()) {
                                            podcast.imageUrl = xpp.getAttributeValue("", "href")
                                        }
                                    } catch (e: Exception) {}
                                }
                                name.equals("subtitle", ignoreCase = true) -> podcast.subtitle = text.toString()
                                name.equals("author", ignoreCase = true) -> podcast.author = text.toString()
                            }
                        } else {
                            when {
                                name.equals("title", ignoreCase = true) -> episode!!.titleEpisode = text.toString()
                                name.equals("description", ignoreCase = true) -> episode!!.description = text.toString()
                                name.equals("pubDate", ignoreCase = true) -> episode!!.pubDate = text.toString()
                                name.equals("duration", ignoreCase = true) -> {
                                    // A duration that contains a colon is stored as it is;
                                    // otherwise it is formatted by getDurationFormat and the raw
                                    // text is also kept in durationDetail.
                                    if (text.toString().contains(":")) {
                                        episode!!.durationFormatHour = text.toString()
                                    } else {
                                        val durationDetail = text.toString()
                                        episode!!.durationFormatHour = getDurationFormat(durationDetail)
                                        episode.durationDetail = durationDetail
                                    }
                                }
                                name.equals("enclosure", ignoreCase = true) -> {
                                    try {
                                        episode!!.contentType = xpp.getAttributeValue("", "type")
                                        episode.url = xpp.getAttributeValue("", "url")
                                    } catch (ex: Exception) {}
                                }
                                name.equals("image", ignoreCase = true) -> episode!!.image = xpp.getAttributeValue("", "href")
                            }
                        }
                    }
                    XmlPullParser.TEXT -> text = xpp.text
                }
                eventType = xpp.next()
            }
            // A feed with no items at all gives an empty list; the exception is raised only when
            // every item was rejected.
            if(episodes.isEmpty() && isEx){
                throw EmptyPodcastException("Invalid media types")
            }
            podcast.episodes = episodes
        } catch (e: XmlPullParserException) {
            throw InvalidFeedUrlPodcastException("Invalid XML file")
        }
        return podcast
    }

}
