/*
 * Tracks which albums, artists, tracks (phonograms), radios, playlists and users the user has
 * marked, holding each kind as a set of integer ids in the shared static Cache and mirroring that
 * cache to a file through UserInteractionsFileDao. Queries answer from the in-memory set when it
 * is loaded; otherwise they send a HasUserInteractionsTask for that one type and store the
 * returned set before replying. Updates change the cached set at once, persist it in the
 * background and report success, then send the matching request task, undoing the change and
 * reporting an error if the request fails. loadCache fills every set together, from the file while
 * it is under ten minutes old and from the API otherwise, and deleteFileCache discards both
 * copies.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.FavoriteAddRadio;
import com.alrarix.managers.request.tasks.FavoritePhonogram;
import com.alrarix.managers.request.tasks.FavoriteRemoveRadio;
import com.alrarix.managers.request.tasks.FollowPlaylistTask;
import com.alrarix.managers.request.tasks.HasUserInteractionsTask;
import com.alrarix.managers.request.tasks.ToggleFavoriteAlbumTask;
import com.alrarix.managers.request.tasks.ToggleFavoriteArtistTask;
import com.alrarix.managers.request.tasks.UnfollowPlaylistTask;
import com.alrarix.models.HasUserInteractionsModel;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.FollowedPlaylistsModel;
import com.alrarix.mvp.models.MyAlbumsModel;
import com.alrarix.mvp.models.MyArtistsModel;
import com.alrarix.mvp.models.MyPlaylistsModel;
import com.alrarix.mvp.models.MyRadiosModel;
import com.alrarix.mvp.models.MySongsModel;
import com.alrarix.profile.model.tasks.FollowTask;
import com.alrarix.repository.interfaces.UserInteractionsFileDao;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.FollowedPlaylistsCacheHelper;

import java.util.Collections;
import java.util.Set;

public class UserInteractionsRepositoryImpl implements UserInteractionsRepository {
    private static final String TAG = UserInteractionsRepositoryImpl.class.getName();
    private final Context context;
    /**
     * Tag put on every request that goes through sendRequest; the one-argument and boolean
     * constructors use HasUserInteractionsTask.REQUEST_TAG.
     */
    private final String requestTag;
    private final UserInteractionsFileDao fileCache;
    /**
     * Read only by getFollowedPlaylistsIds, where it makes an unloaded playlist set come from the
     * file instead of the network; false unless the boolean constructor sets it.
     */
    private boolean isOffline;

    public UserInteractionsRepositoryImpl(Context context) {
        this(context, HasUserInteractionsTask.REQUEST_TAG);
    }

    public UserInteractionsRepositoryImpl(Context context, String requestTag) {
        this.context = context;
        this.requestTag = requestTag;
        this.fileCache = new UserInteractionsFileDaoImpl(context);
    }

    /**
     * Delegates to the single-argument constructor, so an offline instance always uses the default
     * request tag.
     */
    public UserInteractionsRepositoryImpl(Context context, boolean isOffline) {
        this(context);
        this.isOffline = isOffline;
    }

    @Override
    public void getFavoriteArtistIds(@NonNull GenericCallback<Set<Integer>> onFavoriteArtistsIdsCallback,
                                     @NonNull ErrorCallback onErrorCallback) {

        // A null set means artists were never loaded or the Cache was reset; an empty set is a
        // valid answer and is returned without any request.
        Set<Integer> artistsIds = Cache.getInstance().getArtists();

        if (artistsIds != null) {
            onFavoriteArtistsIdsCallback.onSuccess(artistsIds);
        } else {

            // Only the artists type is requested, and the success handler stores the set in Cache
            // before handing it on, so later calls are answered from memory.
            HasUserInteractionsTask hasUserInteractionsTask = new HasUserInteractionsTask(this.context);
            hasUserInteractionsTask.setType("artists");
            hasUserInteractionsTask.setOnRequestSuccess(hasUserInteractions -> {
                Cache.getInstance().setArtists(hasUserInteractions.getArtists());
                onFavoriteArtistsIdsCallback.onSuccess(hasUserInteractions.getArtists());
            });
            hasUserInteractionsTask.setOnRequestFailed(onErrorCallback::onError);
            this.sendRequest(hasUserInteractionsTask);
        }
    }

    @Override
    public void getFavoriteTracksIds(@NonNull GenericCallback<Set<Integer>> callback,
                                     @NonNull ErrorCallback errorCallback) {

        // Same flow as getFavoriteArtistIds, using the phonograms set that backs track favorites.
        Set<Integer> tracksIds = Cache.getInstance().getPhonograms();

        if (tracksIds != null) {
            callback.onSuccess(tracksIds);
        } else {
            HasUserInteractionsTask hasUserInteractionsTask = new HasUserInteractionsTask(this.context);
            hasUserInteractionsTask.setType("phonograms");
            hasUserInteractionsTask.setOnRequestSuccess(hasUserInteractions -> {
                Cache.getInstance().setPhonograms(hasUserInteractions.getPhonograms());
                callback.onSuccess(hasUserInteractions.getPhonograms());
            });
            hasUserInteractionsTask.setOnRequestFailed(errorCallback::onError);
            this.sendRequest(hasUserInteractionsTask);
        }
    }

    @Override
    public void getFollowedPlaylistsIds(@NonNull GenericCallback<Set<Integer>> onFollowedPlaylistsIdsCallback, @NonNull ErrorCallback onErrorCallback) {

        Set<Integer> playlistIds = Cache.getInstance().getPlaylists();

        if (playlistIds != null) {
            onFollowedPlaylistsIdsCallback.onSuccess(playlistIds);
        } else if (isOffline) {
            HasUserInteractionsModel hasUserInteractionsModel = fileCache.get();
            if (hasUserInteractionsModel == null) {
                // A missing model from the file is reported as an error, not as an empty set.
                onErrorCallback.onError(new Throwable("File doesn't exists"));
            } else {
                onFollowedPlaylistsIdsCallback.onSuccess(hasUserInteractionsModel.getPlaylists());
            }

        } else {

            HasUserInteractionsTask hasUserInteractionsTask = new HasUserInteractionsTask(this.context);
            hasUserInteractionsTask.setType("playlists");
            hasUserInteractionsTask.setOnRequestSuccess(hasUserInteractions -> {
                Cache.getInstance().setPlaylists(hasUserInteractions.getPlaylists());
                onFollowedPlaylistsIdsCallback.onSuccess(hasUserInteractions.getPlaylists());
            });
            hasUserInteractionsTask.setOnRequestFailed(onErrorCallback::onError);

            this.sendRequest(hasUserInteractionsTask);
        }
    }

    @Override
    public void isAlbumFavorite(@NonNull String idAlbum,
                                @NonNull UserInteractionsRepository.IsFavoriteCallback onIsFavoriteCallback) {

        // The evaluator runs only when the albums set was not cached: it stores the freshly
        // fetched set in Cache and then tests whether the parsed id is in it.
        HasUserInteractionsEvaluator hasUserInteractionsEvaluator = (idAlbum12, hasUserInteractions) -> {
            Cache.getInstance().setAlbums(hasUserInteractions.getAlbums());
            return hasUserInteractions.getAlbums().contains(idAlbum12);
        };

        // The cached set is read here, before any request, so a null value is what makes
        // checkUserInteraction go to the network.
        this.checkUserInteraction(idAlbum, "albums", Cache.getInstance().getAlbums(),
                hasUserInteractionsEvaluator, onIsFavoriteCallback);

    }

    @Override
    public void isArtistFavorite(@NonNull String idArtist, @NonNull UserInteractionsRepository.IsFavoriteCallback onIsFavoriteCallback) {

        HasUserInteractionsEvaluator hasUserInteractionsEvaluator = (idArtist1, hasUserInteractions) -> {
            Cache.getInstance().setArtists(hasUserInteractions.getArtists());
            return hasUserInteractions.getArtists().contains(idArtist1);
        };

        this.checkUserInteraction(idArtist, "artists", Cache.getInstance().getArtists(),
                hasUserInteractionsEvaluator, onIsFavoriteCallback);

    }

    @Override
    public void isPlaylistFollowed(@NonNull String idPlaylist, @NonNull UserInteractionsRepository.IsFollowedCallback onIsFollowedCallback) {

        HasUserInteractionsEvaluator hasUserInteractionsEvaluator = (idPlaylist1, hasUserInteractions) -> {
            Cache.getInstance().setPlaylists(hasUserInteractions.getPlaylists());
            return hasUserInteractions.getPlaylists().contains(idPlaylist1);
        };

        // IsFollowedCallback is passed where checkUserInteraction takes an IsFavoriteCallback, so
        // it has to be assignable to that type; the user and radio checks follow the same
        // evaluator pattern with their own sets.
        this.checkUserInteraction(idPlaylist, "playlists", Cache.getInstance().getPlaylists(),
                hasUserInteractionsEvaluator, onIsFollowedCallback);

    }

    @Override
    public void isRadioFavorite(@NonNull String idRadio, @NonNull UserInteractionsRepository.IsFavoriteCallback onIsFavoriteCallback) {
        HasUserInteractionsEvaluator hasUserInteractionsEvaluator = (idRadio1, hasUserInteractions) -> {
            Cache.getInstance().setRadios(hasUserInteractions.getRadios());
            return hasUserInteractions.getRadios().contains(idRadio1);
        };

        this.checkUserInteraction(idRadio, "radios", Cache.getInstance().getRadios(),
                hasUserInteractionsEvaluator, onIsFavoriteCallback);
    }

    @Override
    public void isTrackFavorite(@NonNull String idTrack, @NonNull UserInteractionsRepository.IsFavoriteCallback onIsFavoriteCallback) {

        HasUserInteractionsEvaluator hasUserInteractionsEvaluator = (idTrack1, hasUserInteractions) -> {
            Cache.getInstance().setPhonograms(hasUserInteractions.getPhonograms());
            return hasUserInteractions.getPhonograms().contains(idTrack1);
        };

        this.checkUserInteraction(idTrack, "phonograms", Cache.getInstance().getPhonograms(),
                hasUserInteractionsEvaluator, onIsFavoriteCallback);

    }

    @Override
    public void isUserFollowed(@NonNull String idUser,
                               @NonNull UserInteractionsRepository.IsFollowedCallback onIsFollowedCallback) {

        HasUserInteractionsEvaluator hasUserInteractionsEvaluator = (idUser1, hasUserInteractions) -> {
            Cache.getInstance().setUsers(hasUserInteractions.getUsers());
            return hasUserInteractions.getUsers().contains(idUser1);
        };

        this.checkUserInteraction(idUser, "users", Cache.getInstance().getUsers(),
                hasUserInteractionsEvaluator, onIsFollowedCallback);

    }

    @Override
    public void updateFavoriteAlbum(@NonNull String idAlbum, boolean isFavorite,
                                    @NonNull UserInteractionsRepository.SetFavoriteCallback onSetFavoriteCallback) {

        // The album list model's API cache is cleared first, whether or not the update later
        // succeeds.
        new MyAlbumsModel(context).clearApiCache();

        // The toggle task's boolean is accepted only when it equals the requested state; for
        // example, unfavoriting passes isFavorite false, so a response of true fails the check. 2
        // is the type passed to the engagement event.
        this.updateUserInteraction(idAlbum, isFavorite, Cache.getInstance().getAlbums(),
                new ToggleFavoriteAlbumTask(context, idAlbum),
                (boolean isAlbumFavoriteSaved) -> isAlbumFavoriteSaved == isFavorite, onSetFavoriteCallback,
                2);

    }

    @Override
    public void updateFavoriteArtist(@NonNull String idArtist, boolean isFavorite,
                                     @NonNull SetFavoriteCallback onSetFavoriteCallback) {

        new MyArtistsModel(context).clearApiCache();

        // Same as the album case with the artist toggle task and event type 3.
        this.updateUserInteraction(idArtist, isFavorite, Cache.getInstance().getArtists(),
                new ToggleFavoriteArtistTask(context, idArtist),
                (boolean isArtistFavoriteSaved) -> isArtistFavoriteSaved == isFavorite, onSetFavoriteCallback,
                3);

    }

    @Override
    public void updateFavoriteRadio(@NonNull String idRadio, boolean isFavorite,
                                    @NonNull UserInteractionsRepository.SetFavoriteCallback onSetFavoriteCallback) {

        new MyRadiosModel(context).clearApiCache();

        AbstractRequestTask<Boolean> interactionsRequestTask;

        // Radios use separate add and remove tasks, and isFavoriteRadioValid accepts only a true
        // response in either direction; type 0 means no engagement event is sent.
        if (isFavorite) {
            interactionsRequestTask = new FavoriteAddRadio(context, idRadio);
        } else {
            interactionsRequestTask = new FavoriteRemoveRadio(context, idRadio);
        }

        this.updateUserInteraction(idRadio, isFavorite, Cache.getInstance().getRadios(),
                interactionsRequestTask, UserInteractionsRepositoryImpl::isFavoriteRadioValid,
                onSetFavoriteCallback, 0);

    }

    @Override
    public void updateFavoriteTrack(@NonNull String idTrack, boolean isFavorite,
                                    @NonNull UserInteractionsRepository.SetFavoriteCallback onSetFavoriteTrackCallback) {

        new MySongsModel(context).clearApiCache();

        // Removing a favorite track also deletes its relation to the local playlist with id -12 in
        // the download database; a non-numeric id is only logged here and is then rejected by
        // updateUserInteraction through onError.
        if (!isFavorite) {
            try {
                TrackVO trackVO = new TrackVO();
                trackVO.setPhonogramId(Integer.parseInt(idTrack));
                DbInterfaceImpl.getInstance().deleteRelationPlaylist(Integer.parseInt("-12"), Collections.singletonList(trackVO));
            } catch (NumberFormatException e) {
                GeneralLog.e(TAG, e);
            }
        }

        // One FavoritePhonogram task serves both directions, so the validator compares the
        // returned flag with isFavorite: adding expects true and removing expects false. Event
        // type is 1.
        FavoritePhonogram favoritePhonogramTask = new FavoritePhonogram(this.context, idTrack);

        this.updateUserInteraction(idTrack, isFavorite, Cache.getInstance().getPhonograms(),
                favoritePhonogramTask, (boolean isTrackFavoriteSaved) -> isTrackFavoriteSaved == isFavorite,
                onSetFavoriteTrackCallback, 1);

    }

    @Override
    public void updateFollowedPlaylist(@NonNull String idPlaylist, boolean isFollowed,
                                       @NonNull UserInteractionsRepository.SetFollowedCallback onSetFollowedCallback) {

        // Both the own-playlists and the followed-playlists list caches, plus
        // FollowedPlaylistsCacheHelper, are cleared before the request is made.
        new MyPlaylistsModel(context).clearApiCache();
        new FollowedPlaylistsModel(context, null).clearApiCache();
        FollowedPlaylistsCacheHelper.remove();

        AbstractRequestTask<Boolean> interactionsRequestTask;

        if (isFollowed) {
            interactionsRequestTask = new FollowPlaylistTask(context, idPlaylist);
        } else {
            interactionsRequestTask = new UnfollowPlaylistTask(context, idPlaylist);
        }

        // Follow and unfollow alike count as done only when the task returns true; 4 is the
        // engagement event type.
        this.updateUserInteraction(idPlaylist, isFollowed, Cache.getInstance().getPlaylists(),
                interactionsRequestTask, UserInteractionsRepositoryImpl::isFollowedPlaylistValid,
                onSetFollowedCallback, 4);

    }

    @Override
    public void updateFollowedUser(@NonNull String idUser, boolean isFollowed,
                                   @NonNull UserInteractionsRepository.SetFollowedCallback onSetFollowedCallback) {

        // FollowTask receives the desired state itself; type 0 skips the engagement event.
        FollowTask interactionsRequestTask = new FollowTask(context, idUser, isFollowed);

        this.updateUserInteraction(idUser, isFollowed, Cache.getInstance().getUsers(),
                interactionsRequestTask, UserInteractionsRepositoryImpl::isFollowedUserValid,
                onSetFollowedCallback, 0);

    }

    /**
     * Uses the current time and the ten-minute default to judge the file cache's age.
     */
    public boolean isCacheExpired() {
        return this.isCacheExpired(System.currentTimeMillis(), Cache.DEFAULT_CACHE_EXPIRATION_TIME);
    }

    public void loadCache(GenericCallback<HasUserInteractionsModel> onSuccessCallback,
                          ErrorCallback onErrorCallback) {

        // An expired file goes straight to the API; a fresh one is read from disk first.
        if (this.isCacheExpired()) {
            this.loadCacheFromApi(onSuccessCallback, onErrorCallback);
        } else {
            this.loadCacheFromDisk(hasUserInteractionsModel -> {
                if (hasUserInteractionsModel != null) {
                    // The singleton is replaced before filling so no set from an earlier load
                    // survives, and all six sets then come from the same file snapshot.
                    Cache.instance = null;
                    Cache.getInstance().setArtists(hasUserInteractionsModel.getArtists());
                    Cache.getInstance().setAlbums(hasUserInteractionsModel.getAlbums());
                    Cache.getInstance().setPhonograms(hasUserInteractionsModel.getPhonograms());
                    Cache.getInstance().setRadios(hasUserInteractionsModel.getRadios());
                    Cache.getInstance().setPlaylists(hasUserInteractionsModel.getPlaylists());
                    Cache.getInstance().setUsers(hasUserInteractionsModel.getUsers());
                    onSuccessCallback.onSuccess(hasUserInteractionsModel);
                    GeneralLog.d(TAG, "Favorite cache loaded from disk");
                } else {
                    // When the file yields no model, the API is used instead, which also writes
                    // the file again.
                    this.loadCacheFromApi(onSuccessCallback, onErrorCallback);
                }
            });
        }
    }

    /**
     * The file is deleted in the background while the memory copy is dropped immediately, so
     * queries made afterwards find null sets and send requests.
     */
    public void deleteFileCache() {
        BackgroundUtil.executeLongTaskInBackground(fileCache::delete);
        Cache.instance = null;
    }

    /**
     * The radio, playlist and user validators pass the flag through, so those updates count as
     * successful only when the server returns true.
     */
    private static boolean isFavoriteRadioValid(boolean isRadioFavoriteSaved) {
        return isRadioFavoriteSaved;
    }

    private static boolean isFollowedPlaylistValid(boolean isPlaylistFollowedSaved) {
        return isPlaylistFollowedSaved;
    }

    private static boolean isFollowedUserValid(boolean isUserFollowedSaved) {
        return isUserFollowedSaved;
    }

    /**
     * Shared by every is-favorite and is-followed check. A non-numeric id fails at once with
     * onError; a loaded set answers synchronously, e.g. id "42" with cached set {7, 42} gives
     * onSuccess(true) and no request; otherwise a HasUserInteractionsTask filtered by type is sent
     * and the evaluator both refreshes Cache and decides membership.
     */
    private void checkUserInteraction(@NonNull String idStr, String type,
                                      @Nullable Set<Integer> interactionsCollection, @NonNull HasUserInteractionsEvaluator hasUserInteractionsEvaluator,
                                      @NonNull UserInteractionsRepository.IsFavoriteCallback isFavoriteCallback) {

        int idInt;

        try {
            idInt = Integer.parseInt(idStr);
        } catch (NumberFormatException numberFormatException) {
            isFavoriteCallback.onError();
            return;
        }

        if (interactionsCollection != null) {
            isFavoriteCallback.onSuccess(interactionsCollection.contains(idInt));
        } else {

            HasUserInteractionsTask interactionsRequestTask = new HasUserInteractionsTask(this.context);
            interactionsRequestTask.setType(type);

            interactionsRequestTask.setOnRequestSuccess(hasUserInteractionsModel -> {
                boolean valid = hasUserInteractionsEvaluator.isValidResponse(idInt, hasUserInteractionsModel);
                isFavoriteCallback.onSuccess(valid);
            });

            interactionsRequestTask.setOnRequestFailed(onError -> isFavoriteCallback.onError());
            interactionsRequestTask.setOnRequestRefresh(interactionsRequestTask::onSuccess);
            this.sendRequest(interactionsRequestTask);
        }
    }

    /**
     * Elapsed time is measured from the file's creation time; e.g. a file created 11 minutes ago
     * gives 660000 ms, above 600000, so it is expired, while at 9 minutes (540000 ms) it is not.
     */
    private boolean isCacheExpired(long timeMillis, long timeToBeExpiredMillis) {
        long timeElapsed = timeMillis - fileCache.getCreationTime();
        return timeElapsed > timeToBeExpiredMillis;
    }

    private void loadCacheFromApi(GenericCallback<HasUserInteractionsModel> onSuccessCallback,
                                  ErrorCallback onErrorCallback) {

        // No type is set and all six sets are read from the response; this path calls
        // RequestMusicManager directly instead of sendRequest, so the request carries no
        // requestTag.
        RequestTask requestTask = new HasUserInteractionsTask(this.context);

        requestTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<HasUserInteractionsModel>) hasUserInteractionsModel -> {
            // Reset and fill as in the disk path, then write the whole Cache to the file before
            // notifying the caller.
            Cache.instance = null;
            Cache.getInstance().setArtists(hasUserInteractionsModel.getArtists());
            Cache.getInstance().setAlbums(hasUserInteractionsModel.getAlbums());
            Cache.getInstance().setPhonograms(hasUserInteractionsModel.getPhonograms());
            Cache.getInstance().setRadios(hasUserInteractionsModel.getRadios());
            Cache.getInstance().setPlaylists(hasUserInteractionsModel.getPlaylists());
            Cache.getInstance().setUsers(hasUserInteractionsModel.getUsers());
            this.saveFileCache(Cache.getInstance());
            onSuccessCallback.onSuccess(hasUserInteractionsModel);
            GeneralLog.d(TAG, "Favorite cache loaded from API");
        });
        requestTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) onErrorCallback::onError);
        RequestMusicManager.getInstance().addRequest(requestTask);
    }

    /**
     * Reads the file off the UI thread and delivers the model, which may be null, back on the UI
     * thread.
     */
    private void loadCacheFromDisk(GenericCallback<HasUserInteractionsModel> onSuccessCallback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            final HasUserInteractionsModel hasUserInteractionsModel = fileCache.get();
            BackgroundUtil.runOnUiThread(() -> onSuccessCallback.onSuccess(hasUserInteractionsModel));
        });
    }

    /**
     * Used after a full API load; updateFileCache is used after a single change. Both run in the
     * background and receive the Cache itself, which is a HasUserInteractionsModel.
     */
    private void saveFileCache(@NonNull HasUserInteractionsModel hasUserInteractionsModel) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            fileCache.save(hasUserInteractionsModel);
        });
    }

    /**
     * Type 0 suppresses the event; the radio and user updates pass 0.
     */
    private void sendFirebaseEvent(int typeOfObjectId, String objectId) {
        if (typeOfObjectId != 0) {
            EngagementRepositoryImpl.sendFavoriteEvent(this.context, typeOfObjectId, objectId);
        }
    }

    /**
     * Every request sent here carries this instance's requestTag before it is queued.
     */
    private void sendRequest(AbstractRequestTask requestTask) {
        requestTask.setTag(requestTag);
        RequestMusicManager.getInstance().addRequest(requestTask);
    }

    private void updateFileCache(@NonNull HasUserInteractionsModel hasUserInteractionsModel) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            fileCache.update(hasUserInteractionsModel);
        });
    }

    /**
     * With a loaded set, the change is applied and saved and onSuccess fires before the request is
     * even sent; the failure handler later reverses the add or remove and calls onError, so such
     * callers can see onSuccess followed by onError. With no loaded set, nothing changes locally
     * and onSuccess waits for a valid response.
     */
    private void updateUserInteraction(@NonNull String idStr, boolean isFavorite,
                                       @Nullable Set<Integer> interactionsCollection,
                                       @NonNull AbstractRequestTask<Boolean> interactionsRequestTask,
                                       @NonNull BooleanResponseEvaluator booleanResponseEvaluator,
                                       @NonNull UserInteractionsRepository.SetFavoriteCallback setFavoriteCallback, @Nullable int typeOfObjectId) {

        int idInt;

        try {
            idInt = Integer.parseInt(idStr);
        } catch (NumberFormatException e) {
            setFavoriteCallback.onError(e);
            return;
        }

        if (interactionsCollection != null) {

            if (isFavorite) {
                // In the loaded path the engagement event is sent only for additions; in the
                // unloaded path below it is sent on any valid response.
                sendFirebaseEvent(typeOfObjectId, idStr);
                interactionsCollection.add(idInt);
            } else {
                interactionsCollection.remove(idInt);
            }

            this.updateFileCache(Cache.getInstance());
            setFavoriteCallback.onSuccess();
        }

        interactionsRequestTask.setOnRequestSuccess(isSaved -> {

            boolean isValid = booleanResponseEvaluator.isValidResponse(isSaved);

            // Success is reported here only when no cached set exists, since the cached path has
            // already reported it; an invalid response becomes a DifferentExpectedResponse passed
            // to the task's onFailed.
            if (interactionsCollection == null && isValid) {

                sendFirebaseEvent(typeOfObjectId, idStr);
                setFavoriteCallback.onSuccess();
            } else if (!isValid) {
                interactionsRequestTask.onFailed(new DifferentExpectedResponse());
            }

        });

        // Undoes the optimistic change; e.g. a failed add of 42 removes 42 again. The file is
        // rewritten even when no set was loaded.
        interactionsRequestTask.setOnRequestFailed(throwable -> {
            if (interactionsCollection != null) {
                if (isFavorite) {
                    interactionsCollection.remove(idInt);
                } else {
                    interactionsCollection.add(idInt);
                }
            }

            this.updateFileCache(Cache.getInstance());
            setFavoriteCallback.onError(throwable);
        });

        this.sendRequest(interactionsRequestTask);

    }

    /**
     * Judges the boolean returned by an update task against what the caller asked for.
     */
    public interface BooleanResponseEvaluator {
        boolean isValidResponse(boolean isSaved);
    }

    /**
     * Receives the parsed id and the fetched model; the implementations here store the relevant
     * set in Cache and return whether it contains the id.
     */
    public interface HasUserInteractionsEvaluator {
        boolean isValidResponse(int idToEvaluate, HasUserInteractionsModel hasUserInteractions);
    }

    /**
     * Handed to the update task's onFailed when its boolean response fails the
     * BooleanResponseEvaluator.
     */
    public static class DifferentExpectedResponse extends Exception {
    }

    /**
     * Process-wide memory copy of the interaction sets. Each set stays null until loaded, which is
     * how callers tell "unknown, ask the server" from "loaded and empty"; assigning null to
     * instance discards every set at once.
     */
    public static class Cache extends HasUserInteractionsModel {

        /**
         * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
         */
        public static final long DEFAULT_CACHE_EXPIRATION_TIME = 10 * 60 * 1000L;

        public static @Nullable
        Cache instance;

        /**
         * All six sets are set to null so a fresh Cache counts as unloaded for every type.
         */
        public Cache() {
            super();

            this.setPhonograms(null);
            this.setAlbums(null);
            this.setArtists(null);
            this.setPlaylists(null);
            this.setRadios(null);
            this.setUsers(null);

        }

        /**
         * Lazily creates the singleton, so after any reset the next call yields a new Cache with
         * all sets unloaded.
         */
        public static @NonNull
        Cache getInstance() {
            if (Cache.instance == null) {
                Cache.instance = new Cache();
            }
            return Cache.instance;
        }

    }
}
