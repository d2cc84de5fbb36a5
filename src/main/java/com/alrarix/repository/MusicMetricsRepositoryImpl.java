/*
 * Keeps playback metrics for music tracks, radio stations, podcast episodes and addon content in
 * four local DAO tables and uploads them as request tasks queued on RequestMusicManager. Each
 * upload path prunes rows below the configured minimum play time, reads up to the configured queue
 * size, builds the matching metrics task and, on a successful response, deletes just the rows the
 * server confirmed, so failed or unconfirmed rows stay for a later attempt. The offline flag is
 * checked by every public send or request method and stops any task from being queued. The static
 * radio pending flag keeps sendRadiosMetrics and requestFinishedRadioMetrics from queuing
 * overlapping radio batches. Callback variants forward the raw response or error to the caller,
 * while the send helpers behind requestAllMetrics only log.
 */
package com.alrarix.repository;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.dbmetrics.daos.AddonMetricsDao;
import com.alrarix.dbmetrics.daos.MusicMetricsDao;
import com.alrarix.dbmetrics.daos.PodcastMetricsDao;
import com.alrarix.dbmetrics.daos.RadioMetricsDao;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AddonMetricsTask;
import com.alrarix.managers.request.tasks.MusicMetricsTask;
import com.alrarix.managers.request.tasks.PodcastMetricsTask;
import com.alrarix.managers.request.tasks.RadioMetricsTask;
import com.alrarix.models.AddonMetrics;
import com.alrarix.models.MetricsResponseElement;
import com.alrarix.models.MusicMetrics;
import com.alrarix.models.PodcastMetrics;
import com.alrarix.models.RadioMetrics;
import com.alrarix.models.config.MetricsControllerConfig;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.repository.interfaces.MusicMetricsRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.workmanager.process.AllMetricsWorker;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MusicMetricsRepositoryImpl extends BaseRepositoryImpl implements MusicMetricsRepository {

    public static final String TAG = MusicMetricsRepositoryImpl.class.getSimpleName();
    public static final String TAG_WORKER = AllMetricsWorker.class.getSimpleName();

    /**
     * Boxed flag, auto-unboxed on each check; it is set by the constructor and by setOffline.
     */
    private Boolean isOffline;
    /**
     * Static, so shared by every instance of this repository: set just before a radio task is
     * queued by sendRadiosMetrics or requestFinishedRadioMetrics, cleared in that task's success
     * or failure listener, and checked by both to refuse a second batch meanwhile.
     */
    private static boolean isRadioTaskPending = false;

    private final MusicMetricsDao musicMetricsDao;
    private final RadioMetricsDao radioMetricsDao;
    private final PodcastMetricsDao podcastMetricsDao;
    private final AddonMetricsDao addonMetricsDao;

    public MusicMetricsRepositoryImpl(final Context context, final boolean isOffline) {
        super(context);

        this.isOffline = isOffline;

        // DAOs are built from the application context; the constructor's context goes only to the
        // base class, and tasks are built with the inherited context field.
        musicMetricsDao = new MusicMetricsDao(MyApplication.getAppContext());
        radioMetricsDao = new RadioMetricsDao(MyApplication.getAppContext());
        podcastMetricsDao = new PodcastMetricsDao(MyApplication.getAppContext());
        addonMetricsDao = new AddonMetricsDao(MyApplication.getAppContext());
    }

    /**
     * Turns addon response entries into delete keys: an entry counts only when its status is true
     * and its key is non-empty, and each result carries only an id parsed from that key. A key
     * that is not a valid long makes Long.parseLong throw NumberFormatException out of the success
     * listener that calls this.
     */
    private ArrayList<AddonMetrics> filterAddonByResponse(final ArrayList<AddonMetricsTask.Response> response) {
        final ArrayList<AddonMetrics> listToDelete = new ArrayList<>();

        for (final AddonMetricsTask.Response element : response) {
            if (element.status && Util.isNotEmpty(element.key)) {
                AddonMetrics metrics = new AddonMetrics();
                metrics.setId(Long.parseLong(element.key));
                listToDelete.add(metrics);
            }
        }

        return listToDelete;
    }

    /**
     * Matches each response element to the first cached row with the same phonogram id, keeping it
     * only when the element's statement id is -1; other elements leave their rows in the table.
     * Example: cache rows for phonograms 10 and 20 with response elements (10, -1) and (20, 7)
     * yield just the row for 10.
     */
    private static List<MusicMetrics> filterMetricsByResponse(final List<MusicMetrics> cache, final List<MetricsResponseElement> response) {
        final List<MusicMetrics> listToDelete = new ArrayList<>();

        for (final MetricsResponseElement element : response) {
            for (final MusicMetrics metrics : cache) {
                if (element.getIdStatement() == -1
                        && element.getIdPhonogram() == metrics.getIdPhonogram()) {
                    listToDelete.add(metrics);
                    break;
                }
            }
        }

        return listToDelete;
    }

    /**
     * Same rule as filterAddonByResponse for podcast entries: true status and a non-empty key,
     * with the key parsed as the row id.
     */
    private ArrayList<PodcastMetrics> filterPodcastByResponse(final ArrayList<PodcastMetricsTask.Response> response) {
        final ArrayList<PodcastMetrics> listToDelete = new ArrayList<>();

        for (final PodcastMetricsTask.Response element : response) {
            if (element.status && Util.isNotEmpty(element.key)) {
                PodcastMetrics metrics = new PodcastMetrics();
                metrics.setId(Long.parseLong(element.key));
                listToDelete.add(metrics);
            }
        }

        return listToDelete;
    }

    /**
     * A radio row is confirmed only by a response entry with true status whose radio id and date
     * both equal the row's, so rows of one station are told apart by date; the break stops at the
     * first match per response entry.
     */
    private static List<RadioMetrics> filterRadiosByResponse(final List<RadioMetrics> cache, final List<RadioMetricsTask.Response> response) {
        final List<RadioMetrics> listToDelete = new ArrayList<>();

        for (final RadioMetricsTask.Response element : response) {
            for (final RadioMetrics metrics : cache) {
                if (element.status && element.radioId.equals(metrics.getId())
                        && element.date.equals(metrics.getDate())) {
                    listToDelete.add(metrics);
                    break;
                }
            }
        }

        return listToDelete;
    }

    /**
     * Converts the configured minimum play time to whole seconds by integer division, e.g. 30500
     * becomes 30; with no controller config the threshold is 0.
     */
    private static int getMetricsMinDurationInSeconds() {
        MetricsControllerConfig config = ApaManager.getInstance().getMetadata().getMetricsControllerConfig();
        return config != null ? config.getMinPlayTime() / 1000 : 0;
    }

    /**
     * Addon upload used by requestAllMetrics: the response only drives deletions and logging, and
     * no caller is told the outcome.
     */
    private void sendAddonsMetrics() {
        // Pruning comes before the read so rows below the threshold never use up a slot of the
        // queue-size batch.
        addonMetricsDao.deleteByMinTime(getMetricsMinDurationInSeconds());

        int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();

        ArrayList<AddonMetrics> metricsList = addonMetricsDao.getFirstRowsWithLimit(limit);

        if (Util.isNotEmpty(metricsList)) {
            final RequestTask task = new AddonMetricsTask(context, metricsList);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<ArrayList<AddonMetricsTask.Response>>) addonResponse -> {
                GeneralLog.d(TAG_WORKER, "Successful Addon Metrics API response");
                ArrayList<AddonMetrics> listToDelete = filterAddonByResponse(addonResponse);
                addonMetricsDao.delete(listToDelete.toArray(new AddonMetrics[0]));
            });
            // Failure only logs; no row is deleted, so the whole batch can be sent again on a
            // later run.
            task.setOnRequestFailed(throwable ->
                    GeneralLog.e(TAG_WORKER, "Unsuccessful Addon Metrics API response")
            );

            RequestMusicManager.getInstance().addRequest(task);
        }
        else {
            GeneralLog.d(TAG_WORKER, "Empty addons metrics");
        }
    }

    /**
     * Podcast counterpart of sendAddonsMetrics with the same prune, read, send and delete order.
     */
    private void sendPodcastsMetrics() {
        podcastMetricsDao.deleteByMinTime(getMetricsMinDurationInSeconds());

        int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();

        ArrayList<PodcastMetrics> metricsList = podcastMetricsDao.getFirstRowsWithLimit(limit);

        if (Util.isNotEmpty(metricsList)) {
            final RequestTask task = new PodcastMetricsTask(context, metricsList);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<ArrayList<PodcastMetricsTask.Response>>) podcastResponse -> {
                GeneralLog.d(TAG_WORKER, "Successful Podcast Metrics API response");
                ArrayList<PodcastMetrics> listToDelete = filterPodcastByResponse(podcastResponse);
                podcastMetricsDao.delete(listToDelete.toArray(new PodcastMetrics[0]));
            });
            task.setOnRequestFailed(throwable ->
                    GeneralLog.e(TAG_WORKER, "Unsuccessful Podcast Metrics API response")
            );

            RequestMusicManager.getInstance().addRequest(task);
        }
        else {
            GeneralLog.d(TAG_WORKER, "Empty podcast metrics");
        }
    }

    /**
     * While isRadioTaskPending is set the call logs and returns before pruning or reading
     * anything.
     */
    private void sendRadiosMetrics() {
        if (isRadioTaskPending) {
            GeneralLog.e("Another RadioMetricsTask is pending");
            return;
        }

        int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();
        int minPlayTimeInMs = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getMinPlayTime();
        // The configured minimum play time is passed here unconverted, whereas the track, podcast
        // and addon paths pass it divided by 1000.
        radioMetricsDao.deleteByMinTime(minPlayTimeInMs);

        List<RadioMetrics> list = radioMetricsDao.getAllWithLimit(false, limit);
        if (list.isEmpty()) {
            GeneralLog.d(TAG_WORKER, "No radio metrics to send");
            return;
        }

        // Set before the task is queued and cleared in both listeners, so a second call made
        // before either listener runs returns early.
        isRadioTaskPending = true;
        final RequestTask task = new RadioMetricsTask(context, list);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<RadioMetricsTask.Response>>) response -> {
            // The batch read above is the cache the response is matched against, so only rows sent
            // in this batch can be deleted.
            List<RadioMetrics> listToDelete = filterRadiosByResponse(list, response);
            radioMetricsDao.delete(listToDelete.toArray(new RadioMetrics[0]));
            isRadioTaskPending = false;
            GeneralLog.d(TAG_WORKER, "Successful radio metrics delivery");

        });
        task.setOnRequestFailed(throwable -> {
            isRadioTaskPending = false;
            GeneralLog.e(TAG_WORKER, "Unsuccessful radio metrics delivery");
        });

        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * Track upload for requestAllMetrics; an empty batch returns before any task is built.
     */
    private void sendTracksMetrics() {
        musicMetricsDao.deleteByMinTime(getMetricsMinDurationInSeconds());

        int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();

        final List<MusicMetrics> metricsList = musicMetricsDao.getFirstRowsWithLimit(limit);
        GeneralLog.d(TAG_WORKER, "limit: " + limit);
        if (Util.isEmpty(metricsList)) {
            GeneralLog.d(TAG_WORKER, "Empty music metrics");
            return;
        }

        GeneralLog.d(TAG_WORKER, "metricsList: " + metricsList.toString());
        final RequestTask task = new MusicMetricsTask(context, metricsList);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<MetricsResponseElement>>) response -> {
                    GeneralLog.d(TAG_WORKER, "Successful Music Metrics API response");
                    // Deletion is limited to rows of this batch confirmed by the response;
                    // unconfirmed rows, and every row after a failure, remain for the next run.
                    List<MusicMetrics> listToDelete = filterMetricsByResponse(metricsList, response);
                    musicMetricsDao.delete(listToDelete.toArray(new MusicMetrics[0]));
                }
        );

        task.setOnRequestFailed(throwable ->
                GeneralLog.e(TAG_WORKER, "Unsuccessful Music Metrics API response")
        );

        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * Returns how many addon rows the DAO yields for the configured queue size, not a track count,
     * e.g. 4 when only four addon rows come back.
     */
    @Override
    public int getFirstRowsWithLimit() {
        int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();
        ArrayList<AddonMetrics> metricsList = addonMetricsDao.getFirstRowsWithLimit(limit);
        return metricsList.size();
    }

    /**
     * Track rows go through a plain insert, whereas radio, podcast and addon rows use
     * insertOrIncrementDuration.
     */
    @Override
    public void insertDB(@NonNull final MusicMetrics musicMetrics) {
        GeneralLog.d(TAG, "Insert metric from local db " + musicMetrics);
        musicMetricsDao.insert(musicMetrics);
    }

    /**
     * Deletes by the element's phonogram id without consulting its statement id; the log line
     * appears only when the DAO returns true.
     */
    @Override
    public void removeFromDB(final MetricsResponseElement metricsResponseElement) {
        boolean ok = musicMetricsDao.deleteByIdPhonogram(metricsResponseElement.getIdPhonogram());
        if (ok) {
            GeneralLog.d(TAG, "idPhonogram " + metricsResponseElement.getIdPhonogram() + " metrics removed from local db");
        }
    }

    /**
     * Sends a caller-supplied addon batch; offline it fails at once with NetworkErrorException and
     * queues nothing. On success confirmed rows are deleted before the callback gets the raw
     * response, so a callback that reads the table sees them gone.
     */
    public void requestAddonMetrics(final ArrayList<AddonMetrics> addonMetricsParam, @NonNull final MusicMetricsCallback<ArrayList<AddonMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        } else {
            final RequestTask task = new AddonMetricsTask(context, addonMetricsParam);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<ArrayList<AddonMetricsTask.Response>>) response -> {
                GeneralLog.d(TAG, "Successful Addon Metrics API response");
                ArrayList<AddonMetrics> listToDelete = filterAddonByResponse(response);
                addonMetricsDao.delete(listToDelete.toArray(new AddonMetrics[0]));
                callback.onSuccess(response);
            });
            task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
                GeneralLog.e(TAG, "Unsuccessful Addon Metrics API response");
                callback.onError(throwable);
            });

            RequestMusicManager.getInstance().addRequest(task);
        }
    }

    /**
     * Queues the four batch uploads one after another without waiting for any response. Offline
     * the call returns silently, with no error reported.
     */
    @Override
    public void requestAllMetrics(final String source) {
        if (isOffline) {
            return;
        }

        // Send regular metrics
        sendTracksMetrics();
        sendRadiosMetrics();
        sendPodcastsMetrics();
        sendAddonsMetrics();

    }

    /**
     * An empty addon table after pruning is reported as success with an empty list, unlike
     * requestFinishedRadioMetrics, which reports it as an error.
     */
    @Override
    public void requestFinishedAddonMetrics(@NonNull final MusicMetricsCallback<ArrayList<AddonMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        }
        else {
            addonMetricsDao.deleteByMinTime(getMetricsMinDurationInSeconds());

            int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();

            ArrayList<AddonMetrics> metricsList = addonMetricsDao.getFirstRowsWithLimit(limit);

            if (Util.isNotEmpty(metricsList)) {
                requestAddonMetrics(metricsList, callback);
            } else {
                callback.onSuccess(new ArrayList<>());
            }
        }
    }

    /**
     * Podcast counterpart of requestFinishedAddonMetrics, with the same empty-list success when
     * nothing remains after pruning.
     */
    @Override
    public void requestFinishedPodcastMetrics(@NonNull final MusicMetricsCallback<ArrayList<PodcastMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        }
        else {
            podcastMetricsDao.deleteByMinTime(getMetricsMinDurationInSeconds());

            int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();

            ArrayList<PodcastMetrics> metricsList = podcastMetricsDao.getFirstRowsWithLimit(limit);

            if (Util.isNotEmpty(metricsList)) {
                requestPodcastMetrics(metricsList, callback);
            } else {
                callback.onSuccess(new ArrayList<>());
            }
        }
    }

    /**
     * Callback variant of sendRadiosMetrics: offline, a pending radio task and an empty table each
     * end in onError before any task is queued, checked in that order.
     */
    @Override
    public void requestFinishedRadioMetrics(@NonNull final MusicMetricsCallback<List<RadioMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
            return;
        }

        if (isRadioTaskPending) {
            callback.onError(new Exception("Another RadioMetricsTask is pending"));
            return;
        }

        int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();
        int minPlayTimeInMs = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getMinPlayTime();
        radioMetricsDao.deleteByMinTime(minPlayTimeInMs);

        List<RadioMetrics> list = radioMetricsDao.getAllWithLimit(false, limit);
        if (list.isEmpty()) {
            callback.onError(new Exception("No radio metrics to send"));
            return;
        }

        // The pending flag is released in both listeners before the callback runs, so a callback
        // may start another radio send.
        isRadioTaskPending = true;
        final RequestTask task = new RadioMetricsTask(context, list);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<RadioMetricsTask.Response>>) response -> {
            List<RadioMetrics> listToDelete = filterRadiosByResponse(list, response);
            radioMetricsDao.delete(listToDelete.toArray(new RadioMetrics[0]));
            isRadioTaskPending = false;
            callback.onSuccess(response);
        });
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
            isRadioTaskPending = false;
            callback.onError(throwable);
        });

        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * Sends the stored row for one track. The id string must parse as an int, otherwise
     * Integer.parseInt throws NumberFormatException before any callback. The row is looked up
     * before pruning so that a short play is reported as not enough play time rather than as
     * missing.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void requestMusicMetrics(final MediaInfo mediaInfo, @NonNull final MusicMetricsCallback<List<MetricsResponseElement>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
            return;
        }

        int playedTime = 0;
        MusicMetrics metrics = musicMetricsDao.getByPhonogramId(Integer.parseInt(mediaInfo.getId()), false);
        if (metrics != null) {
            playedTime = metrics.getDuration();
        }

        final int MIN_PLAY_TIME_SECONDS = getMetricsMinDurationInSeconds();
        musicMetricsDao.deleteByMinTime(MIN_PLAY_TIME_SECONDS);

        if (metrics == null) {
            callback.onError(new Exception("No metrics found in DB"));
        } else if (playedTime < MIN_PLAY_TIME_SECONDS) {
            String msg = "Not enough play time. Id: %d. Name: %s. Duration: %d. Expected: %d. Removing from DB.";
            musicMetricsDao.delete(metrics);
            callback.onError(new Exception(String.format(msg, metrics.getIdPhonogram(),
                    mediaInfo.getTitle(), playedTime, MIN_PLAY_TIME_SECONDS)));
        } else {
            String msg = "Sending metrics. Id: %s. Name: %s. Duration: %d";
            GeneralLog.d(TAG, String.format(msg, mediaInfo.getId(), mediaInfo.getTitle(), playedTime));
            // The single row is wrapped in an anonymous ArrayList subclass that captures metrics,
            // which therefore must stay effectively final.
            List<MusicMetrics> list = new ArrayList<MusicMetrics>() {{
                add(metrics);
            }};

            requestMusicMetrics(list, callback);
        }
    }

    /**
     * Podcast counterpart of requestAddonMetrics: offline fails immediately, and success deletes
     * confirmed rows and then forwards the response.
     */
    public void requestPodcastMetrics(final ArrayList<PodcastMetrics> podcastMetricsParam, @NonNull final MusicMetricsCallback<ArrayList<PodcastMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        }
        else {
            final RequestTask task = new PodcastMetricsTask(context, podcastMetricsParam);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<ArrayList<PodcastMetricsTask.Response>>) response -> {
                GeneralLog.d(TAG, "Successful Podcast Metrics API response");
                ArrayList<PodcastMetrics> listToDelete = filterPodcastByResponse(response);
                podcastMetricsDao.delete(listToDelete.toArray(new PodcastMetrics[0]));
                callback.onSuccess(response);
            });
            task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
                GeneralLog.e(TAG, "Unsuccessful Podcast Metrics API response");
                callback.onError(throwable);
            });
            RequestMusicManager.getInstance().addRequest(task);
        }
    }

    /**
     * Sends every stored track row in one request, without pruning or the queue-size limit. The
     * table is read even when offline, and offline or an empty table both end in onError with a
     * message-less Exception.
     */
    @Override
    public void sendLastMetrics(@NonNull final MusicMetricsCallback<List<MetricsResponseElement>> callback) {
        List<MusicMetrics> list = musicMetricsDao.getAll();
        GeneralLog.d(TAG, "sendLastMetrics size " + list.size());
        if (!isOffline && !list.isEmpty()) {
            requestMusicMetrics(list, callback);
        } else {
            callback.onError(new Exception());
        }
    }

    /**
     * Sends every stored radio row without pruning or limit. It neither checks nor sets
     * isRadioTaskPending, so it can queue a batch while another radio task is pending.
     */
    @Override
    public void sendLastRadioMetrics(@NonNull final MusicMetricsCallback<List<RadioMetricsTask.Response>> callback) {
        List<RadioMetrics> list = radioMetricsDao.getAll();
        // Radio rows are removed only after the server confirms them. When nothing is sent or the
        // request fails, the rows stay for a later send.
        if (!isOffline && !list.isEmpty()) {
            final RequestTask task = new RadioMetricsTask(context, list);
            task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<RadioMetricsTask.Response>>) response -> {
                List<RadioMetrics> listToDelete = filterRadiosByResponse(list, response);
                radioMetricsDao.delete(listToDelete.toArray(new RadioMetrics[0]));
                callback.onSuccess(response);
            });
            task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
                callback.onError(throwable);
            });

            RequestMusicManager.getInstance().addRequest(task);
        } else {
            callback.onError(new Exception("Nothing to send"));
        }
    }

    /**
     * Affects only later calls; the listeners of tasks already queued never read this flag.
     */
    @Override
    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    /**
     * Each updateAll...Finished method passes false to its DAO's updateAllOngoing, for addon,
     * podcast, radio and track rows respectively.
     */
    @Override
    public void updateAllAddonFinished() {
        addonMetricsDao.updateAllOngoing(false);
    }

    @Override
    public void updateAllPodcastFinished() {
        podcastMetricsDao.updateAllOngoing(false);
    }

    @Override
    public void updateAllRadiosFinished() {
        radioMetricsDao.updateAllOngoing(false);
    }

    @Override
    public void updateAllTracksFinished() {
        musicMetricsDao.updateAllOngoing(false);
    }

    @Override
    public void updateStreamingTypeToOnline(int idPhonogram) {
        musicMetricsDao.updateStreamingTypeToOnline(idPhonogram);
    }

    @Override
    public void insertDB(@NonNull RadioMetrics radioMetrics) {
        GeneralLog.d(TAG, "Insert radio metrics " + radioMetrics.getId() + ": " + radioMetrics.getName());
        radioMetricsDao.insertOrIncrementDuration(radioMetrics);
    }

    @Override
    public void insertDB(@NonNull PodcastMetrics podcastMetrics) {
        GeneralLog.d(TAG, "Insert podcast metrics " + podcastMetrics + ": " + podcastMetrics.getNameEpisode());
        podcastMetricsDao.insertOrIncrementDuration(podcastMetrics);
    }

    @Override
    public void insertDB(@NonNull AddonMetrics addonMetrics) {
        GeneralLog.d(TAG, "Insert addon metrics " + addonMetrics + ": " + addonMetrics.getContentName());
        addonMetricsDao.insertOrIncrementDuration(addonMetrics);
    }

    /**
     * Addon counterpart of the single-track requestMusicMetrics: the row is read before pruning,
     * then a missing row or one below the threshold ends in onError, the short row being deleted,
     * and otherwise it is sent alone through requestAddonMetrics.
     */
    @Override
    public void requestFinishedAddonMetrics(String addonId, @NonNull final MusicMetricsCallback<ArrayList<AddonMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        }
        else {
            AddonMetrics addonMetrics = addonMetricsDao.getAddonById(addonId, false);

            int playedTime = 0;
            if (addonMetrics != null) {
                // The stored duration is narrowed to int before being compared with the
                // whole-second threshold.
                playedTime = (int) addonMetrics.getDuration();
            }

            final int MIN_PLAY_TIME_SECONDS = getMetricsMinDurationInSeconds();
            addonMetricsDao.deleteByMinTime(MIN_PLAY_TIME_SECONDS);

            if (addonMetrics == null) {
                callback.onError(new Exception("No metrics found in DB"));
            } else if (playedTime < MIN_PLAY_TIME_SECONDS) {
                String msg = "Not enough addon time. Id: %s. Removing from DB.";
                addonMetricsDao.delete(addonMetrics);
                callback.onError(new Exception(String.format(msg, addonMetrics.getContentId())));
            } else {
                String msg = "Sending metrics. Id: %s.";
                GeneralLog.d(TAG, String.format(msg, addonMetrics.getContentId()));
                ArrayList<AddonMetrics> list = new ArrayList<AddonMetrics>() {{
                    add(addonMetrics);
                }};

                requestAddonMetrics(list, callback);
            }
        }
    }

    /**
     * Same flow for one podcast episode, found by the MediaInfo id as a string, with
     * getPlayedEpisode as the played time.
     */
    @Override
    public void requestFinishedPodcastMetrics(MediaInfo mediaInfo, @NonNull final MusicMetricsCallback<ArrayList<PodcastMetricsTask.Response>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        }
        else {
            PodcastMetrics metrics = podcastMetricsDao.getEpisodeById(mediaInfo.getId(), false);

            int playedTime = 0;
            if (metrics != null) {
                playedTime = metrics.getPlayedEpisode();
            }

            final int MIN_PLAY_TIME_SECONDS = getMetricsMinDurationInSeconds();
            podcastMetricsDao.deleteByMinTime(MIN_PLAY_TIME_SECONDS);

            if (metrics == null) {
                callback.onError(new Exception("No metrics found in DB"));
            } else if (playedTime < MIN_PLAY_TIME_SECONDS) {
                String msg = "Not enough podcast time. Id: %s. Removing from DB.";
                podcastMetricsDao.delete(metrics);
                callback.onError(new Exception(String.format(msg, metrics.getIdEpisode())));
            } else {
                String msg = "Sending metrics. Id: %s.";
                GeneralLog.d(TAG, String.format(msg, metrics.getIdEpisode()));
                ArrayList<PodcastMetrics> list = new ArrayList<PodcastMetrics>() {{
                    add(metrics);
                }};

                requestPodcastMetrics(list, callback);
            }
        }
    }

    /**
     * Prunes and sends the first queue-size rows through the shared private sender; unlike
     * sendTracksMetrics there is no empty check, so an empty batch still becomes a task.
     */
    @Override
    public void requestMusicMetrics(@NonNull final MusicMetricsCallback<List<MetricsResponseElement>> callback) {
        if (isOffline) {
            callback.onError(new NetworkErrorException());
        }
        else {
            musicMetricsDao.deleteByMinTime(getMetricsMinDurationInSeconds());
            int limit = ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getQueueSize();
            List<MusicMetrics> metricsList = musicMetricsDao.getFirstRowsWithLimit(limit);
            requestMusicMetrics(metricsList, callback);
        }
    }

    /**
     * Shared sender for every track upload that reports to a callback: confirmed rows of the given
     * list are deleted before onSuccess, and a failure leaves all of them stored and is passed on
     * as is.
     */
    private void requestMusicMetrics(@NonNull final List<MusicMetrics> musicMetricsList, @NonNull final MusicMetricsCallback<List<MetricsResponseElement>> callback) {
        final RequestTask task = new MusicMetricsTask(context, musicMetricsList);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List<MetricsResponseElement>>) response -> {
            GeneralLog.d(TAG, "Successful Music Metrics API response");
            List<MusicMetrics> listToDelete = filterMetricsByResponse(musicMetricsList, response);
            musicMetricsDao.delete(listToDelete.toArray(new MusicMetrics[0]));
            callback.onSuccess(response);
        });
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
            GeneralLog.e(TAG, "Unsuccessful Music Metrics API response");
            callback.onError(throwable);
        });

        RequestMusicManager.getInstance().addRequest(task);
    }
}
