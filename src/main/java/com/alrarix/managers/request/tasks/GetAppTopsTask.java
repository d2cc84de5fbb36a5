/*
 * Builds the CDN URL for the home tops and hands the body to GetAppTopsParser. The three setters
 * must be called before getUrl is read, because the URL is built from the fields at that moment.
 * Any field left null falls back to the base task's stored country or language, or drops the
 * category segment. Hilt can inject it with the application context.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.parsers.GetAppTopsParser;
import com.android.volley.Request;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Fetches the tops of the home (banners, carousels, playlists and top tracks) of a country,
 * optionally of one category. Country and language default to the stored ones.
 */
public class GetAppTopsTask extends AbstractRequestTask<GetAppTopsVO> {

    /**
     * Per-request overrides for the URL, where null means the stored default for ct and lang, or
     * no category filter at all.
     */
    private String ct;
    private String lang;
    private String category;

    @Inject
    public GetAppTopsTask(@ApplicationContext Context context) {
        super(context);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getCDNEndPoint());
        url.append("top/getAppTops");
        url.append("/appId/").append(APP_ID);
        url.append("/appVersion/").append(APP_VERSION);
        // Only null falls back, so setCt("") gives an empty /ct/ segment rather than the stored
        // country.
        url.append("/ct/").append(ct != null ? ct : getCountryCode());
        url.append("/lang/").append(lang != null ? lang : getLanguage());
        // Category rock, for example, adds /category/rock after the /lang/ segment, and the value
        // is appended as given, without encoding.
        if (category != null) {
            url.append("/category/").append(category);
        }
        return url.toString();
    }

    @Override
    public GetAppTopsVO processResponse(String response) throws Exception {
        return new GetAppTopsParser().parse(response);
    }
}
