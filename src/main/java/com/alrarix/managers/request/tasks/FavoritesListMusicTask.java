/*
 * Requests a page of favorite tracks from the same path as FavoriteTracksTask, but the default
 * size here is 2000 rather than 4000. The body is returned unparsed for the caller to decode.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;

public class FavoritesListMusicTask extends AbstractRequestTask<String> {

    private int start;
    private int size;

    public FavoritesListMusicTask(Context context) {
        super(context);
        this.start = 0;
        this.size = 2000;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/list_music/")
                .append("start/")
                .append(start)
                .append("/size/")
                .append(size)
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/appVersion/")
                .append("YOUR_APP_VERSION_KEY")
                .append("/ct/")
                .append(getCountryCode())
                .append("/lang/")
                .append(getLanguage());
        return url.toString();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public String processResponse(String responseStr) throws Exception {
        // The body is passed through untouched, so a not-found error reaches the caller as a
        // normal string result.
        return responseStr;
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other tasks here that send no post parameters.
        return 0;
    }
}
