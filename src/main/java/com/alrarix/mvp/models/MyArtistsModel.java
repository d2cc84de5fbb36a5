/*
 * Provides the user's favourite artists for the my-music screen, from the server when online or
 * from the downloaded-artists table when offline. The result is kept in a static Cache. As in the
 * albums model, the constructor discards a cache created under the other connectivity mode.
 * clearCache drops the in-memory copy and clearApiCache the request layer's copy. Artist clicks
 * are reported as analytics events labelled with the artist id and name.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.MyArtistsMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoriteArtistsTask;
import com.alrarix.models.ArtistVO;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.sql.mQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyArtistsModel extends BaseModel implements MyArtistsMVP.Model {

    public MyArtistsModel(Context context) {
        super(context);
        // Runs before any request, so a list cached under the other connectivity mode is never
        // served by requestArtists on a new model.
        clearCacheIfNeeded();
    }

    @Override
    public void requestArtists(GenericCallback<List<ArtistVO>> success, ErrorCallback error) {
        // A non-null cached list is returned at once without a request. Otherwise the mode decides
        // the source, and both sources fill the cache before calling success.
        List<ArtistVO> artistsVO = Cache.getInstance().artists;
        if (artistsVO != null) {
            success.onSuccess(artistsVO);
        } else if (isOffline()) {
            requestArtistsOffline(success);
        } else {
            requestArtistsOnline(success, error);
        }
    }

    @Override
    public void sendArtistAnalytics(ArtistVO artistVO) {
        sendEvent(
                "ANALYTICS_KEY_MY_MUSIC",
                "ANALYTICS_KEY_ACTION_ARTISTS",
                artistVO.getArtistId() + " - " + artistVO.getName()
        );
    }

    private void requestArtistsOffline(GenericCallback<List<ArtistVO>> success) {
        // The offline path takes no failure callback. The database read runs in the background,
        // and the list is cached before success is posted to the UI thread.
        BackgroundUtil.executeLongTaskInBackground(() -> {
            List<ArtistVO> artists = getArtistsFromDb();
            Cache.getInstance().artists = artists;
            BackgroundUtil.runOnUiThread(() -> success.onSuccess(artists));
        });
    }


    private void requestArtistsOnline(GenericCallback<List<ArtistVO>> success, ErrorCallback error) {
        FavoriteArtistsTask task = new FavoriteArtistsTask(context);
        task.setOnRequestSuccess(artists -> {
            Cache.getInstance().artists = artists;
            success.onSuccess(artists);
        });
        // error must be non-null, because the error::onError reference is evaluated here and
        // throws NullPointerException on a null receiver.
        task.setOnRequestFailed(error::onError);
        sendRequest(task);
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) return;
        Cache.instance.artists = null;
        // After this, getInstance builds a new Cache whose isOffline flag reflects the mode at
        // that moment.
        Cache.instance = null;
    }

    @Override
    public void clearApiCache() {
        FavoriteArtistsTask task = new FavoriteArtistsTask(context);
        // The task is never sent; it only serves as the key for which stored server response to
        // discard.
        RequestMusicManager.getInstance().clearCache(task);
    }


    private void clearCacheIfNeeded(){
        if (Cache.instance == null) return;
        boolean changedMode = isOffline() != Cache.instance.isOffline;
        if (changedMode) clearCache();
    }

    @NonNull
    private static List<ArtistVO> getArtistsFromDb() {

        final List<ArtistVO> artists = new ArrayList<>();

        final String query = mQuery.QR_SELECT_DOWNLOAD_ARTISTS();
        ArrayList<HashMap<String, String>> elements = DataHelper.getInstance().dtSelectDefault(query, false);

        // Builds one ArtistVO per row, taking the name, photo and id from their named columns.
        for (HashMap<String, String> element : elements) {

            final ArtistVO artist = new ArtistVO();
            artist.setName(element.get("artist_name"));
            artist.setPicture(element.get("artist_photo"));
            artist.setArtistId(element.get("artist_id"));
            artists.add(artist);
        }

        return artists;
    }

    private static boolean hasArtistWithSameId(List<ArtistVO> artists, ArtistVO artist) {
        for (ArtistVO currArtist : artists) {
            if (currArtist.getArtistId().equals(artist.getArtistId())) return true;
        }

        return false;
    }

    /**
     * Holds the artist list for the whole process, together with the offline flag captured when
     * the cache was created.
     */
    public static class Cache{
        @Nullable
        public static Cache instance;
        @Nullable
        public List<ArtistVO> artists;
        public boolean isOffline = Connectivity.isOfflineMode(MyApplication.getAppContext());

        @NonNull
        public static Cache getInstance() {
            if (instance == null)
                instance = new Cache();
            return instance;
        }
    }
}
