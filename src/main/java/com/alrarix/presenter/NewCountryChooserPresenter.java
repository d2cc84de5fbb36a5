/*
 * Drives the country chooser: loadFragmentContent shows loading through baseView and asks the
 * model for countries, passing this presenter's success and failure methods as callbacks. On
 * success, entries without an ISO country code are removed and the rest go to the chooser view. A
 * failed request, or a null or empty list, hides loading and shows a retry dialog that either
 * reruns loadFragmentContent or navigates back. Loading and dialogs go through baseView; the list
 * and the picked country go through view.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.interfaces.mvp.NewCountryChooserMVP;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.utils.Util;

import java.util.Iterator;
import java.util.List;

/**
 * This class implements the interaction logic of MVP for the Country Chooser view
 * <p/>
 */
public class NewCountryChooserPresenter implements NewCountryChooserMVP.Presenter {

    // VIEW
    private final NewCountryChooserMVP.View view;
    private final BaseMVP.View baseView;

    // MODEL
    private NewCountryChooserMVP.Model model;

    /**
     * Constructor.
     *
     * @param view  The view to be controlled by this Presenter.
     * @param model The model this Presenter will ask for data.
     */
    public NewCountryChooserPresenter(final NewCountryChooserMVP.View view,
                                      final NewCountryChooserMVP.Model model,
                                      final BaseMVP.View baseView) {

        this.view = view;
        this.model = model;
        this.baseView = baseView;
    }

    @Override
    public void loadFragmentContent() {
        this.baseView.showLoading();
        this.model.requestStoresDetail(this::onRequestCountriesSucceed, this::onRequestCountriesFailed);
    }

    @Override
    public void onCountryItemSelected(final CountryItem selectedCountry) {
        this.view.onCountryChosen(selectedCountry);
    }
    @Override
    public void onRequestCountriesFailed(Throwable errorDetail) {
        // Show retry dialog
        this.baseView.hideLoadingImmediately();
        this.baseView.showRetryDialog(this::loadFragmentContent, this.baseView::goBackNavigation);
    }

    @Override
    public void onRequestCountriesSucceed(List<CountryItem> detail) {
        this.baseView.hideLoadingImmediately();
        // The empty check runs before filtering, so a list in which no entry has an ISO code still
        // reaches fillChooser, as an empty list.
        if (detail != null && detail.size() > 0) {
            Iterator<CountryItem> iterator = detail.iterator();
            while (iterator.hasNext()) {
                CountryItem country = iterator.next();
                if (Util.isEmpty(country.getIsoCountryCode())) {
                    // Removal goes through the iterator, so the list the model handed over is
                    // changed in place.
                    iterator.remove();
                }
            }
            this.view.fillChooser(detail);
        } else {
            // A null or empty result uses the failure path with a null error, so the user sees the
            // same retry dialog as after a failed request.
            this.onRequestCountriesFailed(null);
        }
    }
}
