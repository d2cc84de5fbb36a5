/*
 * Contract for the about menu screen: the presenter takes the user's row clicks, the model reports
 * the screen name, and the view opens the screen that matches each row.
 */
package com.alrarix.profile_menu.contract;

import com.alrarix.interfaces.mvp.BaseMVP;

public interface SettingsMenuMVP {
    public interface Presenter {
        void sendScreenName();
        void onHelpClick();
        void onVersionClick();
        void onPrivacyClick();
        void onTermsAndConditionsClick();
    }

    public interface Model extends BaseMVP.Model {
        void sendScreenName();
    }

    public interface View extends BaseMVP.View {
        void showHelpScreen();
        void showVersionScreen();
        void showPrivacyNotice();
        void showTermsAndConditionsScreen();
    }

}
