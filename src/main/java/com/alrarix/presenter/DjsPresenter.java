/*
 * Loads the DJ list for a screen: getDjs shows the loading indicator and hands success and failure
 * handlers to the model, and onResume sets the title, back navigation and toolbar icons.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.DjsMVP;
import com.alrarix.models.DJ;

import java.util.List;

public class DjsPresenter implements DjsMVP.Presenter {

    private DjsMVP.View view;
    private DjsMVP.Model model;

    public DjsPresenter(final DjsMVP.View view, final DjsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Failure only hides the loading indicator, leaving the list as it was, with no retry offered.
     */
    private void fail(final Void aVoid) {
        view.hideLoadingImmediately();
    }

    @Override
    public void getDjs() {
        view.showLoading();
        model.getDjs(this::success, this::fail);
    }

    @Override
    public void onResume() {
        view.setTitle(model.getApaText("title_djs"));
        view.showBackNavigation(true);
        view.showToolbarIcons();
    }

    public void success(@NonNull final List<DJ> djList) {
        view.setDjs(djList);
        view.hideLoadingImmediately();
    }
}
