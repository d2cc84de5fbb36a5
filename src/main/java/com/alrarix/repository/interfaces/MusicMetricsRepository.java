/*
 * Contract for storing playback metrics locally and sending them on, for four kinds: music tracks,
 * radio, addon and podcast. Each kind has an insertDB overload, request or send methods that
 * report server responses through MusicMetricsCallback, and an update-all-finished method. Setters
 * for offline state and streaming type sit alongside these methods.
 */
package com.alrarix.repository.interfaces;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.tasks.AddonMetricsTask;
import com.alrarix.managers.request.tasks.PodcastMetricsTask;
import com.alrarix.managers.request.tasks.RadioMetricsTask;
import com.alrarix.models.AddonMetrics;
import com.alrarix.models.MetricsResponseElement;
import com.alrarix.models.MusicMetrics;
import com.alrarix.models.PodcastMetrics;
import com.alrarix.models.RadioMetrics;
import com.alrarix.playermanager.interfaces.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public interface MusicMetricsRepository {

    /**
     * These overloads differ only by a MediaInfo for the current item; podcast metric requests
     * split the same way.
     */
    void requestMusicMetrics(MediaInfo currentMediaInfo, @NonNull MusicMetricsCallback<List<MetricsResponseElement>> callback);
    void requestMusicMetrics(@NonNull MusicMetricsCallback<List<MetricsResponseElement>> callback);
    void sendLastMetrics(@NonNull MusicMetricsCallback<List<MetricsResponseElement>> callback);
    /**
     * insertDB is overloaded by metric type, so the argument's static type picks the overload, and
     * a bare null literal would be ambiguous at compile time.
     */
    void insertDB(@NonNull MusicMetrics metric);
    void removeFromDB(MetricsResponseElement metric);
    void requestAllMetrics(String userId);
    void requestFinishedRadioMetrics(@NonNull MusicMetricsCallback<List<RadioMetricsTask.Response>> callback);
    void sendLastRadioMetrics(@NonNull MusicMetricsCallback<List<RadioMetricsTask.Response>> callback);
    void insertDB(@NonNull RadioMetrics metric);
    int getFirstRowsWithLimit();
    void updateAllRadiosFinished();
    void updateAllTracksFinished();
    void setOffline(boolean isOffline);
    /**
     * Addon metric requests come with or without a user id, each returning an ArrayList of task
     * responses.
     */
    void requestFinishedAddonMetrics(MusicMetricsCallback<ArrayList<AddonMetricsTask.Response>> callback);
    void updateStreamingTypeToOnline(int type);
    void insertDB(@NonNull AddonMetrics metric);
    void requestFinishedAddonMetrics(String userId, MusicMetricsCallback<ArrayList<AddonMetricsTask.Response>> callback);
    void updateAllAddonFinished();

    void insertDB(@NonNull PodcastMetrics metric);
    void requestFinishedPodcastMetrics(MusicMetricsCallback<ArrayList<PodcastMetricsTask.Response>> callback);
    void requestFinishedPodcastMetrics(MediaInfo currentMediaInfo, MusicMetricsCallback<ArrayList<PodcastMetricsTask.Response>> callback);
    void updateAllPodcastFinished();

    interface MusicMetricsCallback<T> {
        void onSuccess(T response);
        void onError(Throwable response);
    }
}
