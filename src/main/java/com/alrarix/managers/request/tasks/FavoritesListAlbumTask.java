/*
 * Fetches the same favorite-album page as FavoriteAlbumsTask, but returns it as nested lists of
 * string maps produced by JSON.loadJSON. Before parsing, four camel-case key names are renamed to
 * underscore forms.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.services.JSON;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesListAlbumTask extends AbstractRequestTask<ArrayList<ArrayList<HashMap<String, String>>>> {

    private int start;
    private int size;

    public FavoritesListAlbumTask(Context context) {
        super(context);
        start = 0;
        size = 2000;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/list_album/")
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
    public ArrayList<ArrayList<HashMap<String, String>>> processResponse(String responseStr) throws Exception {
        // The replacements are plain text over the whole body, so any value containing these words
        // is rewritten too; for example, "albumId" becomes "album_id". A null body gives an empty
        // list.
        return (responseStr != null) ? JSON.loadJSON(responseStr.replace("artistName", "artist_name")
                .replace("albumName", "album_name")
                .replace("albumId", "album_id")
                .replace("albumCover", "album_photo")) : new ArrayList<>();
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
