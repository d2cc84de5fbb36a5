/*
 * Posts a list of artist ids to the favourites service and returns the per-artist results parsed
 * from the response's data array.
 */
package com.alrarix.managers.request.tasks

import android.content.Context

import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.models.AddFavouriteResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject

class AddFavouriteArtistTask (context: Context, private val artistTopIds: ArrayList<Int>)  : AbstractRequestTask<ArrayList<AddFavouriteResponse>>(context) {
    override fun getPostParams(): MutableMap<String, String> {
        val postParams = HashMap<String, String>()
        val jsonArray = JSONArray()
        // For ids [12, 34] the artists parameter is the string [12,34]; an empty list sends [].
        for (item in artistTopIds) {
            jsonArray.put(item)
        }
        postParams.put("artists",jsonArray.toString())
        return postParams
    }
    override fun getUrl(): String {
        return RequestMusicManager.getApiEndPoint() + "favorites/addArtists/ct/" + countryCode + "/appId/YOUR_APP_ID/appVersion/YOUR_APP_VERSION"
    }

    override fun processResponse(response: String): ArrayList<AddFavouriteResponse> {
        val j = JSONObject(response)
        // A false success flag becomes an Exception carrying the server code, empty if the code is
        // absent; a missing success field makes getBoolean throw a JSONException.
        if (!j.getBoolean("success")){
             throw  Exception(j.optString("code"))
        }
        val addFavouriteTypeToken = object : TypeToken<ArrayList<AddFavouriteResponse>>() {}
        return Gson().fromJson<ArrayList<AddFavouriteResponse>>(j.getJSONArray("data").toString(), addFavouriteTypeToken.type)
    }
    override fun getMethod(): Int {
        return 1
    }
}
