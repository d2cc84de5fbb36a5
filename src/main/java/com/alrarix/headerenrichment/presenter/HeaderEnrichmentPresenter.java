/*
 * Base for the step presenters: it holds a view and a model and forwards the screen analytic to
 * that model, leaving the click and outcome handlers to the subclasses.
 */
package com.alrarix.headerenrichment.presenter;

import com.alrarix.headerenrichment.contract.HeaderEnrichmentMVP;
import com.alrarix.headerenrichment.model.HeaderEnrichmentModel;

public abstract class HeaderEnrichmentPresenter implements HeaderEnrichmentMVP.Presenter {

    private final HeaderEnrichmentMVP.View view;
    private final HeaderEnrichmentMVP.Model model;

    public HeaderEnrichmentPresenter(HeaderEnrichmentMVP.View view, HeaderEnrichmentMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Without an injected model it builds the shared analytics model from the view's context, so
     * the view must already provide a context when the presenter is constructed.
     */
    public HeaderEnrichmentPresenter(HeaderEnrichmentMVP.View view) {
        this.view = view;
        this.model = new HeaderEnrichmentModel(view.getContext());
    }

    @Override
    public void sendScreenAnalytic() {
        model.sendScreenAnalytic();
    }
}
