/*
 * Coordinates the radio home screen. It decides whether location permission is used to find the
 * user's country, then loads radio filters and either location-based country info or the default
 * country code. It fills the country and city filter popups and forwards the chosen index to the
 * model. The constructor takes only the view, so setModel must be called before any method that
 * touches the model. Two flags, alreadyAsked and isDeniedForever, limit the system permission
 * prompt to once per presenter instance. Filter activity is announced on the shared event bus with
 * RadioFilterSelectedEvent codes.
 */
package com.alrarix.presenter;

import android.Manifest;

import com.alrarix.events.RadioFilterSelectedEvent;
import com.alrarix.interfaces.mvp.RadioHomeMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.Radio;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.beans.RadioFilter;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Instrumented
public class RadioHomePresenter implements RadioHomeMVP.Presenter {

    private final RadioHomeMVP.View view;
    /**
     * Stays null until setModel, so methods that use it fail if called earlier.
     */
    private RadioHomeMVP.Model model;
    /**
     * Set just before the system prompt is requested. From then on,
     * requestLocationPermissionsAndLoadInfo uses the default country instead of asking again.
     */
    private boolean alreadyAsked = false;
    private final ApaManager apaManager = ApaManager.getInstance();
    /**
     * Read once at construction and reused whenever the city button is reset to its empty label.
     */
    private final String cityButtonPlaceHolder = apaManager.getMetadata().getString("city_button");
    private boolean isDeniedForever = false;

    public RadioHomePresenter(RadioHomeMVP.View view) {
        this.view = view;
    }

    @Override
    public void continueLoadingWithPermissionGranted() {
        model.loadCountryInfo();
    }

    @Override
    public void continueLocation() {
        if (model.isPermissionGranted()) {
            continueWithLocationPermission();
        } else {
            continueWithoutLocationPermission();
        }
    }

    @Override
    public void continueWithLocationPermission() {
        // On success, the country comes from location through loadCountryInfo. On failure, a retry
        // dialog reruns loadViewContent from the start, or navigates back.
        model.loadRadioFilters(() -> model.loadCountryInfo(),
                errorType -> view.showRetryDialog(this::loadViewContent, view::goBackNavigation));
    }

    @Override
    public void continueWithoutLocationPermission() {
        // Same filter load, but success passes the model's default country code instead of using
        // location.
        model.loadRadioFilters(() -> model.onCountryCodeFound(model.getDefaultCountryCode()),
                errorType -> view.showRetryDialog(this::loadViewContent, view::goBackNavigation));
    }

    @Override
    public void loadViewContent() {
        // The pager is restored to the saved tab before the permission decision is made.
        view.loadMainRawComponents(model.getPreviousPagerIndex());
        view.setToolBarTitle(apaManager.getMetadata().getString("menu_radio"));
        // A user who accepted earlier skips the explanatory alert and goes straight to the
        // granted-or-request check.
        if (model.userAcceptedLocationPermission()) {
            onAcceptClick();
        } else {
            view.validateLocationPermission();
        }
    }

    @Override
    public void onAcceptClick() {
        if (model.isPermissionGranted()) {
            continueWithLocationPermission();
        } else {
            requestLocationPermissionsAndLoadInfo();
        }
    }

    @Override
    public void onCityButtonSelected() {
        List<String> stationsCitiesList = new ArrayList<>();
        for (RadioFilter filters : model.getCitiesListForPopup()) {
            stationsCitiesList.add(filters.getNameShown());
        }
        // The array keeps the order of getCitiesListForPopup, so the popup index given to
        // getRadiosByCity is the position in that list.
        final String[] cities = stationsCitiesList.toArray(new String[stationsCitiesList.size()]);
        view.showCityMenuPopup(cities, index -> {
            // Code 1 is posted before the model filters. showNoStationsFoundAlert later posts code
            // 2 when nothing matches.
            BusProvider.getInstance().post(new RadioFilterSelectedEvent(1));
            model.getRadiosByCity(index);
        });
    }

    @Override
    public void onCountryButtonSelected() {
        List<String> stationsCountriesList = new ArrayList<>();
        for (RadioFilter filters : model.getCountriesListForPopup()) {
            // Countries are labeled with getCountry, while cities use getNameShown.
            stationsCountriesList.add(filters.getCountry());
        }
        final String[] countries = stationsCountriesList.toArray(new String[stationsCountriesList.size()]);
        view.showCountryMenuPopup(countries, index -> {
            BusProvider.getInstance().post(new RadioFilterSelectedEvent(1));
            model.getRadiosByCountry(index);
        });
    }

    @Override
    public void onCountryDetailFound(String countryName, boolean isListNotNull) {
        // se cambia el texto del boton de pais
        view.enableCountriesButton(countryName);
        // se manda a habilitar el boton Ciudades
        if (isListNotNull) {
            view.enableCitiesButton(cityButtonPlaceHolder);
        }
    }

    @Override
    public void onRadioItemSelected(int option, Radio selectedStation) {
        // Only option 1 acts, and any other value is ignored. The favorite flag is cleared on the
        // station before its detail is requested.
        if (option == 1) {
            view.showLoading();
            selectedStation.setFavorite(false);
            model.requestRadioDetail(selectedStation);
        }
    }

    @Override
    public void requestLocationPermissionsAndLoadInfo() {
        // This fallback calls onCountryCodeFound directly, without loading radio filters first.
        if (alreadyAsked || isDeniedForever) {
            model.onCountryCodeFound(model.getDefaultCountryCode());
        } else {
            alreadyAsked = true;
            view.requestPermission(new PermissionUtil.PermissionListener() {
                @Override
                public void onPermissionDenied() {
                    // Saving the timestamp here lets setupPermissionAlert wait before asking
                    // again. The denied-forever path saves nothing but sets a flag that blocks
                    // future prompts.
                    model.saveLastTimeLocationPermissionRequest();
                    model.loadRadioFilters(() -> model.onCountryCodeFound(model.getDefaultCountryCode()),
                            errorType -> view.showRetryDialog(RadioHomePresenter.this::loadViewContent, view::goBackNavigation));
                }

                @Override
                public void onPermissionDeniedForever() {
                    isDeniedForever = true;
                    model.loadRadioFilters(() -> model.onCountryCodeFound(model.getDefaultCountryCode()),
                            errorType -> view.showRetryDialog(RadioHomePresenter.this::loadViewContent, view::goBackNavigation));
                }

                @Override
                public void onPermissionGranted() {
                    model.loadCountryInfo();
                }

                @Override
                public String getPermission() {
                    return Manifest.permission.ACCESS_COARSE_LOCATION;
                }

                @Override
                public int getRequestCode() {
                    return 203;
                }
            });
        }
    }

    @Override
    public void restoreMenuItemsSettings() {
        // actualiza el texto de los botones y los items en el menu segun la seccion seleccionada
        updateViewElementsByTabPosition(model.getPreviousPagerIndex());
        // The menu is reapplied from the saved pager index before the menu title text is set.
        view.setMenuItemTitles(apaManager.getMetadata().getString("title_radio_menu_filter"));
    }

    @Override
    public void setCurrentCountry(String countryCode) {
        view.loadMainRawComponents(model.getPreviousPagerIndex());
        // Components are reloaded for the saved tab before the model restores the given country.
        model.restoreCurrentCountry(countryCode);
    }

    @Override
    public void setModel(RadioHomeMVP.Model model) {
        this.model = model;
    }

    @Override
    public void setupPermissionAlert() {
        // Elapsed time is converted to whole days, truncated. For example, 36 hours becomes 1.
        long diffTime = System.currentTimeMillis() - model.getLastTimestampLocationPermissionRequested();
        long diff = TimeUnit.MILLISECONDS.toDays(diffTime);
        // The alert shows if the user never denied, or denied more than the configured number of
        // days ago. With a limit of 7, a gap of 7 days falls through and a gap of 8 shows the
        // alert.
        if ((model.userDeniedLocationPermission() && diff > model.getTimeToRequestLocationPermission()) || !model.userDeniedLocationPermission()) {
            // Showing the alert also refreshes the timestamp, so repeated visits restart the
            // waiting period.
            model.saveLastTimeLocationPermissionRequest();
            view.showAlertLocationPermission();
        } else {
            continueWithoutLocationPermission();
        }
    }

    @Override
    public void showNoStationsFoundAlert(String currentCountry) {
        // desactivar indicador de filtrado en el evento
        BusProvider.getInstance().post(new RadioFilterSelectedEvent(2));
        view.showNoStationsFoundAlert(currentCountry);
    }

    @Override
    public void showSetFavoriteRadioDialog(Radio selectedStation) {
        view.hideLoadingImmediately();
        // The radio is passed to the dialog as a JSON string. updateRadioFavoriteStatus parses
        // such a string back into a Radio with the same Gson path.
        view.showSetFavoriteRadioDialog(GsonInstrumentation.toJson(new Gson(), selectedStation));
    }

    @Override
    public void updateCityButtonLabel(String currentCity) {
        view.updateCityButtonText(currentCity);
    }

    @Override
    public void updateCountryButtonLabel(String currentCountry) {
        view.updateCountryButtonText(currentCountry);
        // Changing country resets the city button to its placeholder, since the previous city no
        // longer applies.
        view.updateCityButtonText(cityButtonPlaceHolder);
    }

    @Override
    public void updateRadioFavoriteStatus(String json) {
        model.updateRadioFavoriteStatus(GsonInstrumentation.fromJson(new Gson(), json, Radio.class));
    }

    @Override
    public void updateRadiosAfterAlertDismissed(String currentCountry) {
        // se activa el indicador de filtrado en el evento
        BusProvider.getInstance().post(new RadioFilterSelectedEvent(1));
        // obtiene radios desde el pais actual
        model.onStationsNotFoundAlertDismissed(currentCountry);
    }

    @Override
    public void updateViewElementsByTabPosition(int pagerIndex) {
        // The index is saved first so restoreMenuItemsSettings can reapply it later. Tabs 0 and 1
        // pass true and tabs 2 and 3 pass false, while any other index leaves the menu unchanged.
        model.savePagerIndex(pagerIndex);
        switch (pagerIndex) {
            case 0:
            case 1:
                view.setMenuItemsConfiguration(true);
                break;
            case 2:
            case 3:
                view.setMenuItemsConfiguration(false);
                break;
            default:
        }
    }

    @Override
    public void validateLocationPermission() {
        // A granted permission goes straight to loadCountryInfo without loading radio filters,
        // unlike continueWithLocationPermission.
        if (model.isPermissionGranted()) {
            continueLoadingWithPermissionGranted();
        } else {
            setupPermissionAlert();
        }
    }


}
