/*
 * Keeps a capped local copy of the recently played list in step with the server. Reads take the
 * DAO's "complete" metadata rows and convert them back into typed metadata items. Writes clone
 * each item into a per-type entity (artist, radio, album, playlist), copy that entity's id into
 * the entry's entity id, and trim storage to recentItemsNumber. Database work runs through
 * BackgroundUtil, and list results reach callbacks on the UI thread.
 */
package com.alrarix.recently_played;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.databasemanager.AppDatabase;
import com.alrarix.databasemanager.recently_played.AlbumEntity;
import com.alrarix.databasemanager.recently_played.AllMetadata;
import com.alrarix.databasemanager.recently_played.ArtistEntity;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.databasemanager.recently_played.PlaylistEntity;
import com.alrarix.databasemanager.recently_played.RadioEntity;
import com.alrarix.databasemanager.recently_played.RecentlyPlayedDao;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.WithOutSocialIdException;
import com.alrarix.profile.model.LastPlayed;
import com.alrarix.profile.model.MetadataAlbum;
import com.alrarix.profile.model.MetadataArtist;
import com.alrarix.profile.model.MetadataFavoriteSongs;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.profile.model.MetadataRadio;
import com.alrarix.profile.model.tasks.AddLastPlayedTask;
import com.alrarix.profile.model.tasks.ListLastPlayedTask;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.MetadataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentlyPlayedRepositoryImpl implements RecentlyPlayedRepository {

    private final RecentlyPlayedDao recentlyPlayedDao;
    /**
     * Cap on entries kept and requested. It is read once at construction, so later config changes
     * do not affect an existing instance.
     */
    private final int recentItemsNumber;
    private final Context mContext;
    /**
     * Attached to every request sent to RequestMusicManager. It is null when the one-argument
     * constructor is used.
     */
    private final String tag;

    public RecentlyPlayedRepositoryImpl(Context context){
        this(context, null);
    }

    public RecentlyPlayedRepositoryImpl(Context context, String tag){
        this.mContext = context;
        this.recentlyPlayedDao = AppDatabase.getInstance(context).recentlyPlayedDao();
        this.recentItemsNumber = getNumberElements();
        this.tag = tag;
    }

    @Override
    public void clearCache(String socialId) {
        // Built with the same arguments as the refresh request in getAllRecentlyPlayed (offset 0,
        // recentItemsNumber items), so both calls refer to the same request.
        RequestMusicManager.getInstance().clearCache(new ListLastPlayedTask(mContext, socialId, 0, recentItemsNumber));
    }

    @Override
    public void deleteAllEntities() {
        BackgroundUtil.executeLongTaskInBackground(recentlyPlayedDao::deleteAllEntities);
    }

    @Override
    public void deleteEntityInfoById(String playlistId) {
        BackgroundUtil.executeLongTaskInBackground(() -> recentlyPlayedDao.deletePlaylistById(playlistId));
    }

    /**
     * @param shouldRefresh If true, requests latest recently played entities from our APIs and
     *                      stores the new values in the local list.
     *                      If false, returns current local recently played list from storage.
     */
    @Override
    public void getAllRecentlyPlayed(String socialId, @NonNull RecentlyPlayedCallback<List<EntityInfo>> callback, boolean shouldRefresh) {
        if (shouldRefresh) {
            RequestTask request = new ListLastPlayedTask(mContext, socialId, 0, recentItemsNumber);
            // On success, the whole sync runs as one background task. It stores the entries and
            // then their typed metadata, trims to recentItemsNumber, reads the local list back,
            // and posts it to the UI thread.
            request.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List>) lastPlayedList -> BackgroundUtil.executeLongTaskInBackground(() -> {
                // Reverses the server's list in place, so rows are inserted in the opposite order
                // to the one received.
                Collections.reverse(lastPlayedList);
                insertAllRecentlyPlayed(lastPlayedList);
                insertAllMetadata(lastPlayedList);
                // Trimming comes after both inserts, so the cap applies to the merged local and
                // server entries.
                deleteOldestEntities();
                List<EntityInfo> entityInfoList = getEntityInfoWithMetadataList();
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(entityInfoList));
            }));
            // Without a social id, return the locally stored list
            request.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> {
                if (error instanceof WithOutSocialIdException) {
                    BackgroundUtil.executeLongTaskInBackground(() -> {
                        List<EntityInfo> resultList = getEntityInfoWithMetadataList();
                        BackgroundUtil.runOnUiThread(() -> callback.onSuccess(resultList));
                    });
                } else {
                    // Any other error goes straight to onError, on whichever thread delivers the
                    // failure, with no local fallback.
                    callback.onError(error);
                }
            });
            request.setTag(tag);
            RequestMusicManager.getInstance().addRequest(request);
        } else {
            // No network call: the stored list is read off the UI thread and handed back on it.
            BackgroundUtil.executeLongTaskInBackground(() -> {
                List<EntityInfo> entityInfoList = getEntityInfoWithMetadataList();
                BackgroundUtil.runOnUiThread(() -> callback.onSuccess(entityInfoList));
            });
        }
    }

    @Override
    public List<EntityInfo> getEntityInfoWithMetadataList() {
        List<EntityInfo> itemsList = new ArrayList<>();
        // Passes "complete" to the DAO query. Each returned AllMetadata pairs an entry with its
        // typed entity lists.
        final List<AllMetadata> allMetadataList = recentlyPlayedDao.getAllMetadata("complete");
        // Items are appended per row in a fixed type order: albums, artists, playlists, radios,
        // then the favorites marker. The result is ordered by DAO row first and type second.
        for(AllMetadata allMetadata : allMetadataList){
            itemsList.addAll(MetadataConverter.getMetadataAlbumList(allMetadata.getAlbumEntities()));
            itemsList.addAll(MetadataConverter.getMetadataArtistList(allMetadata.getArtistEntities()));
            itemsList.addAll(MetadataConverter.getMetadataPlaylistList(allMetadata.getPlaylistEntities()));
            itemsList.addAll(MetadataConverter.getMetadataRadioList(allMetadata.getRadioEntities()));
            // An entry with id "-12" is represented by a new MetadataFavoriteSongs rather than by
            // converted metadata.
            if(allMetadata.entityInfo.getId().equals("-12")){
                itemsList.add(new MetadataFavoriteSongs());
            }
        }
        return itemsList;
    }

    @Override
    public void insertRecentlyPlayed(EntityInfo entityInfo, @NonNull InsertRecentlyPlayedCallback callback) {
        // The server call is queued and not awaited. The local write below runs whatever its
        // outcome, and the callback reports only the local result.
        RequestTask<List<LastPlayed>> request = new AddLastPlayedTask(mContext, entityInfo);
        request.setTag(tag);
        RequestMusicManager.getInstance().addRequest(request);
        BackgroundUtil.executeLongTaskInBackground(() -> {
            // Each typed case clones the metadata into its table entity and copies that entity's
            // id into entityId to link the two rows. The DAO then inserts and trims to
            // recentItemsNumber in one call. Any type outside these five writes nothing locally
            // but still reaches the callback.
            switch (entityInfo.getEntityType()) {
                case "artist": {
                    final ArtistEntity artistEntity = MetadataConverter.cloneMetadataArtist((MetadataArtist) entityInfo);
                    entityInfo.setEntityId(artistEntity.getId());
                    recentlyPlayedDao.insertAndDeleteArtist(entityInfo, artistEntity, recentItemsNumber);
                    break;
                }
                case "radio": {
                    final RadioEntity radioEntity = MetadataConverter.cloneMetadataRadio((MetadataRadio) entityInfo);
                    entityInfo.setEntityId(radioEntity.getId());
                    recentlyPlayedDao.insertAndDeleteRadio(entityInfo, radioEntity, recentItemsNumber);
                    break;
                }
                case "album": {
                    final AlbumEntity albumEntity = MetadataConverter.cloneMetadataAlbum((MetadataAlbum) entityInfo);
                    entityInfo.setEntityId(albumEntity.getId());
                    recentlyPlayedDao.insertAndDeleteAlbum(entityInfo, albumEntity, recentItemsNumber);
                    break;
                }
                case "playlist": {
                    final PlaylistEntity playlistEntity = MetadataConverter.cloneMetadataPlaylist((MetadataPlaylist) entityInfo);
                    entityInfo.setEntityId(playlistEntity.getId());
                    recentlyPlayedDao.insertAndDeletePlaylist(entityInfo, playlistEntity, recentItemsNumber);
                    break;
                }
                case "favorite_list": {
                    // A fresh MetadataFavoriteSongs is stored here, not the passed entityInfo.
                    MetadataFavoriteSongs favoriteEntity = new MetadataFavoriteSongs();
                    recentlyPlayedDao.insertAndDeleteEntityInfo(favoriteEntity, recentItemsNumber);
                    break;
                }
            }
            // The callback is invoked from inside the background task, not posted to the UI thread
            // as in getAllRecentlyPlayed.
            if (entityInfo.getStatus().equals("incomplete"))
                callback.onIncompleteData(entityInfo);
            else
                callback.onSuccess();
        });
    }

    @Override
    public void queryAndUpdatePlaylist(String itemId, String itemName) {
        BackgroundUtil.executeLongTaskInBackground(() -> recentlyPlayedDao.queryAndInsertPlaylist(itemId, itemName));
    }

    @Override
    public void updateEntity(EntityInfo playlist, RecentlyPlayedRepository.SuccessRecentlyPlayedCallback<Void> callback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            // Only playlists are rewritten. For any other type the call reports success without
            // touching storage.
            if ("playlist".equals(playlist.getEntityType())) {
                PlaylistEntity playlistEntity = MetadataConverter.cloneMetadataPlaylist((MetadataPlaylist) playlist);
                playlist.setEntityId(playlistEntity.getId());
                recentlyPlayedDao.updatePlaylist(playlist, playlistEntity);
            }
            callback.onSuccess();
        });
    }

    private void deleteOldestEntities() {
        recentlyPlayedDao.deleteOldestEntityInfo(recentItemsNumber);
    }

    /**
     * Falls back to 25 when ApaManager, its metadata, or the recently listened config is null. For
     * example, with metadata still null, recentItemsNumber becomes 25.
     */
    private int getNumberElements(){
        ApaManager manager = ApaManager.getInstance();
        if(manager != null && manager.getMetadata() != null
                && manager.getMetadata().getRecentlyListenedConfig() != null)
            return ApaManager.getInstance().getMetadata().getRecentlyListenedConfig().getElementsNumber();
        else return 25;
    }

    /**
     * Each entry's entityId starts as its own id. Typed cases then replace it with the cloned
     * entity's id and store that entity. favorite_list rows are inserted again as plain entity
     * info, and unknown types keep their own id and store no metadata.
     */
    private void insertAllMetadata(List<EntityInfo> recentlyPlayedList) {
        for (EntityInfo entityInfo : recentlyPlayedList) {
            entityInfo.setEntityId(entityInfo.getId());
            switch (entityInfo.getEntityType()) {
                case "artist": {
                    final ArtistEntity artistEntity = MetadataConverter.cloneMetadataArtist((MetadataArtist) entityInfo);
                    entityInfo.setEntityId(artistEntity.getId());
                    insertArtistEntity(artistEntity);
                    break;
                }
                case "radio": {
                    final RadioEntity radioEntity = MetadataConverter.cloneMetadataRadio((MetadataRadio) entityInfo);
                    entityInfo.setEntityId(radioEntity.getId());
                    insertRadioEntity(radioEntity);
                    break;
                }
                case "album": {
                    final AlbumEntity albumEntity = MetadataConverter.cloneMetadataAlbum((MetadataAlbum) entityInfo);
                    entityInfo.setEntityId(albumEntity.getId());
                    recentlyPlayedDao.insertAlbumMetadata(albumEntity);
                    break;
                }
                case "playlist": {
                    final PlaylistEntity playlistEntity = MetadataConverter.cloneMetadataPlaylist((MetadataPlaylist) entityInfo);
                    entityInfo.setEntityId(playlistEntity.getId());
                    insertPlaylistEntity(playlistEntity);
                    break;
                }
                case "favorite_list": {
                    recentlyPlayedDao.insertEntityInfo(entityInfo);
                    break;
                }
            }
        }
    }

    /**
     * Bulk insert of the entries themselves. Their typed metadata is written separately by
     * insertAllMetadata.
     */
    private void insertAllRecentlyPlayed(List<EntityInfo> recentlyPlayedList) {
        recentlyPlayedDao.insertAllEntityInfoList(recentlyPlayedList);
    }

    private void insertArtistEntity(ArtistEntity artistEntity) {
        recentlyPlayedDao.insertArtistMetadata(artistEntity);
    }

    private void insertPlaylistEntity(PlaylistEntity playlistEntity) {
        recentlyPlayedDao.insertPlaylistMetadata(playlistEntity);
    }

    private void insertRadioEntity(RadioEntity radioEntity) {
        recentlyPlayedDao.insertRadioMetadata(radioEntity);
    }
}
