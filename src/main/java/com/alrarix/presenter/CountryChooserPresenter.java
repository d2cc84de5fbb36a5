/*
 * Loads the list of store countries for the chooser. When metadata is not yet initialized, it
 * first requests content for the default country and checks for an app update. Results arrive
 * through onRequestCountriesSucceed or onRequestCountriesFailed, which hide the loading indicator
 * and then either fill the chooser or offer a retry. The model arrives through setModel, which
 * must run before loadFragmentContent because the field starts as null.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.interfaces.mvp.CountryChooserMVP;
import com.alrarix.upgrade.presenter.AbstractUpgradePresenter;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.util.Iterator;
import java.util.List;

public class CountryChooserPresenter extends AbstractUpgradePresenter implements CountryChooserMVP.Presenter {

    private CountryChooserMVP.Model model;
    private final BaseMVP.View baseView;
    private final CountryChooserMVP.View view;

    public CountryChooserPresenter(@NonNull CountryChooserMVP.View countryView, BaseMVP.View baseView) {
        super(countryView);
        this.view = countryView;
        this.baseView = baseView;
    }

    @Override
    public void loadFragmentContent() {
        baseView.showLoading();
        if (!model.isApaMetadataInitialized()) {
            // The stores request waits for the content request and then the update check to
            // finish, in that order.
            view.requestApaContent(Store.getDefaultCountryCode(MyApplication.getAppContext()), ()-> validateUpdateVersion(()->model.requestStoresDetail()));
        } else {
            model.requestStoresDetail();
        }
    }

    @Override
    public void onCountryItemSelected(final CountryItem selectedCountry) {
        view.onCountryChosen(selectedCountry);
    }

    @Override
    public void onRequestCountriesFailed(Throwable errorDetail) {
        baseView.hideLoadingImmediately();
        baseView.showRetryDialog(this::loadFragmentContent, baseView::goBackNavigation);
    }

    @Override
    public void onRequestCountriesSucceed(List<CountryItem> countriesDetail) {
        baseView.hideLoadingImmediately();
        // A null or empty result goes down the failure path with a null error, which shows the
        // retry dialog.
        if (countriesDetail != null && countriesDetail.size() > 0) {
            // Entries without an ISO country code are removed in place through the iterator, which
            // avoids a ConcurrentModificationException. If every entry is removed, the chooser
            // still receives the empty list.
            Iterator<CountryItem> iterator = countriesDetail.iterator();
            while (iterator.hasNext()) {
                CountryItem countryItem = iterator.next();
                if (Util.isEmpty(countryItem.getIsoCountryCode())) {
                    iterator.remove();
                }
            }
            view.fillChooser(countriesDetail);
        } else {
            onRequestCountriesFailed(null);
        }
    }

    @Override
    public void setModel(CountryChooserMVP.Model model) {
        // Hands the model to the parent class as well, then keeps it for this class's own calls.
        super.setModel(model);
        this.model = model;
    }
}
