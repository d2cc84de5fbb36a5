/*
 * Contracts for the user's artists list. Its view reuses FullScreenRecyclerMVP's loading and
 * not-found states and adds swipe refresh. Artists arrive on the success or error callback of
 * requestArtists. As in the albums contract, clearCache and clearApiCache are separate calls.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.ArtistVO;

import java.util.List;

public interface MyArtistsMVP {
    interface View extends FullScreenRecyclerMVP.View {
        void setRefreshing(boolean refreshing);
        void showArtists(List<ArtistVO> artists);
    }

    interface Presenter {
        void loadData();
        void onSwipeRefresh();
        void onArtistClick(ArtistVO artistVO, List<ArtistVO> artists, int index);
        void onDestroy(boolean isChangingConfig);
    }

    interface Model extends BaseMVP.Model {
        void requestArtists(GenericCallback<List<ArtistVO>> callback, ErrorCallback errorCallback);
        void sendArtistAnalytics(ArtistVO artistVO);
        void clearCache();
        void clearApiCache();
    }
}
