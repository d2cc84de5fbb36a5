/*
 * Declares contracts for a related-artists list. The Model fetches artists through success and
 * error callbacks, the View shows them, and the Presenter handles lifecycle and artist clicks.
 * Unlike the album list, no paging methods are declared.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.ArtistVO;

import java.util.List;

public interface NewArtistRelatedMVP {
    interface Model extends BaseMVP.Model {

        void requestArtists(GenericCallback<List<ArtistVO>> successCallback,
                            ErrorCallback errorCallback);

        void clearCache();

    }

    interface View extends BaseMVP.View {

        void showArtists(List<ArtistVO> artists);

    }

    interface Presenter {

        void onViewCreated();

        void onDestroy(boolean isChangingConfigurations);

        /**
         * Clicks carry the item, the current list and the item's index within it.
         */
        void onArtistClick(ArtistVO item, List<ArtistVO> currentItems, int currentPosition);
    }

}
