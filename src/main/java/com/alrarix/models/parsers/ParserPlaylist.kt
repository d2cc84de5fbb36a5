/*
 * Builds a PlaylistVO from rows of string keys and values, where each row repeats the playlist
 * fields and also carries one track and user data. The list form of parse reads every row: it
 * fills the playlist fields, collects tracks whose phonogramId is nonzero, and picks the starting
 * track by matching idLastPhonogram, which has to be set before parse runs. Separately, parseArgs
 * lays position, id and title values from a query string over an existing playlist.
 */
package com.alrarix.models.parsers

import android.text.TextUtils
import com.alrarix.models.PlaylistVO
import com.alrarix.models.TrackVO
import com.alrarix.models.parsers.utils.ValidateHashMap
import com.alrarix.models.util.PlaylistModelUtil

class ParserPlaylist : ParserGeneral<ArrayList<HashMap<String?, String?>?>?, PlaylistVO?>() {
    private var idLastPhonogram: String? = null
    /**
     * Turns a one-based position string into a zero-based index: "3" gives 2, while "0", negative
     * numbers or non-numeric text give 0.
     */
    private fun getPositionFromString(text: String): Int {
        var position = 0
        try {
            val pos = text.toInt()
            if (pos > 0) {
                position = pos - 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return position
    }

    private fun parsePlaylistValues(mPlayList: PlaylistVO, mValHashMap: ValidateHashMap) {
        mPlayList.id = getInt(mValHashMap.getValue("Id", "id"))
        mPlayList.title = mValHashMap.getValue("Title", "title")
        mPlayList.setIsExecuting(getInt(mValHashMap.getValue("IsExecuting")))
        mPlayList.description = mValHashMap.getValue("Description")
        mPlayList.dtCreation = getDate(mValHashMap.getValue("DtCreation"))
        mPlayList.setFav(getBoolean(mValHashMap.getValue("IsFav")))
        mPlayList.numTracks = getInt(mValHashMap.getValue("numTracks"))
        mPlayList.total_time = mValHashMap.getValue("total_time")
        mPlayList.pathCover = mValHashMap.getValue("pathCover")
        mPlayList.setPlaylistFree(getBoolean(mValHashMap.getValue("isPlaylistFree")))
        mPlayList.setPlaylistType(PlaylistModelUtil.getTypePlaylist(mValHashMap.getValue("playlistType")))
        mPlayList.covers = getListString(mValHashMap.getValue("covers"))
        mPlayList.coversId = getListIntegers(mValHashMap.getValue("coversId"))
    }

    fun parseArgs(poPlaylist: PlaylistVO?, psArgs: String?) {
        if (poPlaylist != null) {
            try {
                // Starts from the current position, so the position stays the same when neither
                // position key is present.
                var position = poPlaylist.position
                val positionStr = getFromQueryString(
                    psArgs,
                    "position"
                )
                val firstPosition = getFromQueryString(
                    psArgs,
                    "firstPosition"
                )
                val id = getFromQueryString(
                    psArgs,
                    "id"
                )
                val title = getFromQueryString(
                    psArgs,
                    "title"
                )
                // "position" wins over "firstPosition"; for example, position=5&firstPosition=2
                // gives 4.
                if (!TextUtils.isEmpty(positionStr)) {
                    position =
                        getPositionFromString(
                            positionStr
                        )
                } else if (!TextUtils.isEmpty(firstPosition)) {
                    position =
                        getPositionFromString(
                            firstPosition
                        )
                }
                // id and title are only applied together. A non-numeric id throws here and is
                // caught below, so the position and name steps after this are skipped too.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                    poPlaylist.id = id!!.toInt()
                    poPlaylist.title = title
                }
                poPlaylist.position = position
                val name = getFromQueryString(
                    psArgs,
                    "name"
                )
                // name is used only as a fallback, when the title is still empty after the id and
                // title step.
                if (TextUtils.isEmpty(poPlaylist.title) && !TextUtils.isEmpty(name)) {
                    poPlaylist.title = name
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must be called before the list form of parse to mark the starting track; the value stays set
     * for later parse calls on the same instance.
     */
    fun setIdLastPhonogram(idLastPhonogram: String) {
        this.idLastPhonogram = idLastPhonogram
    }

    fun setPlaylistType(mPlaylist: PlaylistVO, type: Int) {
        mPlaylist.setPlaylistType(type)
    }

    override fun parse(poData: ArrayList<HashMap<String?, String?>?>?): PlaylistVO {
        val mPlayList = PlaylistVO()
        // Acts as a flag meaning the starting track is still being searched for; it is true only
        // when idLastPhonogram is non-empty.
        var foundPos = false
        var index = 0
        if (idLastPhonogram != null && idLastPhonogram!!.isNotEmpty()) {
            foundPos = true
        }
        val trackList = ArrayList<TrackVO>()
        val mParserTrack = ParserTrack()
        val mParserUser = ParserUser()
        if (poData != null && poData.isNotEmpty()) {
            for (i in poData.indices) {
                val mHashMap = ValidateHashMap(poData[i])
                // Runs once per row, so with several rows the playlist fields end up holding the
                // last row's values.
                parsePlaylistValues(mPlayList, mHashMap)
                //USER
                mPlayList.user = mParserUser.parse(poData[i])
                //TRACKS
                val mTrack = mParserTrack.parse(poData[i])
                // Rows whose track has phonogramId 0 are left out, so index counts only the tracks
                // that are kept.
                if (mTrack.phonogramId != 0) {
                    trackList.add(mTrack)
                    // Only the first match sets index; if the match is the third kept track, index
                    // becomes 2.
                    if (foundPos && mTrack.id == idLastPhonogram) {
                        index = trackList.size - 1
                        foundPos = false
                    }
                }
            }
        }
        // A separate list with the same elements, so reordering trackList later does not change
        // the order of originTrackList.
        val originList = ArrayList(trackList)
        mPlayList.trackList = trackList
        mPlayList.originTrackList = originList
        mPlayList.position = index
        // If nothing matched, index stays 0 and the first track becomes the starter; an empty list
        // marks no starter.
        if (trackList.size > index) {
            trackList[index].isStarter = true
        }
        return mPlayList
    }

    /**
     * Reads one row into the playlist fields and the user only; the returned trackList is empty.
     */
    fun parse(poData: HashMap<String?, String?>?): PlaylistVO {
        val mPlayList = PlaylistVO()
        val phonogramIdList = ArrayList<Int>()
        val trackList = ArrayList<TrackVO>()
        val mParserUser = ParserUser()
        val mHashMap = ValidateHashMap(poData)
        parsePlaylistValues(mPlayList, mHashMap)
        //USER
        mPlayList.user = mParserUser.parse(poData)
        //TRACKS
        phonogramIdList.add(
            getInt(
                mHashMap.getValue(
                    "phonogramId",
                    "idFonograma"
                )
            )
        )
        mPlayList.trackList = trackList
        return mPlayList
    }
}
