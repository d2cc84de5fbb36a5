/*
 * Loads an artist's details and drives the artist screen's actions: favorite state and toggling,
 * artist radio through PlayerMusicManager, a shuffle click bus event and follow attributions.
 * Details come from a static Cache when it holds this artist, otherwise from an ArtistDetailTask
 * that stores the result in the model and the cache and sends a screen analytics event. The
 * constructor clears a cache holding any other artist, so requestArtistDetail can use a cached
 * artist without checking its id. Both favorite methods need the details loaded first; before that
 * requestIsFavorite returns silently and requestToggleFavorite reports an error.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.events.ArtistShuffleClickEvent;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistDetailMVP;
import com.alrarix.linkfire.contract.LinkfireContract;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ArtistDetailTask;
import com.alrarix.managers.request.tasks.FavoritesListArtistTask;
import com.alrarix.models.ArtistVO;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.events.BusProvider;

public class ArtistDetailModel extends BaseModel implements ArtistDetailMVP.Model {

    private final LinkfireContract.Presenter linkfirePresenter;
    @NonNull
    private final String artistId;
    /**
     * Null until requestArtistDetail succeeds; the favorite and attribution methods read it.
     */
    private ArtistVO artistVO;

    public ArtistDetailModel(final Context context, @NonNull final String artistId) {
        super(context);
        this.artistId = artistId;
        linkfirePresenter = new LinkfirePresenter(context);
        clearCacheIfNecessary();
    }

    private void clearCacheIfNecessary() {
        if (Cache.instance == null) {
            return;
        }
        // A cache without an artist yields null, which never equals artistId, so it is cleared
        // too.
        final String cachedArtistId = Cache.instance.artistVO != null ? Cache.instance.artistVO.getArtistId() : null;
        if (!artistId.equals(cachedArtistId)) {
            clearCache();
        }
    }

    private void clearFavoriteCache() {
        final FavoritesListArtistTask task = new FavoritesListArtistTask(context);
        // The favorites-list cache is cleared twice: once for the task as constructed and once
        // with start 0 and size 2000, so both request variants are dropped.
        RequestMusicManager.getInstance().clearCache(task);
        task.setStart(0);
        task.setSize(2000);
        RequestMusicManager.getInstance().clearCache(task);
    }

    private void requestArtistDetailOnline(GenericCallback<ArtistVO> successCallback, ErrorCallback errorCallback) {
        final ArtistDetailTask task = new ArtistDetailTask(context, artistId);
        task.setOnRequestSuccess(artistVO -> {
            // The artist is stored before sendScreenAnalytics, which reads it for the artist name.
            this.artistVO = artistVO;
            Cache.getInstance().artistVO = this.artistVO;
            sendScreenAnalytics();
            successCallback.onSuccess(artistVO);
        });
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    private void saveArtistAttributions(String action) {
        if (artistVO != null) {
            // The type and the action are metadata keys resolved through ApaManager; nothing is
            // saved while the artist is not loaded.
            String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_artist");
            String artistAction = ApaManager.getInstance().getMetadata().getString(action);
            saveAttributions(artistVO.getArtistId(), artistVO.getName(), type,
                    artistAction);
        }
    }

    private void saveAttributions(String docId, String docTitle, String docType, String action) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            // Validation runs off the main thread, and the lock keeps concurrent tasks from using
            // the presenter at the same time.
            synchronized (linkfirePresenter) {
                final Linkfire linkfire = new Linkfire(docId, docTitle, docType, action);
                linkfirePresenter.validateIsLinkfireEnabled(linkfire);
            }
        });
    }

    private void sendScreenAnalytics() {
        if (artistVO != null) {
            // The screen name is the metadata value for the artist detail key with the artist name
            // appended.
            AnalyticsManager.getInstance(context).sendScreen(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_ARTISTA_DETALHE") + artistVO.getName());
        }
    }

    @Override
    public void clearCache() {
        if (Cache.instance == null) {
            return;
        }
        Cache.instance.artistVO = null;
        Cache.instance = null;
    }

    @Override
    public void disableRadioPredictive() {
        PlayerMusicManager.getInstance().disableRadioPredictive();
    }


    @Override
    @Nullable
    public ArtistVO getArtist() {
        return artistVO;
    }

    @Override
    public int getRadioPredictiveStatus() {
        return PlayerMusicManager.getInstance().getRadioPredictiveStatus();
    }

    @Override
    public boolean isPlayingArtistRadio() {
        // The radio's artist id is turned into a string to compare with artistId; true only when
        // predictive radio is on and the ids match.
        return PlayerMusicManager.getInstance().isRadioPredictive()
                && String.valueOf(PlayerMusicManager.getInstance().getIdRadioArtist()).equals(artistId);
    }

    @Override
    public void requestArtistDetail(GenericCallback<ArtistVO> successCallback, ErrorCallback errorCallback) {
        final ArtistVO cachedArtistVO = Cache.getInstance().artistVO;
        // The constructor already cleared a cache for another artist, so a non-null cached artist
        // is taken as this one.
        if (cachedArtistVO != null) {
            this.artistVO = cachedArtistVO;
            successCallback.onSuccess(cachedArtistVO);
        } else {
            requestArtistDetailOnline(successCallback, errorCallback);
        }
    }

    @Override
    public void requestIsFavorite(GenericCallback<Boolean> succcessCallback) {
        // Returns without any callback when details are not loaded yet, so details must be
        // requested first.
        if (artistVO == null) {
            return;
        }
        final UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context, requestTag);
        repository.isArtistFavorite(artistId, new UserInteractionsRepository.IsFavoriteCallback() {
            @Override
            public void onSuccess(boolean isFavorite) {
                // Stored on the artist so that requestToggleFavorite computes its target from this
                // value.
                artistVO.setFavorite(isFavorite);
                succcessCallback.onSuccess(isFavorite);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void requestToggleFavorite(GenericCallback<Boolean> successCallback, ErrorCallback errorCallback) {
        if (artistVO == null) {
            errorCallback.onError(new NullPointerException("Null artist"));
        } else {
            clearFavoriteCache();
            // The requested state is the inverse of the local flag: an artist not marked favorite
            // is asked to become one, so expectedResult is true.
            final boolean expectedResult = !artistVO.isFavorite();
            final UserInteractionsRepository repository = new UserInteractionsRepositoryImpl(context, requestTag);
            repository.updateFavoriteArtist(artistId, expectedResult, new UserInteractionsRepository.SetFavoriteCallback() {
                @Override
                public void onSuccess() {
                    // A follow attribution is saved only when the artist becomes a favorite, not
                    // when it is removed.
                    if (expectedResult) {
                        saveArtistAttributions("linkfire_action_follow");
                    }
                    artistVO.setFavorite(expectedResult);
                    successCallback.onSuccess(expectedResult);
                }

                @Override
                public void onError(Throwable throwable) {
                    // DifferentExpectedResponse is reported as a success carrying the previous
                    // state; the local flag is left unchanged on any error.
                    if (throwable instanceof UserInteractionsRepositoryImpl.DifferentExpectedResponse) {
                        successCallback.onSuccess(!expectedResult);
                    } else {
                        errorCallback.onError(throwable);
                    }
                }
            });
        }
    }

    @Override
    public void sendShuffleClickEvent() {
        // Posts the event on the app-wide bus with this artist's id.
        BusProvider.getInstance().post(new ArtistShuffleClickEvent(artistId));
    }

    @Override
    public void startRadioPredictive() {
        PlayerMusicManager.getInstance().playRadioPredictive(artistId);
    }

    /**
     * Process-wide holder of the last loaded artist; it lives in a static field and is shared by
     * every model instance until clearCache sets it to null.
     */
    public static class Cache {

        @Nullable
        public static Cache instance;
        @Nullable
        public ArtistVO artistVO;

        private Cache() {
        }

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }
    }
}
