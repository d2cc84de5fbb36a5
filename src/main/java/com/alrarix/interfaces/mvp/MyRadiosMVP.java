/*
 * Contract for a list of radios. The model loads, caches, inserts, removes and plays radios, and
 * the presenter receives load, refresh, click, menu and favourite events. The view shows the list,
 * the refresh state, and single-row inserts and removals.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Radio;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public interface MyRadiosMVP {

    interface Model extends BaseMVP.Model {

        void clearCache();

        void clearApiCache();

        void requestRadios(GenericCallback<List<Radio>> callback, ErrorCallback errorCallback);

        void insertRadio(Radio radio, GenericCallback<Integer> callback);

        void removeRadio(Radio radio, GenericCallback<Integer> callback);

        void play(Radio radio);

        boolean isRadiosListEmpty();
    }

    interface View extends FullScreenRecyclerMVP.View {

        void setRefreshing(boolean refreshing);

        void showRadios(List<Radio> radios);

        void notifyRadioInserted(int position);

        void notifyRadioRemoved(int position);
    }

    interface Presenter {

        void loadData();

        void onSwipeRefresh();

        /**
         * The radio carries its new favourite state.
         */
        void onFavoriteEvent(@NonNull Radio radio);

        void onRadioClick(Radio radio, List<Radio> radios, int position);

        void onRadioThreeDotClick(Radio radio, List<Radio> radios, int position);

        /**
         * The flag tells the presenter whether the screen is being recreated for a configuration
         * change rather than closed.
         */
        void onDestroy(boolean changingConfigurations);
    }
}
