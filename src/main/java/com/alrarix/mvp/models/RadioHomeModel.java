/*
 * Loads radio stations for a chosen country or city and passes the results on, either to the
 * presenter or as MusicRadiosEvent and SpokenRadiosEvent on the bus. The country and city lists
 * come from DataHelper, and getRadiosByCountry and getRadiosByCity index into the lists last
 * returned by the two popup getters, so those getters must run first. currentSelectedCountry holds
 * a country name and is shared by country selection, the city query and location handling in
 * onCountryCodeFound. Each new station request cancels the pending one through tagLastTask.
 * loadRadioFilters refreshes the stored filter data whenever the stored date differs from the
 * metadata's date.
 */
package com.alrarix.mvp.models;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.alrarix.events.MusicRadiosEvent;
import com.alrarix.events.RadioFilterSelectedEvent;
import com.alrarix.events.SpokenRadiosEvent;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.mvp.RadioHomeMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoriteRadioTask;
import com.alrarix.managers.request.tasks.GetMusicAndSpokenRadiosTask;
import com.alrarix.managers.request.tasks.RadiosFilterTask;
import com.alrarix.models.MusicSpokenRadiosResponse;
import com.alrarix.models.Radio;
import com.alrarix.models.StationModel;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.LocationUtils;
import com.draralor.imk.R;
import com.draralor.imk.beans.RadioFilter;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.FavoriteMediaInfoEvent;
import com.draralor.imk.model.Store;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class RadioHomeModel implements RadioHomeMVP.Model {

    private final Context context;

    private final RadioHomeMVP.Presenter presenter;

    private final DataHelper dataHelper;

    private List<RadioFilter> citiesList;

    private List<RadioFilter> countriesList;

    /**
     * Holds a country name, not a code: it is set from RadioFilter.country or
     * getCountryNameFromCode, and it is the key getCitiesListForPopup passes to getCitiesRadio.
     */
    private String currentSelectedCountry;

    /**
     * Tag of the latest station request, kept so the next request can cancel it; it stays null
     * until the first request is made.
     */
    private Object tagLastTask;

    public RadioHomeModel(Context context, RadioHomeMVP.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
        dataHelper = DataHelper.getInstance();

        // A screen analytics hit is sent every time a model is constructed.
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_KEY_RADIOS");
    }

    /**
     * Does nothing before the first station request, because no tag has been stored yet.
     */
    private void cancelLastTask() {
        if (tagLastTask != null) {
            RequestMusicManager.getInstance().cancelPendingRequests(tagLastTask);
        }
    }

    private ArrayList<RadioFilter> getCountryCodeRadios(String countryCode) {
        return dataHelper.getCountryCodeRadios(countryCode);
    }

    /**
     * Fallback order: stored radios for this code, then the matching entry of the full country
     * list, then the name from Store.
     */
    private String getCountryNameFromCode(String countryCode) {
        // If no stored radios match the code, matches from the full country list are appended,
        // compared case-insensitively, and the first entry's country name is returned. For
        // example, code "es" with no stored radios but a country entry coded "ES" returns that
        // entry's name.
        ArrayList<RadioFilter> favCountries = getCountryCodeRadios(countryCode);

        if (favCountries.isEmpty()) {
            for (RadioFilter rf : getRadioByStore()) {
                if (rf.getCountryCode().equalsIgnoreCase(countryCode)) favCountries.add(rf);
            }
        }

        if (favCountries.isEmpty()) {
            return Store.getCountryNameDLA(countryCode);
        }

        return favCountries.get(0).getCountry();
    }

    private ArrayList<RadioFilter> getRadioByStore() {
        return dataHelper.getCountriesRadio();
    }

    /**
     * Unlike getRadiosForCountry, this method shows the no-stations alert when both station lists
     * are null or empty, or when the request fails, and posts no events in those cases.
     */
    private void getRadiosForCityAndCountry(String countryCode, String state, String city) {
        cancelLastTask();
        final RequestTask taskGetMusicAndSpoken = new GetMusicAndSpokenRadiosTask(context, countryCode, state, city);
        // Checked before the task is queued, so subscribers learn whether the manager already held
        // a cached response for this task.
        final boolean isCache = RequestMusicManager.getInstance().hasCache(taskGetMusicAndSpoken);

        taskGetMusicAndSpoken.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<MusicSpokenRadiosResponse>) musicSpokenRadiosResponse -> {

            if (!responseHasMusicStations(musicSpokenRadiosResponse.getMusicStations()) && !responseHasSpokenStations(musicSpokenRadiosResponse.getTalkStations())) {
                presenter.showNoStationsFoundAlert(countryCode);
            }
            else {
                BusProvider.getInstance().post(new MusicRadiosEvent(musicSpokenRadiosResponse.getMusicStations(), isCache, countryCode));
                BusProvider.getInstance().post(new SpokenRadiosEvent(musicSpokenRadiosResponse.getTalkStations(), isCache, countryCode));
            }
        });

        taskGetMusicAndSpoken.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> presenter.showNoStationsFoundAlert(countryCode));

        RequestMusicManager.getInstance().addRequest(taskGetMusicAndSpoken);

        // The tag is stored after queuing so that the next selection can cancel this request while
        // it is still pending.
        tagLastTask = taskGetMusicAndSpoken.getTag();
    }

    /**
     * Posts both events even when the lists are empty; a failure posts RadioFilterSelectedEvent(2)
     * and shows no alert.
     */
    private void getRadiosForCountry(String countryCode) {
        cancelLastTask();
        final RequestTask taskGetMusicAndSpoken = new GetMusicAndSpokenRadiosTask(context, countryCode, "", "");
        final boolean isCache = RequestMusicManager.getInstance().hasCache(taskGetMusicAndSpoken);

        taskGetMusicAndSpoken.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<MusicSpokenRadiosResponse>) musicSpokenRadiosResponse -> {
            BusProvider.getInstance().post(new MusicRadiosEvent(musicSpokenRadiosResponse.getMusicStations(), isCache, countryCode));
            BusProvider.getInstance().post(new SpokenRadiosEvent(musicSpokenRadiosResponse.getTalkStations(), isCache, countryCode));
        });

        taskGetMusicAndSpoken.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> BusProvider.getInstance().post(new RadioFilterSelectedEvent(2)));

        RequestMusicManager.getInstance().addRequest(taskGetMusicAndSpoken);

        tagLastTask = taskGetMusicAndSpoken.getTag();
    }

    /**
     * Matches the code case-insensitively against the country list, loading that list first if it
     * is absent or empty.
     */
    private boolean isCountryIntoCatalog(String country) {
        for (RadioFilter rf: getCountriesListForPopup()) {
            if (rf.getCountryCode().equalsIgnoreCase(country)) return true;
        }
        return false;
    }

    private boolean responseHasMusicStations(ArrayList<StationModel> musicStations) {
        return musicStations != null && musicStations.size() > 0;
    }

    private boolean responseHasSpokenStations(ArrayList<StationModel> talkStations) {
        return talkStations != null && talkStations.size() > 0;
    }

    @Override
    public List<RadioFilter> getCitiesListForPopup() {
        // The city list is queried again on every call, for whatever country name is current;
        // getRadiosByCity indexes into the list returned here.
        citiesList = dataHelper.getCitiesRadio(currentSelectedCountry);

        return citiesList;
    }

    @Override
    public List<RadioFilter> getCountriesListForPopup() {
        // The country list is loaded lazily and reloaded while it is empty, so a later call can
        // pick up countries stored after the first load.
        if (countriesList == null || countriesList.isEmpty()) {
            countriesList = getRadioByStore();
        }

        return countriesList;
    }

    @Override
    public String getDefaultCountryCode() {
        return Store.getDefaultCountryCode(context);
    }

    @Override
    public long getLastTimestampLocationPermissionRequested() {
        return PersistentDataDiskUtility.getInstance().getLastTimestampLocationPermissionRequested(context);
    }

    @Override
    public int getPreviousPagerIndex() {
        // The pager index defaults to 0 when nothing has been saved yet.
        return DiskUtility.getInstance().getValueDataStorage(context, "PagerPosition", 0);
    }

    @Override
    public void getRadiosByCity(int cityIndex) {
        // Requires getCitiesListForPopup to have been called, and cityIndex must be a valid
        // position in the list it returned.
        RadioFilter selectedCity = citiesList.get(cityIndex);

        presenter.updateCityButtonLabel(selectedCity.nameShown);
        getRadiosForCityAndCountry(selectedCity.countryCode.toUpperCase(), selectedCity.state, selectedCity.city);
    }

    @Override
    public void getRadiosByCountry(int countryIndex) {
        // Also sets currentSelectedCountry, so the next city popup lists cities of this country.
        RadioFilter selectedCountry = countriesList.get(countryIndex);
        currentSelectedCountry = selectedCountry.country;

        presenter.updateCountryButtonLabel(currentSelectedCountry);
        getRadiosForCountry(selectedCountry.countryCode.toUpperCase());
    }

    @Override
    public int getTimeToRequestLocationPermission() {
        return ApaManager.getInstance().getMetadata().getParamComerciales().getTimeToRequestLocationPermission();
    }

    @Override
    public boolean isPermissionGranted() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void loadCountryInfo() {
        // Passes this model itself to LocationUtils; onCountryCodeFound is the model's entry point
        // for a detected country code.
        new LocationUtils().getLocationCountryCode(context, this);
    }

    @Override
    public void loadRadioFilters(CompleteCallback completeCallback, ErrorCallback errorCallback) {
        String actualDateFilters = ApaManager.getInstance().getMetadata().getRadiosFilterConfig().getUpdated();
        String dateFiltersFromCache = PersistentDataDiskUtility.getInstance().getLastUpdateRadiosFilter(context);

        // A download is needed when no filters are stored, or when the stored date string differs
        // from the metadata's "updated" value. For example, stored "A" and metadata "B" trigger a
        // refresh; equal values skip it.
        if (!dataHelper.hasRadioFilters() || !dateFiltersFromCache.equals(actualDateFilters)) {
            final RequestTask requestRadioFilters = new RadiosFilterTask(context);

            // The old filters are replaced on a background thread. Deleting and saving under the
            // dataHelper lock keeps any code that also locks it from seeing a half-replaced table.
            // The date is saved only after the new filters, so a failed download keeps the old
            // date and the next call tries again.
            requestRadioFilters.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List>) o -> BackgroundUtil.executeLongTaskInBackground(() -> {

                synchronized (dataHelper) {
                    dataHelper.deleteAllRadioFilters();
                    dataHelper.saveNewRadioFilters(o);
                    PersistentDataDiskUtility.getInstance().saveLastUpdateRadiosFilter(context, actualDateFilters);

                    if (completeCallback != null) {
                        BackgroundUtil.runOnUiThread(() -> {
                            // Completion runs on the UI thread, through a Handler post, so it
                            // comes after the UI work already queued.
                            new Handler().post(completeCallback::onComplete);
                        });
                    }
                }
            }));

            // Without an errorCallback no failure listener is attached, so a failed download is
            // reported to nobody.
            if (errorCallback != null) {
                requestRadioFilters.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> errorCallback.onError(throwable));
            }

            RequestMusicManager.getInstance().addRequest(requestRadioFilters);
        } else if (completeCallback != null) {
            completeCallback.onComplete();
        }
    }

    @Override
    public void onCountryCodeFound(String countryCode) {
        // An empty code, or one not found in the country catalog, is replaced by the code from
        // Store.
        if (Util.isEmpty(countryCode) || !isCountryIntoCatalog(countryCode)) {
            countryCode = Store.getCountryCode(context);
        }

        currentSelectedCountry = getCountryNameFromCode(countryCode);
        presenter.onCountryDetailFound(currentSelectedCountry, true);

        // The code is upper-cased here, as in the other request paths, before it reaches the task.
        getRadiosForCountry(countryCode.toUpperCase());
    }

    @Override
    public void onStationsNotFoundAlertDismissed(String countryCode) {
        // After the city alert is dismissed, the country label is restored and the whole country's
        // stations are loaded again. The code arrives already upper-cased from the alert raised in
        // getRadiosForCityAndCountry.
        presenter.updateCountryButtonLabel(currentSelectedCountry);
        getRadiosForCountry(countryCode);
    }

    @Override
    public void requestRadioDetail(final Radio selectedStation) {
        final RequestTask taskRadioDetail = new FavoriteRadioTask(context, selectedStation);
        taskRadioDetail.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Radio>) radio -> presenter.showSetFavoriteRadioDialog(radio));
        taskRadioDetail.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> presenter.showSetFavoriteRadioDialog(selectedStation));

        RequestMusicManager.getInstance().addRequest(taskRadioDetail);
    }

    @Override
    public void restoreCurrentCountry(String currentCountry) {
        currentSelectedCountry = currentCountry;
    }

    @Override
    public void saveLastTimeLocationPermissionRequest() {
        PersistentDataDiskUtility.getInstance().saveLastLocationPermissionRequest(context);
    }

    @Override
    public void savePagerIndex(int index) {
        DiskUtility.getInstance().setValueDataStorage(context, "PagerPosition", index);
    }

    @Override
    public void updateRadioFavoriteStatus(Radio selectedRadio) {
        // The label reflects the action about to happen: a radio that is a favorite now gets the
        // not-favorite label.
        final String action = selectedRadio.isFavorite() ? context.getString(R.string.analytics_not_favorite_radio_label) : context.getString(R.string.analytics_favorite_radio_label);
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_RADIOS", action, selectedRadio.getRadioName());

        boolean wantsFavorite = !selectedRadio.isFavorite();

        final UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context);
        // Asks for the opposite of the current state. On error the event carries the unchanged
        // state, so listeners can revert; on success the local flag flips first and the event
        // carries the new state.
        repository.updateFavoriteRadio(selectedRadio.getId(), wantsFavorite, new UserInteractionsRepository.SetFavoriteCallback() {
            @Override
            public void onError(Throwable throwable) {
                BusProvider.getInstance().post(new FavoriteMediaInfoEvent(selectedRadio.getId(), selectedRadio.isFavorite(), "radios"));
            }

            @Override
            public void onSuccess() {
                selectedRadio.setFavorite(!selectedRadio.isFavorite());
                BusProvider.getInstance().post(new FavoriteMediaInfoEvent(selectedRadio.getId(), selectedRadio.isFavorite(), "radios"));
            }
        });
    }

    @Override
    public boolean userAcceptedLocationPermission() {
        return PersistentDataDiskUtility.getInstance().getUserAcceptLocationPermission(context);
    }

    @Override
    public boolean userDeniedLocationPermission() {
        return PersistentDataDiskUtility.getInstance().getUserDenyLocationPermission(context);
    }
}
