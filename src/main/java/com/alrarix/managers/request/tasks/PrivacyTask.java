/*
 * Fetches the privacy policy text with a GET request and pulls the value of its "privacy" key out
 * of the JSON reply. Country and language are captured when the task is built and can be replaced
 * with the setters before the URL is read.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;
import com.draralor.imk.services.Connectivity;

import org.json.JSONObject;

/**
 * Task para obtener el contenido de las politicas de privacidad.
 */
public class PrivacyTask extends AbstractRequestTask<String> {

    private String country, lang;

    public PrivacyTask(Context context) {
        super(context);
        country = getCountryCode();
        lang =  getLanguage();
    }

    @Override
    public String getUrl() {
        return String.valueOf(new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("store/privacy")
                .append("/appId/")
                .append("APP_ID_PLACEHOLDER")
                .append("/lang/")
                .append(lang)
                .append("/ct/")
                .append(country));
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public boolean isForceCache() {
        // True only while the app reports offline mode for this context.
        return Connectivity.isOfflineMode(getContext());
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String processResponse(String body) throws Exception {
        JSONObject jResponse = new JSONObject(body);
        // A reply without the key is rejected with a bare Exception. If the value is a nested
        // object, its JSON text is returned.
        if(!jResponse.has("privacy")){
            throw new Exception();
        }
        String response = jResponse.get("privacy").toString();
        return response;
    }
}
