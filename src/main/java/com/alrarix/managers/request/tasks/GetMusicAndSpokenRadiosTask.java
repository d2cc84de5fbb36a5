/*
 * Builds the API URL for a country's music and talk stations, narrowed by state and city when
 * present, and maps the body to MusicSpokenRadiosResponse with the shared Gson. The country comes
 * from the constructor rather than the stored one, while the language is the stored one.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.net.Uri;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.MusicSpokenRadiosResponse;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;

/**
 * The music and talk stations of a country, of one state and city when they are given.
 */
public class GetMusicAndSpokenRadiosTask extends AbstractRequestTask<MusicSpokenRadiosResponse> {

    private final String countryCode;
    private final String state;
    private final String city;

    public GetMusicAndSpokenRadiosTask(Context context, String countryCode, String state, String city) {
        super(context);
        this.countryCode = countryCode;
        this.state = state;
        this.city = city;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint());
        url.append("radio/musicAndSpoken");
        url.append("/appId/").append(APP_ID);
        url.append("/appVersion/").append(APP_VERSION);
        // countryCode is appended as given, without the fallback to the stored country that other
        // tasks use.
        url.append("/ct/").append(countryCode);
        url.append("/lang/").append(getLanguage());
        if (state != null && !state.isEmpty()) {
            // Null and empty both skip the segment, and a given value is encoded, so São Paulo
            // becomes S%C3%A3o%20Paulo and stays one path segment.
            url.append("/state/").append(Uri.encode(state));
        }
        // A city can be sent without a state, and its segment always comes after any state
        // segment.
        if (city != null && !city.isEmpty()) {
            url.append("/city/").append(Uri.encode(city));
        }
        return url.toString();
    }

    @Override
    public MusicSpokenRadiosResponse processResponse(String response) throws Exception {
        return GsonSingleton.getInstanceGson().fromJson(response, MusicSpokenRadiosResponse.class);
    }
}
