/*
 * Loads either the terms-and-conditions or the privacy legal text, chosen by a flag, through a
 * model assigned later with setModel. The model answers with onRequestSucceed, passing the content
 * and a title, or with onRequestFailed, passing back the same flag.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.LegalInformationMVP;

public class LegalInformationPresenter implements LegalInformationMVP.Presenter {

    private LegalInformationMVP.Model model;
    private final LegalInformationMVP.View view;

    public LegalInformationPresenter(LegalInformationMVP.View view) {
        this.view = view;
    }

    @Override
    public void onRequestFailed(final boolean shouldAskForTermsAndConditions) {
        view.hideLoading();
        // The flag is carried through the failure so that retry asks again for the same document,
        // and the other action closes the view.
        view.showRetryDialog(() -> requestViewContent(shouldAskForTermsAndConditions),
                () -> view.requestViewClosing());
    }

    @Override
    public void onRequestSucceed(String webResponse, String legalsTypeTitle) {
        view.hideLoading();
        view.setViewContent(webResponse, legalsTypeTitle);
    }

    @Override
    public void requestViewContent(boolean shouldAskForTermsAndConditions) {
        view.showLoading();
        if (shouldAskForTermsAndConditions) {
            model.getTermsAndConditionsLegals();
        } else {
            model.getPrivacyLegals();
        }
    }

    @Override
    public void setModel(LegalInformationMVP.Model model) {
        this.model = model;
    }
}
