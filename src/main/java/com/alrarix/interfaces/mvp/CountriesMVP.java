/*
 * Outlines a country list screen: the model fetches StoreUrl entries through request-task success
 * and failure listeners, the presenter handles loading and taps, and the view shows the list or
 * opens the native home for a chosen StoreUrl.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.models.StoreUrl;
import com.alrarix.requestmanager.RequestTask;

import java.util.ArrayList;

public interface CountriesMVP {

    interface View extends BaseMVP.View {

        void setCountries(ArrayList<StoreUrl> countries);
        void openNativeHome(StoreUrl storeUrl);
    }

    interface Presenter {

        void getCountries();
        void onCountryClick(@NonNull String countryCode, Integer position);
        void onViewCreated();
        void onResume();
    }

    interface Model extends BaseMVP.Model {

        void getCountries(final RequestTask.OnRequestListenerSuccess<ArrayList<StoreUrl>> onSuccess,
                          final RequestTask.OnRequestListenerFailed<Throwable> onFailure);
    }
}
