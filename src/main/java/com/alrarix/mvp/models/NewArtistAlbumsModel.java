/*
 * Loads an artist's albums in pages of 50 and accumulates them in a static Cache keyed by artist
 * id, so a new model for the same artist can reuse them. The constructor clears a cache belonging
 * to another artist, seeds an empty cache with the caller's albums and sends a screen analytics
 * event. The starting request is served from the cache or fetches page one. Later requests append
 * pages, and the canRequestMoreAlbums flag blocks new requests while one is in flight.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewArtistAlbumsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.ArtistAlbumsTask;
import com.alrarix.models.AlbumVO;
import com.draralor.imk.utils.Util;

import java.util.List;

public class NewArtistAlbumsModel
extends BaseModel
implements NewArtistAlbumsMVP.Model {

  public NewArtistAlbumsModel(Context context, @NonNull String artistId, @NonNull String artistName, @Nullable List<AlbumVO> cachedAlbums) {
    super(context);
    this.artistId = artistId;
    this.artistName = artistName;
    clearCacheIfNeeded();
    // Seeds only an empty cache; the list passed in becomes the cached list and later pages are
    // appended to it.
    if (Util.isEmpty(Cache.getInstance().albums)) {
      Cache.getInstance().albums = cachedAlbums;
    }
    sendScreenAnalytics();
  }

  @Override
  public boolean canRequestMoreAlbums() {
    List<AlbumVO> albums = Cache.getInstance().albums;
    // More pages are offered only while the total is a multiple of 50. For example 100 gives true
    // and 73 gives false, since a short page ends the list. It is also false while a request is in
    // flight or after an empty page.
    return (canRequestMoreAlbums && (albums != null) && ((albums.size() % ALBUMS_PAGE_SIZE) == 0));
  }

  @Override
  public void clearCache() {
    if (Cache.instance == null) {
      return;
    }
    Cache.instance.albums = null;
    Cache.instance.artistId = null;
    Cache.instance = null;
  }

  @Override
  public void requestMoreAlbums(int albumPos, GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
    ArtistAlbumsTask task = new ArtistAlbumsTask(context, artistId, albumPos, ALBUMS_PAGE_SIZE);
    task.setOnRequestSuccess(albums -> {
      List<AlbumVO> cachedAlbums = Cache.getInstance().albums;
      if (cachedAlbums != null) {
        cachedAlbums.addAll(albums);
      }
      else {
        Cache.getInstance().albums = albums;
      }
      // An empty page ends paging.
      canRequestMoreAlbums = !albums.isEmpty();
      successCallback.onSuccess(albums);
    });
    task.setOnRequestFailed(exception -> {
      // Re-enabled on failure so the same page can be requested again.
      canRequestMoreAlbums = true;
      errorCallback.onError(exception);
    });
    // Cleared before sending so canRequestMoreAlbums reports false until the response arrives.
    canRequestMoreAlbums = false;
    sendRequest(task);
  }

  @Override
  public void requestStartingAlbums(GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
    List<AlbumVO> refAlbumsCache = Cache.getInstance().albums;
    if (Util.isNotEmpty(refAlbumsCache)) {
      successCallback.onSuccess(refAlbumsCache);
    }
    else {
      requestStartingAlbumsOnline(successCallback, errorCallback);
    }
  }

  private void clearCacheIfNeeded() {
    if (Cache.instance == null) {
      return;
    }
    String albumsArtistId = Cache.instance.artistId;
    // A null cached artistId also clears the cache. A cache seeded only by the constructor or by
    // requestMoreAlbums has no artistId, so the next construction clears it even for the same
    // artist.
    if (!artistId.equals(albumsArtistId)) {
      clearCache();
    }
  }

  private void requestStartingAlbumsOnline(GenericCallback<List<AlbumVO>> successCallback, ErrorCallback errorCallback) {
    ArtistAlbumsTask task = new ArtistAlbumsTask(context, artistId, 0, ALBUMS_PAGE_SIZE);
    task.setOnRequestSuccess(albums -> {
      Cache.getInstance().albums = albums;
      // Recording the artist lets later constructions for this artist keep the cache.
      Cache.getInstance().artistId = artistId;
      successCallback.onSuccess(albums);
    });
    task.setOnRequestFailed(errorCallback::onError);
    sendRequest(task);
  }

  private void sendScreenAnalytics() {
    String analyticsArtistAlbumsScreen = ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_ARTIST_ALBUMES_SCREEN");
    // A key value "X", artist "Name" and id "123" give the label "X/Name - 123".
    String analyticsKeyLabelMusicNew = analyticsArtistAlbumsScreen + "/" + artistName + " - " + artistId;
    AnalyticsManager.getInstance(context).sendScreen(analyticsKeyLabelMusicNew);
  }

  private final String artistId;
  private final String artistName;
  private boolean canRequestMoreAlbums = true;
  private static final int ALBUMS_PAGE_SIZE = 50;

  public static class Cache {
    /**
     * Private, so every instance comes from getInstance.
     */
    private Cache() {}
    @NonNull
    public static Cache getInstance() {
      if (instance == null) {
        instance = new Cache();
      }
      return instance;
    }
    @Nullable
    public static Cache instance;
    @Nullable
    public List<AlbumVO> albums;
    @Nullable
    public String artistId;
  }
}
