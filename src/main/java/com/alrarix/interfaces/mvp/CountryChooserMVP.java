/*
 * Builds a country chooser on top of the app-upgrade MVP contract. The model requests store
 * details, and the presenter receives the outcome through onRequestCountriesSucceed or
 * onRequestCountriesFailed and fills the view's chooser. A selected CountryItem is saved by the
 * model and reported to the view, which can also load content for a country code through a
 * listener.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.managers.ApaManager;
import com.alrarix.upgrade.contract.UpgradeAppMVP;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.List;

public interface CountryChooserMVP {

    interface Presenter extends UpgradeAppMVP.Presenter {

        void loadFragmentContent();

        void onCountryItemSelected(CountryItem countryItem);

        void onRequestCountriesSucceed(List<CountryItem> countries);

        void onRequestCountriesFailed(Throwable error);

        void setModel(Model model);
    }

    interface Model extends UpgradeAppMVP.Model {

        void requestStoresDetail();

        void shouldLaunchHeaderEnrichment(LoginRegisterReq request);

        boolean isApaMetadataInitialized();

        void saveCountryCodePreferences(CountryItem countryItem);
    }

    interface View extends UpgradeAppMVP.View {

        void fillChooser(List<CountryItem> countryItems);

        void onCountryChosen(CountryItem countryItem);

        void requestApaContent(String countryCode, ApaManager.ApaListener apaListener);
    }
}
