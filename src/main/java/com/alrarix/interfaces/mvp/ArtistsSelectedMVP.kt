/*
 * Declares the view, presenter and model contracts of a step that shows chosen artists and loads
 * playlists. The model reports playlist and favourite-artist requests through separate success and
 * failure callbacks. The view gets playlists or a throwable, title texts, and three, four or five
 * picture strings.
 */
package com.alrarix.interfaces.mvp

import com.alrarix.interfaces.GenericCallback
import com.alrarix.models.AddFavouriteResponse
import com.alrarix.models.ArtistTop
import com.alrarix.models.ArtistVO
import com.alrarix.models.PlaylistVO

class ArtistsSelectedMVP {

    /**
     * Unlike Model, this View does not extend BaseMVP.View.
     */
    interface View {

        fun requestSuccess(playlistVOList: java.util.ArrayList<PlaylistVO>)

        fun requestFailed(throwable: Throwable)

        fun updateHome()

        fun showButtons(anyArtistFavourite: Boolean)

        fun goToHomeAndPlay()

        fun goToHome()

        fun setTextTitle(text: String)

        fun setTextContent(text: String)

        fun playAnimation()

        /**
         * Pictures are passed one per argument, with separate methods for five, four and three; no
         * method takes fewer.
         */
        fun showArtistsFive(picture1: String, picture2: String, picture3: String, picture4: String ,picture5: String )

        fun showArtistsFour(picture1: String, picture2: String, picture3: String, picture4: String)

        fun showArtistsThree(picture1: String, picture2: String, picture3: String)

    }

    interface Presenter {

        fun clickLater()

        fun clickListenNow()

        fun onViewCreated()

        fun doRequest()

        fun setPlayRecommendations(isEmptyRecommendations: Boolean)

    }

    interface Model : BaseMVP.Model {

        /**
         * Failures come back as a GenericCallback of Throwable rather than an ErrorCallback.
         */
        fun makeRequest(requestSuccess: GenericCallback<java.util.ArrayList<PlaylistVO>>,
                        requestFailed: GenericCallback<Throwable>)

        fun hasFavouriteArtists(): Boolean

        fun updateUserOnBoarding()

        fun makeRequestArtistFavourite(requestSuccess: GenericCallback<java.util.ArrayList<AddFavouriteResponse>>,
                                       requestFailed: GenericCallback<Throwable>)

        fun sendAnalyticListenNow()

        fun sendAnalyticListenLater()

        fun setPlayRecommendations(isEmptyRecommendations: Boolean)

        fun clearArtistCache()

        fun hasArtistTops():Boolean

        fun getArtistTops(allArtist: Boolean):java.util.ArrayList<ArtistTop>

        fun getFavoriteArtists(allArtist: Boolean): MutableList<ArtistVO>

    }
}
