/*
 * Defines a radio home screen with country and city filters and a location-permission flow. The
 * Presenter receives its Model through setModel. It loads filters and radio lists by pager tab and
 * shows country or city popups whose selection returns through MenuPopupCallback. The Model
 * extends LocationUtils.ILocationUtils and exposes the pager index, the current country and the
 * time of the last permission request.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.MenuPopupCallback;
import com.alrarix.models.Radio;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.alrarix.utils.LocationUtils;
import com.draralor.imk.beans.RadioFilter;
import com.draralor.imk.utils.PermissionUtil;

import java.util.List;

public interface RadioHomeMVP {

    /**
     * Also implements PermissionDialogFragment.RejectDialogListener, so the view doubles as the
     * listener for that dialog's reject action.
     */
    interface View extends BaseMVP.View, PermissionDialogFragment.RejectDialogListener {
        void loadMainRawComponents(int position);

        void setMenuItemsConfiguration(boolean enable);

        void setMenuItemTitles(String menuItemTitles);

        void updateCountryButtonText(String text);

        void updateCityButtonText(String text);

        void enableCountriesButton(String initFilter);

        void enableCitiesButton(String initFilter);

        /**
         * Options are passed as a plain String array; the user's choice comes back through the
         * callback instead of a return value.
         */
        void showCountryMenuPopup(String[] countries, MenuPopupCallback callback);

        void showCityMenuPopup(String[] cities, MenuPopupCallback callback);

        void setToolBarTitle(String title);

        void showNoStationsFoundAlert(String corrected_location);

        void showAlertLocationPermission();

        void showSetFavoriteRadioDialog(String radioName);

        void validateLocationPermission();

        void requestPermission(PermissionUtil.PermissionListener listener);

    }

    interface Presenter {

        void loadViewContent();

        void updateCountryButtonLabel(String text);

        void updateCityButtonLabel(String text);

        void onCountryButtonSelected();

        void onCityButtonSelected();

        void restoreMenuItemsSettings();

        void updateViewElementsByTabPosition(int tabPosition);

        void updateRadiosAfterAlertDismissed(String customCountry);

        void showNoStationsFoundAlert(String custom_city);

        /**
         * The model is supplied from outside through this setter rather than created by the
         * presenter.
         */
        void setModel(Model fragmentModel);

        void onRadioItemSelected(int position, Radio selectedRadio);

        void showSetFavoriteRadioDialog(Radio selectedRadio);

        void updateRadioFavoriteStatus(String customCountry);

        void setCurrentCountry(String currentCountry);

        void onCountryDetailFound(String country, boolean isSuccess);

        void setupPermissionAlert();

        void validateLocationPermission();

        void continueWithLocationPermission();

        void continueWithoutLocationPermission();

        void requestLocationPermissionsAndLoadInfo();

        void continueLocation();

        void continueLoadingWithPermissionGranted();

        void onAcceptClick();
    }

    interface Model extends LocationUtils.ILocationUtils {

        void loadCountryInfo();

        List<RadioFilter> getCountriesListForPopup();

        void requestRadioDetail(Radio radio);

        List<RadioFilter> getCitiesListForPopup();

        void onStationsNotFoundAlertDismissed(String customCountry);

        void updateRadioFavoriteStatus(Radio singleRadio);

        String getDefaultCountryCode();

        boolean userAcceptedLocationPermission();

        boolean userDeniedLocationPermission();

        /**
         * The pager index selects which tab's list is loaded, as it does in getRadiosByCity.
         */
        void getRadiosByCountry(int pagerIndex);

        void getRadiosByCity(int pagerIndex);

        /**
         * Returns a long timestamp that pairs with saveLastTimeLocationPermissionRequest and with
         * the int interval from getTimeToRequestLocationPermission.
         */
        long getLastTimestampLocationPermissionRequested();

        void saveLastTimeLocationPermissionRequest();

        int getTimeToRequestLocationPermission();

        boolean isPermissionGranted();

        void loadRadioFilters(CompleteCallback completeCallback, ErrorCallback errorCallback);

        /**
         * Pairs with savePagerIndex so that a previously selected tab can be restored.
         */
        int getPreviousPagerIndex();

        void savePagerIndex(int tabPosition);

        void restoreCurrentCountry(String currentCountry);

    }
}
