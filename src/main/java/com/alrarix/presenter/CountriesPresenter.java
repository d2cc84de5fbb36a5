/*
 * Loads the country list behind a loading indicator. On success it fills the view; on failure it
 * offers a retry. Screen views and country taps are reported to analytics.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.CountriesMVP;
import com.alrarix.models.StoreUrl;
import com.draralor.imk.analitcs.CountriesAnalytics;

import java.util.ArrayList;

public class CountriesPresenter implements CountriesMVP.Presenter{

    private final CountriesMVP.View view;
    private final CountriesMVP.Model model;

    public CountriesPresenter(CountriesMVP.View view, CountriesMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void fail(Throwable throwable) {
        view.hideLoadingImmediately();
        // The error itself is ignored. Retry calls getCountries again, which shows the loading
        // indicator anew, and cancelling navigates back.
        view.showRetryDialog(this::getCountries, view::goBackNavigation);
    }

    private void success(ArrayList<StoreUrl> countries) {
        view.setCountries(countries);
        view.hideLoadingImmediately();
    }

    @Override
    public void getCountries() {
        view.showLoading();
        model.getCountries(this::success, this::fail);
    }

    @Override
    public void onCountryClick(@NonNull String country, Integer position) {
        // The label joins position and country, so position 3 and "Chile" give "3/Chile". A null
        // position gives "null/Chile" rather than an exception.
        model.sendEvent("ANALYTICS_CATEGORY_CAROUSEL",
                CountriesAnalytics.Actions.countries, position + "/" + country);
    }

    @Override
    public void onResume() {
        view.setTitle(model.getApaText("title_view_paises"));
    }

    @Override
    public void onViewCreated() {
        model.sendScreen("ANALYTICS_SCREEN_COUNTRIES");
    }
}
