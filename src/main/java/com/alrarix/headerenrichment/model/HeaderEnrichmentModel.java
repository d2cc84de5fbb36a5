/*
 * Sends the analytics shared by the header enrichment steps. Events always go out under one fixed
 * category and action followed by the caller's labels, and the screen hit always uses one fixed
 * screen name.
 */
package com.alrarix.headerenrichment.model;

import android.content.Context;

import com.alrarix.headerenrichment.contract.HeaderEnrichmentMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.UserRepositoryImpl;
import com.alrarix.repository.interfaces.UserRepository;

public class HeaderEnrichmentModel extends BaseModel implements HeaderEnrichmentMVP.Model {
    private final Context context;
    private final UserRepository repository;

    public HeaderEnrichmentModel(Context context) {
        super(context);
        this.context = context;
        repository = new UserRepositoryImpl(context);
    }

    @Override
    public void sendAnalytics(String... labels) {
        // Labels pass through unchanged, e.g. EmailPresenter's Next click sends the two fixed
        // keys, then its three labels.
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_HOME_FREE",
                "ANALYTICS_KEY_REGISTRO",
                labels);
    }

    @Override
    public void sendScreenAnalytic() {
        // Every step presenter reports this same screen name.
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_HE_SCREEN_MERGE");
    }
}
