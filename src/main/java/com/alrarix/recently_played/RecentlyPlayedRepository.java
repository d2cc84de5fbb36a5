/*
 * Contract for the recently played list. It reads, inserts, updates and deletes locally kept
 * entries, and some calls also contact the server. Results come back through the nested callback
 * interfaces.
 */
package com.alrarix.recently_played;

import com.alrarix.databasemanager.recently_played.EntityInfo;

import java.util.List;

public interface RecentlyPlayedRepository {

    void clearCache(String socialId);

    void deleteAllEntities();

    void deleteEntityInfoById(String playlistId);

    void getAllRecentlyPlayed(String socialId, RecentlyPlayedCallback<List<EntityInfo>> callback, boolean makeRequest);

    List<EntityInfo> getEntityInfoWithMetadataList();

    void insertRecentlyPlayed(EntityInfo response, InsertRecentlyPlayedCallback onSuccess);

    void queryAndUpdatePlaylist(String playlistId, String newName);

    void updateEntity(EntityInfo playlist, SuccessRecentlyPlayedCallback<Void> onSuccess);

    interface RecentlyPlayedCallback<T>{
        void onSuccess(T object);

        void onError(Throwable object);
    }

    interface InsertRecentlyPlayedCallback<T> {
        void onSuccess();
        /**
         * Called instead of onSuccess when the inserted entry's status is "incomplete".
         */
        void onIncompleteData(EntityInfo entityInfo);

        void onError(Throwable error);
    }

    interface SuccessRecentlyPlayedCallback<T> {
        void onSuccess();
    }

}
