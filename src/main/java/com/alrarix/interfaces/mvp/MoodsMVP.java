/*
 * Contracts for a moods screen built from GetAppTopsVO.MoodsBean items. The model fetches moods
 * with an ICallBack and a RequestTask failure listener rather than the
 * GenericCallback/ErrorCallback pair used by the other contracts here. The view shows the moods
 * and can open a playlist detail by id, and play is overloaded for a mood or a PlaylistVO.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.services.ICallBack;

import java.util.List;

public interface MoodsMVP {
    interface View extends BaseMVP.View {
        void setMoods(@NonNull List<GetAppTopsVO.MoodsBean> moods);
        void showPlaylistDetail(String playlistId);
    }

    interface Presenter {
        void getMoods();
        /**
         * Click and long click both receive the clicked mood together with the full list and its
         * position.
         */
        void onMoodClick(GetAppTopsVO.MoodsBean moodClicked, List<GetAppTopsVO.MoodsBean> moods, int position);
        void onMoodLongClick(GetAppTopsVO.MoodsBean moodClicked, List<GetAppTopsVO.MoodsBean> moods, int position);
        void onResume();
    }

    interface Model extends BaseMVP.Model {
        void getMoods(ICallBack<List<GetAppTopsVO.MoodsBean>> callback, RequestTask.OnRequestListenerFailed<Throwable> errorCallback);
        void sendAnalytics(String event);
        void play(GetAppTopsVO.MoodsBean moodClicked);
        void play(PlaylistVO playlistVO);
    }
}
