/*
 * Presents the user's own profile, covering loading it, renaming the user, linking a Facebook
 * account and tracking followings. clickEditName works as a two-step toggle: the first call opens
 * the name editor, and the next validates the input and either sends the rename or reports why it
 * can't. getUserDetail hides the follow button, fills the shared fields through the base class,
 * then asks the model whether to show a game level dialog.
 */
package com.alrarix.profile.presenter;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.VisibleForTesting;

import com.alrarix.models.exceptions.EmailRegisteredException;
import com.alrarix.profile.contract.ProfileContract;
import com.alrarix.utils.ValidationUtils;
import com.draralor.imk.FBCallBack;
import com.draralor.imk.model.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProfilePresenter extends AbstractProfilePresenter implements ProfileContract.Presenter {

    private ProfileContract.View view;
    private ProfileContract.Model model;

    public ProfilePresenter(ProfileContract.View view, ProfileContract.Model model) {
        super(view, model);
        this.view = view;
        this.model = model;
    }

    /**
     * True only when the name is valid and differs from the current one after trimming.
     */
    private boolean canEditValue(String newInputValue){
        return getErrorEditValue(newInputValue) == ErrorInput.NOT_ERROR;
    }

    /**
     * Leaves edit mode, so the button label switches back to the edit label and the name label
     * replaces the text field; enableEditText does the reverse.
     */
    private void disableEditText(){
        view.setEditTag(false);
        view.setLabelEditText(model.getLabelEdit());
        view.showEditText(false);
        view.showLabelName(true);
    }

    private void enableEditText(){
        view.setEditTag(true);
        view.setLabelEditText(model.getLabelSave());
        view.showEditText(true);
        view.showLabelName(false);
    }

    /**
     * Checks validity first, then compares trimmed names. Example: current name "Ana" and input "
     * Ana ", if validateName accepts it, give ERROR_SAME_NAME, while empty input gives
     * ERROR_INVALID.
     */
    private @ErrorInput
    int getErrorEditValue(String newInputValue){
        if(TextUtils.isEmpty(newInputValue) || !ValidationUtils.validateName(newInputValue)){
            return ErrorInput.ERROR_INVALID;
        }else{
            if (model.getUserName().trim().equals(newInputValue.trim()))
                return ErrorInput.ERROR_SAME_NAME;
            else
                return ErrorInput.NOT_ERROR;
        }
    }

    private void validateErrorInput(@ErrorInput int typeError){
        // Only invalid input keeps the editor open with an alert; an unchanged name, no error or
        // any other value closes it without a request.
        switch (typeError){
            case ErrorInput.ERROR_INVALID:
                view.showSimpleAlert(
                        model.getErrorInvalid());
                break;
            case ErrorInput.NOT_ERROR:
            case ErrorInput.ERROR_SAME_NAME:
            default:
                disableEditText();
                break;
        }
    }

    /**
     * isEditableMode true means the editor is open and this tap is the save.
     */
    @Override
    public void clickEditName(boolean isEditableMode, String newInputValue) {
        if(isEditableMode){
            if (canEditValue(newInputValue)){
                    view.showLoading();
                    view.hideKeyboard();
                    // The trimmed name is both sent and stored, so surrounding spaces are not
                    // kept.
                    model.fetchEditProfile(newInputValue.trim(), response -> {
                        // Cache and stored user are updated before updateNameInfo reads the name
                        // back from the model.
                        model.clearCache();
                        model.updateUserName(newInputValue.trim());
                        model.updateUserSP();
                        updateNameInfo();
                        disableEditText();
                        view.hideLoadingImmediately();
                    }, error -> {
                        view.hideLoadingImmediately();
                        // Retry reruns the whole save with the same input, including validation;
                        // cancel puts the model's current name back in the field and closes the
                        // editor.
                        view.showRetryDialog(()->clickEditName(true,newInputValue),
                                ()-> {
                                        view.setEditText(model.getUserName());
                                        disableEditText();
                                    });

                    });
            } else{
                // Reached only for ERROR_INVALID or ERROR_SAME_NAME, since NOT_ERROR takes the
                // branch above.
                validateErrorInput(getErrorEditValue(newInputValue));
            }
        } else {
            enableEditText();
        }
    }

    @Override
    public FBCallBack getFBCallback() {
        return new FBCallBack() {

            @Override
            public void onAPIAssociate() {
                // Reloads the user from model.getUserSP and refreshes the name and image from it.
                User userObj = model.getUserSP();
                model.setUserData(userObj);
                updateNameInfo();
            }

            @Override
            public void onFBAssociate() {
                view.showFacebookButton(false);
            }

            @Override
            public void onError(Throwable error) {
                // An EmailRegisteredException gets its own message and any other error gets the
                // generic Facebook one; either way the button is shown again.
                String errorMsg =
                        error instanceof EmailRegisteredException
                                ? model.getErrorEmailRegister()
                                : model.getErrorFacebook();
                view.openToast(errorMsg);
                view.showFacebookButton(true);
            }
        };
    }

    @Override
    public void getUserDetail() {

        /* Hide follow button on the own profile */
        view.showFollowButton(false);

        if (model.hasUserId()){
            view.setTitle(model.getTitleFragment());
            view.showLoading();

            model.fetchUserDetail(model.getUserId(),userObj -> {
                updateInfoUser(userObj);
                // Level modal: asked once the user (and so the game) is known.
                model.fetchLevelModal(model.getUserId(),response -> {
                    // The game level dialog needs all three checks to pass: a true response, a
                    // valid game and hasToShowGameDialog; the shown level is then saved with
                    // saveLastGame.
                    if(response){
                        if(model.hasValidGame()){
                            if(model.hasToShowGameDialog()){
                                int gameLevel = model.getGameLevel();
                                view.showGameLevel(gameLevel);
                                model.saveLastGame(gameLevel);

                            }
                        }
                    }
                }, null);
                // These run right after the level request is sent, without waiting for its answer.
                model.sendScreenMetrics(model.getUserName());
                view.showFacebookButton(model.hasToShowFBButton());
                view.hideLoadingImmediately();

            },  error -> {
                view.hideLoadingImmediately();
                showRetryDialog();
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

    /**
     * isRemove true lowers the followings count and false raises it, and the count label is then
     * redrawn from the model.
     */
    @Override
    public void setFollowingEvent(boolean isRemove) {
        if(isRemove)
            model.removeFollowings();
        else
            model.addFollowings();
        view.setTextFollowing(model.getUserFollowing());
    }

    @VisibleForTesting
    public void showRetryDialog(){
        view.showRetryDialog(this::getUserDetail,()->view.backNavigation());
    }

    // helper class for show messages according to input validation
    @IntDef({ErrorInput.NOT_ERROR,
            ErrorInput.ERROR_INVALID,
            ErrorInput.ERROR_SAME_NAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorInput {
        // With SOURCE retention the IntDef check applies only at build time; at run time these are
        // plain ints 0, 1 and 2.
        int NOT_ERROR = 0;
        int ERROR_INVALID = 1;
        int ERROR_SAME_NAME = 2;
    }
}
