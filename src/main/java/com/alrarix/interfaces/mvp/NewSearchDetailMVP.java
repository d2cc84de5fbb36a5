/*
 * Contract for the full result list of one search type. The model holds the term and the type, so
 * requestSearch takes no query. The view receives one typed list for each kind of result.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public interface NewSearchDetailMVP {

    interface Model extends BaseSearchMVP.Model {

        @Override
        void clearCache();

        /**
         * This int type matches the one that the predictive search view's showSearchDetail takes
         * along with the term.
         */
        int getSearchType();

        @NonNull
        String getSearchTerm();

        @NonNull
        String getSearchTypeString();

        /**
         * Results arrive through callback and failures through errorCallback, both based on the
         * term and type held by this model.
         */
        void requestSearch(GenericCallback<NewSearchPredictiveResults> callback,
                           ErrorCallback errorCallback);
    }

    /**
     * Adds nothing to the shared search presenter.
     */
    interface Presenter extends BaseSearchMVP.Presenter {

    }

    interface View extends BaseSearchMVP.View {

        void setSearchTerm(@NonNull String searchTerm);

        /**
         * Only tracks, albums, playlists and podcasts come with paging and cache flags; artists,
         * radios and users arrive as a single list.
         */
        void showTrackResults(List<TrackVO> songs, boolean hasNextPage, boolean fromCache);

        void showArtistResults(List<ArtistVO> artists);

        void showAlbumResults(List<AlbumVO> albums, boolean hasNextPage, boolean fromCache);

        void showPlaylistResults(List<PlaylistVO> playlists, boolean hasNextPage, boolean fromCache);

        void showPodcastsResults(List<Podcast> podcasts, boolean hasNextPage, boolean fromCache);

        void showRadioResults(List<Radio> radios);

        void showUserResults(List<UserVO> users);

        /**
         * The error that made the search fail comes along with the two actions.
         */
        void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel callbackCancel, Throwable throwable);
    }
}
