/*
 * Defines how presenter, model and view cooperate on a paged list of followed playlists. The model
 * loads a starting list, then more pages while canRequestMoreData() allows. The view shows the
 * list, appends ranges through notifyFollowingAdded, and shows loading and empty states. Presenter
 * and model both get an onDestroy flag saying whether teardown is a configuration change.
 */
package com.alrarix.following.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PlaylistVO;

import java.util.List;

public interface FollowingMVP {
    interface Presenter {
        void init();

        void onDestroy(boolean isChangingConfiguration);

        void onFollowingClick(PlaylistVO playlistVO);

        void onScrolledToBottom(int lastVisibleItem);
    }

    interface Model extends BaseMVP.Model {
        boolean canRequestMoreData();

        void onDestroy(boolean isChangingConfiguration);

        void requestMoreFollowing(int start, GenericCallback<List<PlaylistVO>> successResponse, ErrorCallback failedResponse);

        void requestStartingFollowing(GenericCallback<List<PlaylistVO>> successResponse, ErrorCallback failedResponse);
    }

    interface View extends BaseMVP.View {
        void notifyFollowingAdded(int start, int count);

        void setFollowingLoading(boolean loading);

        void showFollowing(List<PlaylistVO> playlistVOS);

        void showNoResults();
    }
}
