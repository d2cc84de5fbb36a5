package com.alrarix.repository.interfaces;

import com.alrarix.models.PaginatedPlaylist;

/**
 * Contract for loading a user's paginated following list, whole or by start and size, and for
 * clearing the cache for that id.
 */
public interface FollowingRepository extends BaseRepository {

    void getFollowingList(String taId, OnCallbackRepository<PaginatedPlaylist> callback);

    void getFollowingList(String taId, int start, int size, OnCallbackRepository<PaginatedPlaylist> callback);

    void clearCache(String taId);
}
