/*
 * Declares contracts for a country chooser in which none of the three interfaces extends BaseMVP.
 * The Model reports country lists through RequestTask success and failure listeners. The Presenter
 * has matching onRequestCountriesSucceed and onRequestCountriesFailed methods that can take those
 * results. The View fills the chooser and reports the chosen country.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.List;

public interface NewCountryChooserMVP {

    interface Model {
        boolean isApaMetadataInitialized();
        void saveCountryCodePreferences(CountryItem countryItem);
        /**
         * Failures arrive as a Throwable, the same type that onRequestCountriesFailed accepts.
         */
        void requestStoresDetail(RequestTask.OnRequestListenerSuccess<List<CountryItem>> onRequestListenerSuccess,
                                 RequestTask.OnRequestListenerFailed<Throwable> onRequestListenerFailed);
        void executeCommonFlow(RequestTask.OnRequestListenerSuccess<List<CountryItem>> onRequestListenerSuccess,
                               RequestTask.OnRequestListenerFailed<Throwable> onRequestListenerFailed);
        /**
         * Returns nothing, so any decision is acted on inside the call rather than reported back
         * to the caller.
         */
        void shouldLaunchHeaderEnrichment(LoginRegisterReq registerReq);
    }

    interface Presenter {
        void loadFragmentContent();
        void onCountryItemSelected(CountryItem countryItem);
        void onRequestCountriesSucceed(List<CountryItem> countryItems);
        void onRequestCountriesFailed(Throwable throwable);
    }

    interface View {
        void fillChooser(List<CountryItem> response);
        void onCountryChosen(CountryItem countryItem);
    }
}
