/*
 * Contracts for showing legal text, either terms and conditions or privacy, without the shared
 * BaseMVP interfaces. The model's two getters return nothing. The presenter's onRequestSucceed,
 * which takes a title and content, and onRequestFailed are their outcome hooks, and after a
 * failure the view can offer a retry dialog.
 */
package com.alrarix.interfaces.mvp;

import com.draralor.imk.customviews.dialogs.DialogCustom;

public interface LegalInformationMVP {

    interface View {
        void showLoading();
        void hideLoading();
        void setViewContent(String content, String body);
        void requestViewClosing();
        void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel);
    }

    interface Presenter {
        /**
         * The same isDialogLegals flag is passed again to onRequestFailed, so the failure path
         * knows which mode the request ran in.
         */
        void requestViewContent(boolean isDialogLegals);
        void setModel(Model model);
        void onRequestSucceed(String title, String content);
        void onRequestFailed(boolean isDialogLegals);
    }

    interface Model {
        void getTermsAndConditionsLegals();
        void getPrivacyLegals();
    }
}
