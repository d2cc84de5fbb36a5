/*
 * Fills a profile screen from a User: the model stores the user and supplies each derived value,
 * and the presenter copies those values into the view. Subclasses pass their narrower view and
 * model types to this constructor and keep their own references to the same objects, so both
 * layers work on one shared model state.
 */
package com.alrarix.profile.presenter;

import com.alrarix.profile.contract.BaseProfileMVP;
import com.draralor.imk.model.User;

public abstract class AbstractProfilePresenter {

    private BaseProfileMVP.View view;

    private BaseProfileMVP.Model model;

    public AbstractProfilePresenter(BaseProfileMVP.View view, BaseProfileMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    public void updateInfoUser(User userObj){
        // Stored first because every getter called below reads from this user.
        model.setUserData(userObj);
        updateNameInfo();
        view.setTextFollower(model.getUserFollowers());
        view.setTextFollowing(model.getUserFollowing());
        view.showLayoutPoints(true);
        view.setTextLevel(model.getLevel());
        view.setTextLevelName(model.getLevelName());
        view.setProgressBar(model.getMaxPoints(), model.getCurrentPoints());
        view.setLabelPoints(model.getLabelPoints());
        view.setTextPoints(model.getTextPoints());
        view.showEditProfile(model.canEditProfile());
    }

    public void updateNameInfo(){
        view.setTextName(model.getUserName());
        view.setEditText(model.getUserName());
        model.setImage(view.getImageView());
    }
}
