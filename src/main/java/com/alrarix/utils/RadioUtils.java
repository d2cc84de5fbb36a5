/*
 * Static helpers that turn the app's station models into Radio objects, Bundles and frequency
 * labels, and that report a station choice by posting a SelectedStationEvent on the shared event
 * bus. The StationModel overloads build a Radio first. They then either post it directly or hand
 * it to the Radio overload of onStationCoverSelected. getStation finds a station by id inside a
 * Darstations result, and getRadio converts that entry into a Radio. showMenuPopup builds a list
 * popup under an anchor view and reports the tapped row's position back through a
 * MenuPopupCallback.
 */
package com.alrarix.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.events.SelectedStationEvent;
import com.alrarix.interfaces.MenuPopupCallback;
import com.alrarix.managers.request.tasks.MobzillaSearchLiveTask;
import com.alrarix.models.ArtistStationModel;
import com.alrarix.models.Darstations;
import com.alrarix.models.GenreStationModel;
import com.alrarix.models.Radio;
import com.alrarix.models.StationModel;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.utils.Util;
import com.draralor.imk.view.AdapterPopupWindow;

public class RadioUtils {

    /**
     * The search URL is built from the station name after Util.removeAccents, while the artist key
     * keeps the name exactly as the station holds it.
     */
    public static Bundle getParamsForArtistStation(final ArtistStationModel currentStation){
        final String url = new MobzillaSearchLiveTask(MyApplication.getAppContext(), Util.removeAccents(currentStation.getRadioName())).getUrl();
        Bundle bundle = new Bundle();
        bundle.putString("urlRadioSearch", url);
        bundle.putString("artist", currentStation.getRadioName());
        return bundle;
    }

    public static Bundle getParamsForGenreStation(final GenreStationModel currentStation){
        Bundle bundle = new Bundle();
        bundle.putString("GENRE_URL_STREAMING", currentStation.getSrcAPI());
        // GENRE_RADIO_NAME carries the display label, and GENRE_RADIO_N keeps the raw radio name,
        // so the receiver gets both forms.
        bundle.putString("GENRE_RADIO_NAME", currentStation.getRadioName().equals(currentStation.getRadioNameLabel()) ? currentStation.getRadioName() : currentStation.getRadioNameLabel());
        bundle.putString("GENRE_RADIO_N", currentStation.getRadioName());
        return bundle;
    }
    
    /**
     * Rows come from detailOptions through AdapterPopupWindow, and a row tap goes straight to the
     * given listener together with its position.
     */
    private static ListView getPopupWindowContent(final String[] detailOptions, final AdapterView.OnItemClickListener callback, final Context context){
        final ListView lvContent = new ListView(context);
        lvContent.setAdapter(new AdapterPopupWindow(context).setListAdapter(detailOptions, true));
        lvContent.setOnItemClickListener(callback);
        return lvContent;
    }

    @NonNull
    public static Radio getRadio(@NonNull final Darstations.ResultBean.Station station){
        final Radio radio = new Radio();
        radio.setRadioIdString(station.getStationId());
        radio.setRadioName(station.getCallsign());
        // The streaming URL fills both radioUrl and urlStream, so either getter on the resulting
        // Radio returns the same stream address.
        radio.setRadioUrl(station.getStreamingUrl());
        radio.setUrlStream(station.getStreamingUrl());
        radio.setEncoding(station.getEncoding());
        radio.setRadioImageUrl(station.getImageurl());
        radio.setBand(station.getBand());
        return radio;
    }
    
    public static String getRadioFrequency(final StationModel currentStation) {
        // Shows only the band when Util.isEmpty reports the dial empty, otherwise joins the two:
        // band FM with dial 101.1 gives FM - 101.1.
        return Util.isEmpty(currentStation.getDial()) ?
                currentStation.getBand() : 
                currentStation.getBand() + " - " + currentStation.getDial();
    }
    
    /**
     * Scans the music list before the talk list and returns the first id match, so an id present
     * in both resolves to the music entry. Returns null when the result has no stations block or
     * nothing matches.
     */
    @Nullable
    public static Darstations.ResultBean.Station getStation(String currentRadioId, @NonNull final Darstations darstations) {
        if (darstations.getStations() == null) return null;

        if (darstations.getStations().getMusic() != null && Util.isNotEmpty(darstations.getStations().getMusic().getStation()))
            for (Darstations.ResultBean.Station station :
                    darstations.getStations().getMusic().getStation())
                if (station.getStationId().equals(currentRadioId))
                    return station;
        if (darstations.getStations().getTalk() != null && Util.isNotEmpty(darstations.getStations().getTalk().getStation()))
            for (Darstations.ResultBean.Station station :
                    darstations.getStations().getTalk().getStation())
                if (station.getStationId().equals(currentRadioId))
                    return station;

        return null;
    }
    
    public static void onStationCoverSelected(Radio mCurrentRadio, boolean openPlayer, boolean modalResultShown) {
        // The leading 0 separates this event from the one threeDotsMenuSelected posts with 1; both
        // flags are passed through unchanged.
        BusProvider.getInstance().post(new SelectedStationEvent(0, mCurrentRadio, openPlayer, modalResultShown));
    }

    public static void showMenuPopup(final View vMenuDots, final String[] detailOptions, final MenuPopupCallback callback, final Context context){
        final PopupWindow pWindow = new PopupWindow(context);
        pWindow.setFocusable(true);
        // The popup copies the anchor's current width, so the anchor must already be laid out or
        // the width is 0.
        pWindow.setWidth(vMenuDots.getWidth());
        pWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pWindow.setContentView(getPopupWindowContent(detailOptions, (parent, view, position, id) -> {
            // Dismissing first means the popup is already closed when the caller's callback runs
            // with the tapped position.
            pWindow.dismiss();
            callback.onItemSelected(position);
        }, context));

        // API 24 places drop-downs incorrectly, so the popup is positioned manually below the anchor
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // Window coordinates plus the anchor's height put the popup's top-left corner at the
            // anchor's bottom-left corner.
            final int[] location = new int[2];
            vMenuDots.getLocationInWindow(location);
            pWindow.showAtLocation(vMenuDots, Gravity.NO_GRAVITY, location[0], location[1] + vMenuDots.getHeight());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // From API 25 up the drop-down uses Gravity.END to line up with the anchor's end edge;
            // releases below N use the default alignment.
            pWindow.showAsDropDown(vMenuDots, 0, 0, Gravity.END);
        } else {
            pWindow.showAsDropDown(vMenuDots, 0, 0);
        }
    }

    public static void threeDotsMenuSelected(StationModel mCurrentStation, boolean isMusicStation) {
        // radio type: 5 for music stations, 4 for talk stations
        final Radio radio = new Radio(mCurrentStation.getStationId(), mCurrentStation.getCallSign(), mCurrentStation.getDial(),
                isMusicStation ? 5 : 4, false, mCurrentStation.getEncoding())
                .setRadioUrl(mCurrentStation.getImageUrl())
                .setBand(mCurrentStation.getBand());
        // The Radio built here carries the dial and the type code and is posted with openPlayer
        // and modalResultShown both false.
        BusProvider.getInstance().post(new SelectedStationEvent(1, radio, false,false));
    }

    public static String getRadioFrequency(Radio mCurrentRadio) {
        // Same label rule as the StationModel overload, using the Radio's frequency in place of
        // the dial.
        return Util.isEmpty(mCurrentRadio.getFrequency()) ?
                mCurrentRadio.getBand() :
                mCurrentRadio.getBand() + " - " + mCurrentRadio.getFrequency();
    }

    public static void onStationCoverSelected(StationModel mCurrentStation, boolean isMusicStation) {
        // radio type: 5 for music stations, 4 for talk stations
        Radio mCurrentRadio = new Radio(mCurrentStation.getStationId(), mCurrentStation.getCallSign(),
                isMusicStation ? 5 : 4, mCurrentStation.getImageUrl(), mCurrentStation.getEncoding())
                .setRadioUrl(mCurrentStation.getStreamingUrl());
        mCurrentRadio.setBand(mCurrentStation.getBand());
        mCurrentRadio.setFrequency(mCurrentStation.getDial());
        // Delegates with both flags false, so the posted event carries the leading 0 and a Radio
        // holding the streaming URL, band and dial.
        onStationCoverSelected(mCurrentRadio, false, false);
    }
}
