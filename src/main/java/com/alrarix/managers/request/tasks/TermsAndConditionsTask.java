/*
 * Fetches the terms text for a language and country and returns the terms value of the reply as a
 * string. Country and language are copied from the base class when the task is built and can be
 * replaced by the setters before getUrl runs. In offline mode the request is forced to read from
 * cache.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.services.Connectivity;

import org.json.JSONObject;

public class TermsAndConditionsTask extends AbstractRequestTask<String> {

    private String country;
    private String lang;

    public TermsAndConditionsTask(Context context) {
        super(context);
        // getUrl uses these snapshots, so later changes to the base country or language do not
        // reach this task.
        country = this.getCountryCode();
        lang = this.getLanguage();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint());
        url.append("store/terms");

        url.append("/appId/").append("YOUR_APP_ID");
        url.append("/lang/").append(lang);
        url.append("/ct/").append(country);
        return url.toString();
    }

    @Override
    public boolean isForceCache() {
        return Connectivity.isOfflineMode(getContext());
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


    @Override
    public String processResponse(String response) throws Exception {

        JSONObject objResponse = new JSONObject(response);

        if(!objResponse.has("terms")) {
            throw new Exception();
        }

        // toString returns the value as text, so if terms holds an object or array the caller
        // receives its JSON text.
        return objResponse.get("terms").toString();

    }

}
