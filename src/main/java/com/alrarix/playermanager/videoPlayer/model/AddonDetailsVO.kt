/*
 * Describes one playable item as a tree of immutable data classes whose properties are mapped to
 * JSON keys by Gson's SerializedName, so JSON text can be read into this shape and written back
 * out. The root class holds flat strings for text and image references, plus two nested objects:
 * the extendedcommon block (keywords, genres, roles, format and media) and the ranking figures.
 * Every class in the tree is Parcelable through Parcelize, so the whole object can travel in an
 * Android Bundle or Intent. Any new nested type must also be Parcelable, or otherwise supported by
 * Parcelize, for the generated write code to handle it. Nothing here parses, checks or converts
 * values, so dates, durations and flags stay as the strings received.
 */
package com.alrarix.playermanager.videoPlayer.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The root item. Each property is filled from the snake_case key in its annotation; for example,
 * the JSON key image_base_horizontal fills imageBaseHorizontal and title_uri fills titleURI. Only
 * shortDescription, imageExternal and date are nullable with a null default. Every other property
 * is non-null and has no default, so Kotlin code that constructs this class must pass all of them,
 * including the extendedcommon and ranking objects.
 */
@Parcelize
data class AddonDetailsVO(
        @SerializedName(value = "position")
        val position: Long,

        @SerializedName(value = "id")
        val id: String,

        @SerializedName(value = "title")
        val title: String,

        @SerializedName(value = "description")
        val description: String,

        @SerializedName(value = "large_description")
        val largeDescription: String,

        @SerializedName(value = "short_description")
        val shortDescription: String? = null,

        @SerializedName(value = "duration")
        val duration: String,

        @SerializedName(value = "image_large_alt")
        val imageLargeAlt: String,

        @SerializedName(value = "image_medium_alt")
        val imageMediumAlt: String,

        @SerializedName(value = "image_small_alt")
        val imageSmallAlt: String,

        @SerializedName(value = "image_large")
        val imageLarge: String,

        @SerializedName(value = "image_medium")
        val imageMedium: String,

        @SerializedName(value = "image_small")
        val imageSmall: String,

        @SerializedName(value = "image_still")
        val imageStill: String,

        @SerializedName(value = "image_background")
        val imageBackground: String,

        @SerializedName(value = "image_base_horizontal")
        val imageBaseHorizontal: String,

        @SerializedName(value = "image_base_vertical")
        val imageBaseVertical: String,

        @SerializedName(value = "image_base_square")
        val imageBaseSquare: String,

        @SerializedName(value = "image_clean_horizontal")
        val imageCleanHorizontal: String,

        @SerializedName(value = "image_clean_vertical")
        val imageCleanVertical: String,

        @SerializedName(value = "image_clean_square")
        val imageCleanSquare: String,

        @SerializedName(value = "image_sprites")
        val imageSprites: String,

        @SerializedName(value = "image_frames")
        val imageFrames: String,

        @SerializedName(value = "image_external")
        val imageExternal: String? = null,

        @SerializedName(value = "image_trickplay")
        val imageTrickplay: String,

        @SerializedName(value = "date")
        val date: String? = null,

        @SerializedName(value = "media_type")
        val mediaType: String,

        @SerializedName(value = "title_uri")
        val titleURI: String,

        @SerializedName(value = "extendedcommon")
        val extendedcommon: Extendedcommon,

        @SerializedName(value = "ranking")
        val ranking: Ranking
) : Parcelable {
    // Groups the descriptive metadata found under the extendedcommon key. Keywords, genres and
    // roles are each a wrapper object around a list, so in JSON they appear as, for example,
    // {"genres":{"genre":[...]}} rather than as a bare array. genres is the only nullable member
    // here and has no default, so Kotlin callers must pass null explicitly when there is no genre
    // block.
    @Parcelize
    data class Extendedcommon(
            @SerializedName(value = "keywords")
            val keywords: Keywords,

            @SerializedName(value = "genres")
            val genres: Genres?,

            @SerializedName(value = "roles")
            val roles: Roles,

            @SerializedName(value = "format")
            val format: Format,

            @SerializedName(value = "media")
            val media: Media
    ) : Parcelable {
        /**
         * All five values, including sell_type and est, are kept as plain required strings with no
         * interpretation in this class.
         */
        @Parcelize
        data class Format(
                @SerializedName(value = "id")
                val id: String,

                @SerializedName(value = "name")
                val name: String,

                @SerializedName(value = "types")
                val types: String,

                @SerializedName(value = "sell_type")
                val sellType: String,

                @SerializedName(value = "est")
                val est: String
        ) : Parcelable

        /**
         * Matches the JSON shape genres: {genre: [...]}. The list itself is non-null, so a genre
         * block with zero entries is an empty list, while a missing block is the nullable genres
         * property of Extendedcommon.
         */
        @Parcelize
        data class Genres(
                @SerializedName(value = "genre")
                val genre: List<Genre>
        ) : Parcelable

        /**
         * One entry with id, name and desc. It is also the element type of Roles, so talents is
         * filled only where a JSON entry carries a talents object, and it defaults to null
         * otherwise.
         */
        @Parcelize
        data class Genre(
                @SerializedName(value = "id")
                val id: String,

                @SerializedName(value = "name")
                val name: String,

                @SerializedName(value = "desc")
                val desc: String,

                @SerializedName(value = "talents")
                val talents: Talents? = null
        ) : Parcelable {
            /**
             * Uses the same wrapper pattern as Genres: talents: {talent: [...]} becomes a Talents
             * holding a list of Talent.
             */
            @Parcelize
            data class Talents(
                    @SerializedName(value = "talent")
                    val talent: List<Talent>
            ) : Parcelable {
                /**
                 * fullname is stored as received alongside name and surname. Nothing here derives
                 * it from the other two, so the three values can disagree if the source data does.
                 */
                @Parcelize
                data class Talent(
                        @SerializedName(value = "id")
                        val id: String,

                        @SerializedName(value = "name")
                        val name: String,

                        @SerializedName(value = "surname")
                        val surname: String,

                        @SerializedName(value = "fullname")
                        val fullname: String
                ) : Parcelable
            }
        }

        /**
         * Wraps the keyword strings: {"keyword": ["a", "b"]} gives keyword = listOf("a", "b"),
         * with no splitting or trimming.
         */
        @Parcelize
        data class Keywords(
                @SerializedName(value = "keyword")
                val keyword: List<String>
        ) : Parcelable

        /**
         * Technical and catalogue details of the media. Every property is nullable with a null
         * default, so Media() with no arguments is valid and each member needs a null check before
         * use. Flags such as haspreview, islive and timeshift are strings, not booleans, so
         * callers compare their text themselves. The key styles are mixed (descriptionExtended is
         * camelCase, the rest are lowercase or snake_case), and each key must match the source
         * exactly for Gson to fill the property.
         */
        @Parcelize
        data class Media(
                @SerializedName(value = "originaltitle")
                val originaltitle: String? = null,

                @SerializedName(value = "descriptionExtended")
                val descriptionExtended: String? = null,

                @SerializedName(value = "publishyear")
                val publishyear: String? = null,

                @SerializedName(value = "boxoffice")
                val boxoffice: String? = null,

                @SerializedName(value = "rating")
                val rating: Rating? = null,

                @SerializedName(value = "duration")
                val duration: String? = null,

                @SerializedName(value = "haspreview")
                val haspreview: String? = null,

                @SerializedName(value = "countryoforigin")
                val countryoforigin: Countryoforigin? = null,

                @SerializedName(value = "profile")
                val profile: Profile? = null,

                @SerializedName(value = "islive")
                val islive: String? = null,

                @SerializedName(value = "livetype")
                val livetype: String? = null,

                @SerializedName(value = "liveref")
                val liveref: String? = null,

                @SerializedName(value = "timeshift")
                val timeshift: String? = null,

                @SerializedName(value = "encoder_tecnology")
                val encoderTecnology: EncoderTecnology? = null,

                @SerializedName(value = "recorder_technology")
                val recorderTechnology: RecorderTecnology? = null,

                @SerializedName(value = "resource_name")
                val resourceName: String? = null,

                @SerializedName(value = "rollingcreditstime")
                val rollingcreditstime: String? = null,

                @SerializedName(value = "rollingcreditstimedb")
                val rollingcreditstimedb: String? = null,

                @SerializedName(value = "proveedor")
                val proveedor: Proveedor? = null,

                @SerializedName(value = "rights")
                val rights: Rights? = null,

                @SerializedName(value = "channel_number")
                val channelNumber: String? = null,

                @SerializedName(value = "language")
                val language: Language? = null

        ) : Parcelable {
            // Holds a code and its readable desc. Both are non-null, unlike most Media members.
            @Parcelize
            data class Countryoforigin(
                    @SerializedName(value = "code")
                    val code: String,

                    @SerializedName(value = "desc")
                    val desc: String
            ) : Parcelable

            // An id and description pair read from the encoder_tecnology key; both parts are
            // optional.
            @Parcelize
            data class EncoderTecnology(
                    @SerializedName(value = "id")
                    val id: String? = null,

                    @SerializedName(value = "desc")
                    val desc: String? = null
            ) : Parcelable

            // Has the same shape as EncoderTecnology but is filled from the recorder_technology
            // key, whose spelling differs from the class name.
            @Parcelize
            data class RecorderTecnology(
                    @SerializedName(value = "id")
                    val id: String? = null,

                    @SerializedName(value = "desc")
                    val desc: String? = null
            ) : Parcelable

            // original and options are objects, while dubbed and subbed are kept as strings. All
            // four are non-null with no defaults, so constructing a Language requires every one.
            @Parcelize
            data class Language(
                    @SerializedName(value = "original")
                    val original: Original,

                    @SerializedName(value = "dubbed")
                    val dubbed: String,

                    @SerializedName(value = "subbed")
                    val subbed: String,

                    @SerializedName(value = "options")
                    val options: Options
            ) : Parcelable {
                /**
                 * The original language as an id and description, both optional.
                 */
                @Parcelize
                data class Original(
                        @SerializedName(value = "id")
                        val id: String? = null,

                        @SerializedName(value = "desc")
                        val desc: String? = null
                ) : Parcelable

                /**
                 * Pairs the list of language options with a count read separately from JSON.
                 * Nothing here derives count from option.size, so the two are independent values.
                 */
                @Parcelize
                data class Options(
                        @SerializedName(value = "option")
                        val option: List<Option>,

                        @SerializedName(value = "count")
                        val count: Long
                ) : Parcelable {
                    /**
                     * One selectable language option, with every property optional. The subtitle
                     * key fills the property named c. The intro and credits times are strings with
                     * no unit fixed by this class. encodes and fastPlay default to null rather
                     * than to an empty list when not supplied.
                     */
                    @Parcelize
                    data class Option(
                            @SerializedName(value = "group_id")
                            val groupID: String? = null,

                            @SerializedName(value = "content_id")
                            val contentID: String? = null,

                            @SerializedName(value = "current_content")
                            val currentContent: String? = null,

                            @SerializedName(value = "option_id")
                            val optionID: String? = null,

                            @SerializedName(value = "audio")
                            val audio: String? = null,

                            @SerializedName(value = "subtitle")
                            val c: String? = null,

                            @SerializedName(value = "option_name")
                            val optionName: String? = null,

                            @SerializedName(value = "id")
                            val id: String? = null,

                            @SerializedName(value = "desc")
                            val desc: String? = null,

                            @SerializedName(value = "label_short")
                            val labelShort: String? = null,

                            @SerializedName(value = "label_large")
                            val labelLarge: String? = null,

                            @SerializedName(value = "intro_start_time")
                            val introStartTime: String? = null,

                            @SerializedName(value = "intro_finish_time")
                            val introFinishTime: String? = null,

                            @SerializedName(value = "credits_start_time")
                            val creditsStartTime: String? = null,

                            @SerializedName(value = "encodes")
                            val encodes: List<String>? = null,

                            @SerializedName(value = "fast_play")
                            val fastPlay: List<String>? = null
                    ) : Parcelable
                }
            }

            // Audio, video and screen-format descriptors as strings, plus the HD block. All four
            // are required when constructing a Profile from Kotlin.
            @Parcelize
            data class Profile(
                    @SerializedName(value = "audiotype")
                    val audiotype: String,

                    @SerializedName(value = "videotype")
                    val videotype: String,

                    @SerializedName(value = "screenformat")
                    val screenformat: String,

                    @SerializedName(value = "hd")
                    val hd: HD
            ) : Parcelable {
                /**
                 * enabled is a string flag rather than a Boolean, so its meaning depends on the
                 * text the source sends.
                 */
                @Parcelize
                data class HD(
                        @SerializedName(value = "enabled")
                        val enabled: String
                ) : Parcelable
            }

            // A provider entry whose id, codigo and nombre are all required strings.
            @Parcelize
            data class Proveedor(
                    @SerializedName(value = "id")
                    val id: String,

                    @SerializedName(value = "codigo")
                    val codigo: String,

                    @SerializedName(value = "nombre")
                    val nombre: String
            ) : Parcelable

            // A content rating with id, code and desc, all required strings.
            @Parcelize
            data class Rating(
                    @SerializedName(value = "id")
                    val id: String,

                    @SerializedName(value = "code")
                    val code: String,

                    @SerializedName(value = "desc")
                    val desc: String
            ) : Parcelable

            // The rights window as start_date and end_date strings. No date parsing or
            // start-before-end check happens here.
            @Parcelize
            data class Rights(
                    @SerializedName(value = "start_date")
                    val startDate: String,

                    @SerializedName(value = "end_date")
                    val endDate: String
            ) : Parcelable
        }

        /**
         * Wraps role entries under the key role and reuses Genre as the element type, so each role
         * has id, name and desc and can carry its own optional talents list of Talent.
         */
        @Parcelize
        data class Roles(
                @SerializedName(value = "role")
                val role: List<Genre>
        ) : Parcelable
    }

    // Popularity figures: views_count and votes_count are read into Long and average_votes into
    // Float. For example, {"views_count": 1200, "votes_count": 40, "average_votes": 4.5} gives
    // Ranking(1200, 40, 4.5f). The average is stored as received, not computed from the counts.
    @Parcelize
    data class Ranking(
            @SerializedName(value = "views_count")
            val viewsCount: Long,

            @SerializedName(value = "votes_count")
            val votesCount: Long,

            @SerializedName(value = "average_votes")
            val averageVotes: Float
    ) : Parcelable
}
