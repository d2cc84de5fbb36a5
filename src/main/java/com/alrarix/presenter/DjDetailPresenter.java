/*
 * Drives a DJ detail screen: on view creation it requests the DJ's name and picture and,
 * separately, the follow state, so either may answer first. The follow toggle and the share action
 * are then kept in step with the model, and a failed DJ request offers a retry dialog.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.DjDetailMVP;
import com.alrarix.models.DJ;

public class DjDetailPresenter implements DjDetailMVP.Presenter {

    private DjDetailMVP.View view;
    private DjDetailMVP.Model model;

    public DjDetailPresenter(DjDetailMVP.View view, DjDetailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void requestDj() {
        model.requestDj(response -> {
            view.hideLoadingImmediately();
            view.setName(response.getName());
            view.setPicture(response.getShortUserPhoto());
        }, error -> {
            // Retry re-runs the whole DJ request. Cancelling hides the loading indicator.
            view.showRetryDialog(() -> requestDj(), () -> view.hideLoadingImmediately());
        });
    }

    private void requestFollowing() {
        // The follow control is hidden first and becomes visible only inside the success callback,
        // so no stale state shows while the model is answering.
        view.setFollowingVisible(false);

        model.requestIsFollowing(response -> {
            view.setFollowingVisible(true);
            view.setFollowing(response);
        });
    }

    @Override
    public void onFollowClick(boolean value) {
        model.requestSetFollowing(value, response -> {
            view.setFollowing(value);
        }, error -> {
            // On failure the toggle is set to the opposite of the requested value, undoing the
            // user's change on screen.
            view.setFollowing(!value);
        });
    }

    @Override
    public void onShareClick() {
        view.openShareAlert(model.getDJ());
        model.sendDjShareAnalytics();
    }

    @Override
    public void onViewCreated() {
        requestDj();
        requestFollowing();
    }
}
