/*
 * Contract for radio lookups: genre and DJ radio detail loaded from a given url, and artist radio
 * detail by media id. Two further calls return strings for an artist radio image and for station
 * info. All results come through BaseRepository.OnCallbackRepository.
 */
package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;

import com.draralor.imk.model.ArtistRadio;
import com.draralor.imk.model.Reqs.DjRadio;
import com.draralor.imk.model.Reqs.GenreRadio;

import java.util.List;

/**
 * The interface does not extend BaseRepository, so it declares no cancelPendingRequests.
 */
public interface RadioRepository {
    void getGenreRadioDetail(@NonNull String url,
                             @NonNull BaseRepository.OnCallbackRepository<List<GenreRadio>> callback);
    void getDjsRadioDetail(@NonNull String url,
                           @NonNull BaseRepository.OnCallbackRepository<List<DjRadio>> callback);
    void getArtistRadioDetail(@NonNull String mediaId,
                              @NonNull BaseRepository.OnCallbackRepository<List<ArtistRadio>> callback);
    void getArtistRadioImage(@NonNull String widh,
                             @NonNull BaseRepository.OnCallbackRepository<String> callback);
    void getArtistRadioUrlInfoStation(@NonNull String length,
                                      @NonNull BaseRepository.OnCallbackRepository<String> callback);
}
