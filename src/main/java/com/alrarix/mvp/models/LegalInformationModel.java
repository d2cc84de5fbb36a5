/*
 * Fetches the privacy policy or the terms and conditions for the stored country and language, and
 * hands the text to the presenter along with a title from the ApaManager metadata. On failure it
 * tells the presenter which document failed.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.LegalInformationMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.PrivacyTask;
import com.alrarix.managers.request.tasks.TermsAndConditionsTask;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Store;

public class LegalInformationModel implements LegalInformationMVP.Model {

    /**
     * Metadata keys used to look up the title shown with each document.
     */
    private static final String PRIVACY_APA_KEY = "title_privacy_policies";
    private static final String TERMS_CONDITIONS_APA_KEY = "title_terms_conditions";

    private final LegalInformationMVP.Presenter presenter;
    private final ApaManager apaManager;
    private final Context context;

    public LegalInformationModel(LegalInformationMVP.Presenter presenter, Context context) {
        apaManager = ApaManager.getInstance();
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void getPrivacyLegals() {
        PrivacyTask privacyTask = new PrivacyTask(context);
        privacyTask.setCountry(Store.getCountryCode(context));
        privacyTask.setLang(DiskUtility.getInstance().getLanguage());
        privacyTask.setNecessaryMakeRequest(true);
        // The title is read from the metadata when the response arrives, not when the request is
        // made.
        privacyTask.setOnRequestSuccess(s -> presenter.onRequestSucceed(s,apaManager.getMetadata().getString(PRIVACY_APA_KEY)));
        // The flag tells the presenter which document failed: false for privacy, true for terms
        // and conditions.
        privacyTask.setOnRequestFailed(e -> presenter.onRequestFailed(false));
        executeTask(privacyTask);
    }

    @Override
    public void getTermsAndConditionsLegals() {
        TermsAndConditionsTask termsAndConditionsTask = new TermsAndConditionsTask(context);
        termsAndConditionsTask.setCountry(Store.getCountryCode(context));
        termsAndConditionsTask.setLang(DiskUtility.getInstance().getLanguage());
        termsAndConditionsTask.setOnRequestSuccess(s -> presenter.onRequestSucceed(s,apaManager.getMetadata().getString(TERMS_CONDITIONS_APA_KEY)));
        termsAndConditionsTask.setOnRequestFailed(e -> presenter.onRequestFailed(true));
        termsAndConditionsTask.setNecessaryMakeRequest(true);
        executeTask(termsAndConditionsTask);
    }

    /**
     * Both documents go through the shared request manager, with no tag, so HelpModel's cancel
     * call does not affect them.
     */
    private void executeTask(RequestTask requestTask) {
        RequestMusicManager.getInstance().addRequest(requestTask);
    }
}
