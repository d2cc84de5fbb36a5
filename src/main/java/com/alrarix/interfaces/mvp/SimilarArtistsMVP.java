/*
 * Declares the contract for a similar-artists screen. The model fetches the artists asynchronously
 * through a success callback and an error callback. The presenter reacts to view lifecycle and
 * artist clicks, and the view renders the resulting list.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.ArtistVO;

import java.util.List;

public interface SimilarArtistsMVP {
    interface Model extends BaseMVP.Model {
        void requestSimilarArtists(GenericCallback<List<ArtistVO>> callback, ErrorCallback errorCallback);
        void clearCache();
    }

    interface Presenter {
        void onViewCreated();
        void onDestroy(boolean finishing);
        void onArtistClick(ArtistVO artist, List<ArtistVO> displayList, int position);
    }

    interface View extends FullScreenRecyclerMVP.View {
        void showSimilarArtists(List<ArtistVO> artists);
    }
}
