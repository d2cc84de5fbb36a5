/*
 * Drives the following screen. init loads the first page through the model and shows either the
 * list or an empty state. Each scroll to the bottom asks the model for the next page, and the view
 * inserts it as a range on the existing list. The view's loading footer stays on only while the
 * model reports it can supply more data. A failed first load offers a retry or leaving the screen,
 * and a failed later page offers a retry of that same range.
 */
package com.alrarix.following.presenter;

import com.alrarix.following.contract.FollowingMVP;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.utils.Util;

import java.util.List;

public class FollowingPresenter implements FollowingMVP.Presenter {

    private FollowingMVP.View view;

    private FollowingMVP.Model model;

    public FollowingPresenter(FollowingMVP.View view, FollowingMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * The loading indicator is hidden on both success and failure, before the list, the empty
     * state or the retry dialog is shown.
     */
    private void requestFollowing() {
        view.showLoading();
        model.requestStartingFollowing(followingVos -> {
            view.hideLoadingImmediately();
            if (Util.isEmpty(followingVos)) {
                view.showNoResults();
            } else {
                view.showFollowing(followingVos);
                view.setFollowingLoading(model.canRequestMoreData());
            }
        }, throwable -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(this::requestFollowing, view::goBackNavigation);
        });
    }

    private void requestMoreData(int positionStartRange) {
        // A start position of 0 is never paged from, and neither is a model that reports no more
        // data; both cases just turn the footer off.
        if (positionStartRange != 0 && model.canRequestMoreData()) {
            model.requestMoreFollowing(positionStartRange, followingVos -> {
                // An empty page turns the footer off directly, without asking the model again.
                if (!followingVos.isEmpty()) {
                    view.notifyFollowingAdded(positionStartRange, followingVos.size());
                    view.setFollowingLoading(model.canRequestMoreData());
                } else {
                    view.setFollowingLoading(false);
                }
            }, throwable -> view.showRetryDialog(() -> requestMoreData(positionStartRange), null));
        } else {
            view.setFollowingLoading(false);
        }
    }


    @Override
    public void init() {
        requestFollowing();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        model.onDestroy(isChangingConfigurations);
    }

    @Override
    public void onFollowingClick(PlaylistVO playlistVO) {
        view.showPlaylistDetail(playlistVO);
    }

    @Override
    public void onScrolledToBottom(int positionStartRange) {
        requestMoreData(positionStartRange);
    }
}
