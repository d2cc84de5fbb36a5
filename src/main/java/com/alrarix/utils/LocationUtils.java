/*
 * Finds the device's country code by reverse-geocoding the last known fused location and hands it
 * to an ILocationUtils callback, with an empty string for no result. A delayed timeout and the
 * location listeners race. A shared LocationObserver flag is set by the timeout so that late
 * listeners return silently. A listener that answers first removes the pending timeout before
 * calling back. The caller must pass an Activity as the context and hold location permission,
 * since the lint check for it is suppressed.
 */
package com.alrarix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.alrarix.common.utils.GeneralLog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    @SuppressLint("MissingPermission")
    public void getLocationCountryCode(final Context context, final ILocationUtils callback){
        // Shared between the timeout and both listeners; only the timeout sets the flag, so it
        // records that the timeout has already answered.
        final LocationObserver locationObserver = new LocationObserver();
        // A Handler built without a Looper binds to the calling thread's Looper, so this method
        // must run on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        // Answers with an empty code if no location arrives within two seconds
        final Runnable timeoutRunnable = () -> {
                locationObserver.setAlreadyAnswered(true);
                callback.onCountryCodeFound("");
        };
        handler.postDelayed(timeoutRunnable, 2000);
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener((Activity) context, location -> {
                if(locationObserver.isAlreadyAnswered())
                    return;
                String countryCode = "";
                if (location != null) {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    try {
                        // Asks for at most one address. An IOException from the geocoder is
                        // logged, and the callback still gets the empty default.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if(addresses != null && addresses.size() > 0){
                            countryCode = addresses.get(0).getCountryCode();
                        }
                    } catch (IOException e) {
                        GeneralLog.e(e);
                    }
                }
                // Cancelling the timeout before answering stops it from firing later and sending a
                // second, empty answer.
                handler.removeCallbacks(timeoutRunnable);
                callback.onCountryCodeFound(countryCode);
            })
            .addOnFailureListener((Activity) context, e -> {
                if(locationObserver.isAlreadyAnswered()) {
                    return;
                }
                // A failed lookup answers with an empty code, the same value the timeout sends, so
                // callers cannot tell the two cases apart.
                handler.removeCallbacks(timeoutRunnable);
                callback.onCountryCodeFound("");
            });
    }

    public class LocationObserver{
        private boolean alreadyAnswered;

        private LocationObserver() {
        }

        public boolean isAlreadyAnswered() {
            return alreadyAnswered;
        }
        public void setAlreadyAnswered(boolean alreadyAnswered) {
            this.alreadyAnswered = alreadyAnswered;
        }
    }

    public interface ILocationUtils{
        void onCountryCodeFound(String countryCode);
    }

}
