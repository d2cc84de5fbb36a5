/*
 * Turns taps on home-screen items into analytics events passed to firebaseEngagementUseCase.
 * Content taps each build a new Bundle with content_section, content_id, content_type,
 * content_title, content_position and content_author keys and send it as "select_content". Menu
 * taps use menu_option and menu_position instead and send their own event names. Optional text
 * fields are left out of the bundle when empty rather than sent blank, and most titles are
 * lowercased. The class holds no mutable state, so its methods can be called in any order; only
 * the subscription is read, through user.
 */
package com.fenrofen.domain.usecase.home.new_home

import android.content.Context
import android.os.Bundle

import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.DJ
import com.alrarix.models.GetAppTopsVO
import com.alrarix.models.HomeElement
import com.alrarix.models.PlaylistVO
import com.alrarix.models.Podcast
import com.alrarix.models.TopRadios
import com.alrarix.models.TrackVO
import com.alrarix.models.util.PlaylistModelUtil
import com.alrarix.profile.model.MetadataPlaylist
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.entity.home_recommendations.RecommendedArtist
import com.draralor.imk.model.Event
import com.draralor.imk.model.MySubscription

import javax.inject.Inject

class HomeUseAnalyticImpl @Inject constructor(
    private val firebaseEngagementUseCase: FirebaseEngagementUseCase,
    private val mySubscription: MySubscription
) : HomeUseAnalytic {

    /**
     * Computed again on each read, so it follows the current value of mySubscription.isPreview: a
     * preview subscription gives "free", any other gives "unlimited". Only onButtonGroup reads it.
     */
    val user: String
        get() = if (mySubscription.isPreview) "free" else "unlimited"

    /**
     * Reports the fixed screen name "home" with the caller's context; no bundle is built.
     */
    override fun sendScreenName(context: Context) {
        val screenName = "home"
        firebaseEngagementUseCase.sendScreen(context, screenName)
    }

    /**
     * An empty title or artist name leaves that key out of the bundle instead of sending an empty
     * string. The title is lowercased, but the artist name is sent in its original case.
     */
    override fun onTopTrack(trackVO: TrackVO, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "top songs")
        bundle.putString("content_id", trackVO.id)
        bundle.putString("content_type", "song")

        trackVO.title.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_title", it.lowercase())
            }
        }
        bundle.putInt("content_position", position)

        if (trackVO.artistNameAsString.isNotEmpty()) {
            bundle.putString("content_author", trackVO.artistNameAsString)
        }

        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The author comes from the numeric playlistType. For example, type 4 gives "user playlist",
     * and type 1 or any other value gives the other fixed label. Unlike onMoodClick, this method
     * always sets content_author.
     */
    override fun onTopPlaylist(playlist: PlaylistVO, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "top playlists")
        bundle.putString("content_id", playlist.id.toString())
        bundle.putString("content_type", "playlist")
        bundle.putString("content_title", playlist.title.lowercase())
        bundle.putInt("content_position", position)

        if (playlist.playlistType == 4) {
            bundle.putString("content_author", "user playlist")
        } else {
            bundle.putString("content_author", "claro musica")
        }

        firebaseEngagementUseCase.sendEvent("select_content", bundle)
    }

    /**
     * Here playlistType is a string compared with PlaylistModelUtil.getTypePlaylist(4), not the
     * number 4. When that string is empty, content_author is left out entirely instead of falling
     * back to the other label.
     */
    override fun onMoodClick(moodsBean: GetAppTopsVO.MoodsBean, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "moods and moments")
        bundle.putString("content_id", moodsBean.id.toString())
        bundle.putString("content_type", "playlist")
        moodsBean.title.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_title", it.lowercase())
            }
        }

        bundle.putInt("content_position", position)

        moodsBean.playlistType.let {
            if (it.isNotEmpty()) {
                if (PlaylistModelUtil.getTypePlaylist(4) == it) {
                    bundle.putString("content_author", "user playlist")
                } else {
                    bundle.putString("content_author", "claro musica")
                }
            }
        }

        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * Uses the same id, title and author rules as onTopPlaylist; only content_section differs, so
     * reports from the two sections can be told apart.
     */
    override fun onRecommendationPlaylist(playlist: PlaylistVO, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "playlists for you")
        bundle.putString("content_id", playlist.id.toString())
        bundle.putString("content_type", "playlist")
        bundle.putString("content_title", playlist.title.lowercase())
        bundle.putInt("content_position", position)

        if (playlist.playlistType == 4) {
            bundle.putString("content_author", "user playlist")
        } else {
            bundle.putString("content_author", "claro musica")
        }

        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The lowercased artist name fills both content_title and content_author, while content_id
     * carries idArtist unchanged.
     */
    override fun onArtistsAndSimilar(recommendedArtist: RecommendedArtist, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "recommended artists")
        bundle.putString("content_id", recommendedArtist.idArtist)
        bundle.putString("content_type", "artist")
        bundle.putString("content_title", recommendedArtist.name.lowercase())
        bundle.putInt("content_position", position)
        bundle.putString("content_author", recommendedArtist.name.lowercase())
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * content_id is the podcast's showId. The title is lowercased and the author keeps its case,
     * and each is left out when empty.
     */
    override fun onPodcast(podcast: Podcast, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "top podcasts")
        bundle.putString("content_id", podcast.showId)
        bundle.putString("content_type", "podcast")

        podcast.title.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_title", it.lowercase())
            }
        }

        bundle.putInt("content_position", position)

        podcast.author.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_author", podcast.author)
            }
        }

        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The title comes from getTittle() and is always lowercased. content_author is set only when
     * nameHeader is non-null; an empty header is still sent, as an empty string.
     */
    override fun onAddonRecommendation(
        addonContentGroupVO: AbstractAddonContentGroup,
        position: Int
    ) {
        val bundle = Bundle()
        bundle.putString("content_section", "addons")
        bundle.putString("content_id", addonContentGroupVO.getId())
        bundle.putString("content_type", "addons")
        bundle.putString(
            "content_title",
            addonContentGroupVO.getTittle().lowercase()
        )
        bundle.putInt("content_position", position)
        if (addonContentGroupVO.nameHeader != null) {
            bundle.putString(
                "content_author",
                addonContentGroupVO.nameHeader.lowercase()
            )
        }
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The addon id is the only input, so its lowercased form fills content_id, content_title and
     * content_author alike. For example, "Music" becomes "music" in all three keys.
     */
    override fun onAddonService(addonId: String, position: Int) {
        addonId.lowercase().let {

            val bundle = Bundle()
            bundle.putString("content_section", "addons")
            bundle.putString("content_id", addonId.lowercase())
            bundle.putString("content_type", "addons")
            bundle.putString(
                "content_title",
                addonId.lowercase()
            )
            bundle.putInt("content_position", position)

            bundle.putString(
                "content_author",
                addonId.lowercase()
            )

            firebaseEngagementUseCase.sendEvent(
                "select_content",
                bundle
            )
        }
    }

    /**
     * The profile is reported with content_type "user profile" and content_id dj.userId, and the
     * lowercased DJ name serves as both title and author.
     */
    override fun onDJ(dj: DJ, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "dj")
        bundle.putString("content_id", dj.userId)
        bundle.putString("content_type", "user profile")
        bundle.putString("content_title", dj.name.lowercase())
        bundle.putInt("content_position", position)
        bundle.putString(
            "content_author",
            dj.name.lowercase()
        )
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The id is turned into a string and lowercased. The author joins band and dial with a space,
     * so band "FM" and dial "98.5" give "fm 98.5". The title is left out when the name is empty.
     */
    override fun onRadio(topRadios: TopRadios, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "top radios")
        bundle.putString("content_id", topRadios.id.toString().lowercase())
        bundle.putString("content_type", "radio")
        if (topRadios.name.isNotEmpty()) {
            bundle.putString("content_title", topRadios.name.lowercase())
        }
        bundle.putInt("content_position", position)
        bundle.putString(
            "content_author",
            "${topRadios.band} ${topRadios.dial}".lowercase()
        )
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * Apart from content_section and content_position, every key depends on entidade being
     * non-null and non-empty. content_type is the lowercased entidade, but the branches compare
     * the raw value case-sensitively. So "Playlist" is sent as type "playlist" yet takes the final
     * branch, which uses id and title and adds no author.
     */
    override fun onBannerClick(banner: GetAppTopsVO.BannersBean, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "banner")
        banner.entidade?.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_type", it.lowercase())
                if (banner.entidade == "playlist") {
                    bundle.putString("content_author", "claro musica")
                }
                // In the playlist branch the banner url, lowercased, is used as content_title, and
                // the id is lowercased too.
                if (banner.entidade == "playlist") {
                    bundle.putString("content_id", banner.id.lowercase())
                    if (banner.url.isNullOrEmpty().not())
                        bundle.putString(
                            "content_title",
                            banner.url.lowercase()
                        )
                } else if (banner.entidade == "album") {
                    bundle.putString(
                        "content_id",
                        banner.albumId.toString().lowercase()
                    )
                    if (banner.albumNome_original.isNullOrEmpty().not())
                        bundle.putString(
                            "content_title",
                            banner.albumNome_original.lowercase()
                        )
                } else {
                    bundle.putString("content_id", banner.id)
                    if (banner.title.isNullOrEmpty().not())
                        bundle.putString(
                            "content_title",
                            banner.title.lowercase()
                        )
                }
            }
        }
        bundle.putInt("content_position", position)
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The caller's title becomes content_section. When it is null or empty, the event has no
     * section at all.
     */
    override fun onHighlightClick(
        listBean: GetAppTopsVO.HighlightsBean.HighlightsType,
        position: Int,
        title: String?
    ) {
        val bundle = Bundle()
        title?.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_section", it.lowercase())
            }
        }

        bundle.putString("content_id", listBean.id)
        // The check is case-sensitive against "Playlist". Any other type, including null, is
        // reported as "album" and gets no content_author.
        if ("Playlist" == listBean.type) {
            bundle.putString("content_type", "playlist")
            bundle.putString("content_author", "claro musica")
        } else {
            bundle.putString("content_type", "album")
        }
        bundle.putString("content_title", listBean.title.lowercase())

        bundle.putInt("content_position", position)
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The id is albumId converted to a string, and the title is left out when albumNome_original
     * is empty.
     */
    override fun onAlbum(topAlbumsBean: GetAppTopsVO.TopAlbumsBean, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "album")
        bundle.putString("content_id", topAlbumsBean.albumId.toString())
        bundle.putString("content_type", "album")
        topAlbumsBean.albumNome_original.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_title", it.toString().lowercase())
            }
        }

        bundle.putInt("content_position", position)
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * Uses the same album fields as onAlbum, but under the "release eps" section.
     */
    override fun onRelease(releasesBean: GetAppTopsVO.ReleasesBean, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "release eps")
        bundle.putString("content_id", releasesBean.albumId.toString())
        bundle.putString("content_type", "album")
        releasesBean.albumNome_original.let {
            if (it.isNotEmpty()) {
                bundle.putString("content_title", it.toString().lowercase())
            }
        }
        bundle.putInt("content_position", position)
        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * Sends a separate "select_menu_header" event. It carries the lowercased option title, its
     * position and the user value, so the report shows "free" or "unlimited" at tap time.
     */
    override fun onButtonGroup(homeElement: HomeElement.Option, position: Int) {
        val bundle = Bundle()
        bundle.putString("menu_option", homeElement.title.lowercase())
        bundle.putInt("menu_position", position)
        bundle.putString("user_type", user)
        firebaseEngagementUseCase.sendEvent(
            "select_menu_header",
            bundle
        )
    }

    /**
     * The position is fixed at 1 whatever the layout, and unlike onButtonGroup no user_type is
     * attached.
     */
    override fun buttonArtist() {
        val bundle = Bundle()
        bundle.putString("menu_option", "favorite artists")
        bundle.putInt("menu_position", 1)
        firebaseEngagementUseCase.sendEvent(
            "select_menu_artists",
            bundle
        )
    }

    /**
     * content_type is always the raw entityType in both branches. content_author is set only when
     * that type is exactly "playlist" and the item is a MetadataPlaylist; every other recent item
     * is sent with no author.
     */
    override fun onRecentItem(entityInfo: EntityInfo, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "recently played")
        bundle.putString("content_id", entityInfo.id)
        if (entityInfo.title.isNotEmpty()) {
            bundle.putString("content_title", entityInfo.title.lowercase())
        }
        bundle.putInt("content_position", position)

        if ("playlist" == entityInfo.entityType) {
            bundle.putString("content_type", entityInfo.entityType)
            if (entityInfo is MetadataPlaylist) {
                // As in onMoodClick, the stored playlistType string is compared with
                // PlaylistModelUtil.getTypePlaylist(4). Any mismatch, including an empty string,
                // falls to the other fixed label.
                if (PlaylistModelUtil.getTypePlaylist(4) == entityInfo.playlistType) {
                    bundle.putString("content_author", "user playlist")
                } else {
                    bundle.putString("content_author", "claro musica")
                }
            }
        } else {
            bundle.putString("content_type", entityInfo.entityType)
        }

        firebaseEngagementUseCase.sendEvent(
            "select_content",
            bundle
        )
    }

    /**
     * The title joins headline and place with a space and lowercases the result. For example,
     * headline "Rock Fest" and place "Arena" give "rock fest arena". The partner is sent as the
     * author only when it is non-empty.
     */
    override fun onEventClick(event: Event, position: Int) {
        val bundle = Bundle()
        bundle.putString("content_section", "events and concerts")
        bundle.putString("content_id", event.id)
        bundle.putString("content_type", "events")
        bundle.putString("content_title", "${event.headline} ${event.place}".lowercase())
        bundle.putInt("content_position", position)
        if (event.partner.isNotEmpty()) {
            bundle.putString("content_author", event.partner.lowercase())
        }
        firebaseEngagementUseCase.sendEvent("select_content", bundle)
    }
}
