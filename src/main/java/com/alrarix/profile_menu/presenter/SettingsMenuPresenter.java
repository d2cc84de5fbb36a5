/*
 * Presenter that passes each menu click straight to the matching view method and hands the
 * screen-name request to the model. It holds no state apart from the view and model fixed at
 * construction.
 */
package com.alrarix.profile_menu.presenter;

import com.alrarix.profile_menu.contract.SettingsMenuMVP;

public class SettingsMenuPresenter implements SettingsMenuMVP.Presenter {

    private final SettingsMenuMVP.Model model;
    private final SettingsMenuMVP.View view;

    /**
     * The view comes first and the model second, the order the fragment uses when it builds this
     * presenter.
     */
    public SettingsMenuPresenter(SettingsMenuMVP.View view, SettingsMenuMVP.Model model) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void sendScreenName() {
        model.sendScreenName();
    }

    @Override
    public void onHelpClick() {
        view.showHelpScreen();
    }

    @Override
    public void onVersionClick() {
        view.showVersionScreen();
    }

    @Override
    public void onPrivacyClick() {
        view.showPrivacyNotice();
    }

    @Override
    public void onTermsAndConditionsClick() {
        view.showTermsAndConditionsScreen();
    }

}
