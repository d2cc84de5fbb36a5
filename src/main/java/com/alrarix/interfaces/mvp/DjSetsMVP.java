/*
 * Describes a DJ's set list: the model returns the sets through a callback, the view shows them or
 * a not-found state, and a tapped set can be played and reported by the model.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.DjSong;

import java.util.List;

public interface DjSetsMVP {

    interface View extends BaseMVP.View {
        void showDjSets(List<DjSong> list);
        void showResultsNotFound();
    }

    interface Presenter {
        void onViewCreated();
        void onSetClick(DjSong djSong, List<DjSong> list, int position);
    }

    interface Model extends BaseMVP.Model {
        void play(DjSong djSong);
        void requestDjSets(GenericCallback<List<DjSong>> onSuccess);
        void sendDjSetAnalytics(DjSong djSong);
    }
}
