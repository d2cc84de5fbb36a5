/*
 * Presents another user's profile, covering loading its details and following or unfollowing it.
 * getUserDetail fetches the user, fills the shared profile fields through the base class, then
 * shows the follow button with the user's current follow state. setFollowUser sends a follow or
 * unfollow request whose success and failure callbacks share a one-element flag, so a failure
 * after a success can undo the follower count change. A load error opens a retry or unauthorized
 * dialog, and retrying there reruns getUserDetail.
 */
package com.alrarix.profile.presenter;

import androidx.annotation.VisibleForTesting;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.exceptions.UnauthorizedException;
import com.alrarix.profile.contract.OtherProfileContract;

public class OtherProfilePresenter extends AbstractProfilePresenter implements OtherProfileContract.Presenter {

    private final OtherProfileContract.View view;
    private final OtherProfileContract.Model model;

    public OtherProfilePresenter(OtherProfileContract.View view, OtherProfileContract.Model model) {
        super(view, model);
        this.view = view;
        this.model = model;
    }

    /**
     * isAddFollower is the requested action, so the button goes back to !isAddFollower. Example: a
     * follow that first reports success (count +1) and then fails ends with the button unfollowed,
     * and removeFollowers brings the count back.
     */
    private ErrorCallback getFailCallback(boolean isAddFollower, boolean[] counted){
        return response -> {
            // restore the button to the state before the request
            revertFollowButton(!isAddFollower);
            // A success reported before the server refused the request is taken back.
            if (counted[0])
                countFollower(!isAddFollower);
            view.hideLoadingImmediately();
        };
    }

    private GenericCallback<Boolean> getSuccessCallback(boolean isAddFollower, boolean[] counted){
        return response -> {
            // Set before counting so that a later failure callback sees the count was changed.
            counted[0] = true;
            countFollower(isAddFollower);
            view.hideLoadingImmediately();
        };

    }

    /**
     * Moves the model's follower count one step in the given direction, redraws the count and then
     * calls the view's updateFollowings.
     */
    private void countFollower(boolean isAddFollower) {
        if (isAddFollower)
            model.addFollowers();
        else
            model.removeFollowers();
        view.setTextFollower(model.getUserFollowers());
        view.updateFollowings();
    }

    private void revertFollowButton(boolean isFollowing){
        view.setFollowing(isFollowing);
    }

    @Override
    public void getUserDetail() {

        if (model.hasUserId()){
            view.setTitle(model.getTitleFragment());
            view.showLoading();

            model.fetchUserDetail(model.getUserId(),userObj -> {
                updateInfoUser(userObj);
                model.sendScreenMetrics(model.getUserName());
                view.showFollowButton(true);
                view.showFacebookButton(false);
                view.setFollowing(userObj.isFollowing());
                view.hideLoadingImmediately();

            },  error -> {
                view.hideLoadingImmediately();
                // Only UnauthorizedException gets its own dialog; every other error offers a
                // retry.
                if (error instanceof UnauthorizedException){
                        showUnauthorizedDialog();
                } else {
                        showRetryDialog();
                }
            });
        } else {
            showRetryDialog();

        }

    }

    @Override
    public String getUserId() {
        return model.getUserId();
    }

    @Override
    public boolean isOwner() {
        return model.isOwner();
    }

    @Override
    public void setFollowUser(boolean isAddFollower) {
        if (model.userHasCompleteData()){
                view.showLoading();
                // A one-element array lets both lambdas read and write the same flag, and a new
                // one per request keeps separate requests apart.
                boolean[] counted = new boolean[1];
                ErrorCallback failCallback = getFailCallback(isAddFollower, counted);

                GenericCallback<Boolean> successCallback = getSuccessCallback(isAddFollower, counted);
                if (isAddFollower)
                    model.fetchFollowUser(model.getUserId(),successCallback,failCallback);
                else
                    model.fetchUnFollowUser(model.getUserId(),successCallback, failCallback);

        } else {
                // Without complete data no request is sent, and the button is put back to its
                // state before the tap.
                view.setFollowing(!isAddFollower);
                view.showIncompleteDataDialog(model.getIncompleteDataMessage(3));
        }
    }

    @VisibleForTesting
    public void showRetryDialog(){
        view.showRetryDialog(this::getUserDetail,view::backNavigation);
    }
    @VisibleForTesting
    public void showUnauthorizedDialog(){
        view.showUnauthorizedDialog(this::getUserDetail,view::backNavigation);
    }
}
