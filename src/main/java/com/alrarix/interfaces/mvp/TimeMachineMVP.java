/*
 * Contract for the Time Machine screen. The presenter asks the model for items through success and
 * error callbacks and passes them to the view's list. On a tap or long press it forwards the item,
 * a default playlist and its position to the model for analytics and playback.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TimeMachineItem;

import java.util.List;

/**
 * MVP interfaces for Time Machine Feature.
 */
public interface TimeMachineMVP {

    interface View extends BaseMVP.View {
        void fillRecyclerView(List<TimeMachineItem> items);
    }

    interface Presenter {
        void onViewCreated();
        void onItemClick(TimeMachineItem item, PlaylistEntity defaultPlaylist, int position);
        void onItemLongClick(TimeMachineItem item, PlaylistEntity defaultPlaylist, int position);
        void onDestroy();
    }

    interface Model {
        void requestTimeMachineItems(GenericCallback<List<TimeMachineItem>> callback, ErrorCallback errorCallback);
        void doAnalytics(TimeMachineItem item, PlaylistEntity defaultPlaylist, int position);
        void playPlaylist(PlaylistEntity defaultPlaylist);
        void cancelAllPendingRequests();

        /**
         * Converts the playlist entity into the PlaylistVO value form.
         */
        PlaylistVO toPlaylistVO(PlaylistEntity defaultPlaylist);
    }

}
