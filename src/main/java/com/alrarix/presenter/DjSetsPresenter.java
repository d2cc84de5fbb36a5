/*
 * Presents a list of DJ sets: on view creation it asks the model for the sets and shows either the
 * list or a not-found state, and tapping a set plays it and logs analytics.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.DjSetsMVP;
import com.alrarix.models.DjSong;
import com.draralor.imk.utils.Util;

import java.util.List;

public class DjSetsPresenter implements DjSetsMVP.Presenter {

    private DjSetsMVP.View view;
    private DjSetsMVP.Model model;

    public DjSetsPresenter(DjSetsMVP.View view, DjSetsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onSetClick(DjSong set, List<DjSong> sets, int position) {
        model.play(set);
        model.sendDjSetAnalytics(set);
    }

    @Override
    public void onViewCreated() {
        model.requestDjSets(response -> {
            // An empty result shows the not-found state rather than an empty list.
            if (Util.isNotEmpty(response)) {
                view.showDjSets(response);
            } else {
                view.showResultsNotFound();
            }
        });
    }
}
