package com.alrarix.playermanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.CurrentPlayerStatus;
import com.alrarix.models.DjSong;
import com.alrarix.models.Episode;
import com.alrarix.models.EpisodeProgress;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.db.dao.CurrentPodcastDao;
import com.alrarix.playermanager.db.dao.CurrentPodcastDaoImpl;
import com.alrarix.playermanager.db.dao.DownloadedTracksDaoImpl;
import com.alrarix.playermanager.db.dao.LastDjSongDao;
import com.alrarix.playermanager.db.dao.LastDjSongDaoImpl;
import com.alrarix.playermanager.db.dao.LastRadioDao;
import com.alrarix.playermanager.db.dao.LastRadioDaoImpl;
import com.alrarix.playermanager.db.tables.CurrentPlayerStatusTable;
import com.alrarix.playermanager.db.tables.CurrentPlaylistJsonTable;
import com.alrarix.utils.BackgroundUtil;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves and restores what the player was playing, so a new session can continue it: the current
 * playlist and its position, the shuffle and repeat status, the last radio, the last DJ song and
 * the current podcast with the progress of its episodes. Writes run one after another on a
 * background thread shared by every instance, in the order they were asked for; callbacks run on
 * the main thread.
 */
@Instrumented
public class AsyncDbManager {

    private static final String TAG = AsyncDbManager.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final int CURRENT_ROW_ID = 1;

    public interface OnPlaylistFoundCallback {
        void onPlaylistFound(PlaylistVO playlist);
    }

    public interface OnPlaylistNotFoundCallBack {
        void onPlaylistNotFound();
    }

    public interface OnPlayerStatusFoundCallback {
        void onPlayerStatusFound(CurrentPlayerStatus status);
    }

    public interface CheckPreviousContentCallback {
        void onChecked(boolean hasPreviousContent);
    }

    private final Context context;
    private final SQLiteOpenHelper dbHelper;
    private final LastRadioDao lastRadioDao;
    private final LastDjSongDao lastDjSongDao;
    private final CurrentPodcastDao currentPodcastDao;

    public AsyncDbManager(Context context) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
        this.lastRadioDao = new LastRadioDaoImpl(context);
        this.lastDjSongDao = new LastDjSongDaoImpl(context);
        this.currentPodcastDao = new CurrentPodcastDaoImpl(context);
    }

    private static void execute(Runnable task) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
        });
    }

    //region current playlist
    @Nullable
    private PlaylistVO readCurrentPlaylist() {
        PlaylistVO playlist = null;
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(),
                "SELECT json FROM " + CurrentPlaylistJsonTable.TABLE, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                playlist = PlaylistVO.fromJson(cursor.getString(0));
            }
            cursor.close();
        }
        return playlist;
    }

    private void writeCurrentPlaylist(@NonNull PlaylistVO playlist) {
        ContentValues values = new ContentValues();
        values.put(CurrentPlaylistJsonTable.fields.id, CURRENT_ROW_ID);
        values.put(CurrentPlaylistJsonTable.fields.playlistId, playlist.getId());
        values.put(CurrentPlaylistJsonTable.fields.json, playlist.toJson());
        SQLiteInstrumentation.insertWithOnConflict(dbHelper.getWritableDatabase(), CurrentPlaylistJsonTable.TABLE,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Saves the playlist as the current one; onInserted, when given, runs once it is written.
     */
    public void insertCurrentPlaylist(@NonNull PlaylistVO playlist, @Nullable Runnable onInserted) {
        // Serialized now, so later changes to the playlist do not race with the write.
        final String json = playlist.toJson();
        final int playlistId = playlist.getId();
        execute(() -> {
            ContentValues values = new ContentValues();
            values.put(CurrentPlaylistJsonTable.fields.id, CURRENT_ROW_ID);
            values.put(CurrentPlaylistJsonTable.fields.playlistId, playlistId);
            values.put(CurrentPlaylistJsonTable.fields.json, json);
            SQLiteInstrumentation.insertWithOnConflict(dbHelper.getWritableDatabase(), CurrentPlaylistJsonTable.TABLE,
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (onInserted != null) {
                BackgroundUtil.runOnUiThread(onInserted);
            }
        });
    }

    public void updateCurrentPlaylistPosition(int position) {
        execute(() -> {
            PlaylistVO playlist = readCurrentPlaylist();
            if (playlist != null) {
                playlist.setPosition(position);
                writeCurrentPlaylist(playlist);
            }
        });
    }

    /**
     * Exactly one of the callbacks runs: found with the saved playlist, or notFound.
     */
    public void getCurrentPlaylist(@NonNull OnPlaylistFoundCallback found, @NonNull OnPlaylistNotFoundCallBack notFound) {
        execute(() -> {
            PlaylistVO playlist = null;
            try {
                playlist = readCurrentPlaylist();
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
            final PlaylistVO savedPlaylist = playlist;
            if (savedPlaylist != null && savedPlaylist.getTrackList() != null && !savedPlaylist.getTrackList().isEmpty()) {
                BackgroundUtil.runOnUiThread(() -> found.onPlaylistFound(savedPlaylist));
            } else {
                BackgroundUtil.runOnUiThread(notFound::onPlaylistNotFound);
            }
        });
    }
    //endregion

    //region player status
    public void insertCurrentPlayerStatus(@NonNull CurrentPlayerStatus status) {
        final int shuffleStatus = status.getShuffleStatus();
        final int repeatStatus = status.getRepeatStatus();
        execute(() -> {
            ContentValues values = new ContentValues();
            values.put(CurrentPlayerStatusTable.fields.id, CURRENT_ROW_ID);
            values.put(CurrentPlayerStatusTable.fields.shuffleStatus, shuffleStatus);
            values.put(CurrentPlayerStatusTable.fields.repeatStatus, repeatStatus);
            SQLiteInstrumentation.insertWithOnConflict(dbHelper.getWritableDatabase(), CurrentPlayerStatusTable.TABLE,
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    /**
     * The callback runs only when a status was saved.
     */
    public void getCurrentPlayerStatus(@NonNull OnPlayerStatusFoundCallback callback) {
        execute(() -> {
            Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(),
                    "SELECT " + CurrentPlayerStatusTable.fields.shuffleStatus + ", " + CurrentPlayerStatusTable.fields.repeatStatus
                            + " FROM " + CurrentPlayerStatusTable.TABLE, null);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                CurrentPlayerStatus status = new CurrentPlayerStatus();
                status.setShuffleStatus(cursor.getInt(0));
                status.setRepeatStatus(cursor.getInt(1));
                BackgroundUtil.runOnUiThread(() -> callback.onPlayerStatusFound(status));
            }
            cursor.close();
        });
    }
    //endregion

    //region radio, dj and podcast
    public void insertLastRadio(@NonNull Radio radio) {
        execute(() -> lastRadioDao.insert(radio));
    }

    @Nullable
    public Radio getLastRadio() {
        return lastRadioDao.get();
    }

    public void insertLastDjSong(@NonNull DjSong djSong) {
        execute(() -> lastDjSongDao.insert(djSong));
    }

    @Nullable
    public DjSong getLastDjSong() {
        return lastDjSongDao.get();
    }

    public void insertCurrentPodcast(@NonNull Podcast podcast) {
        final int position = podcast.getPosition();
        execute(() -> {
            currentPodcastDao.insert(podcast);
            currentPodcastDao.updatePosition(position);
        });
    }

    @Nullable
    public Podcast getLastPodcast() {
        return currentPodcastDao.getCurrentPodcast();
    }

    public void updateCurrentPodcastPosition(int position) {
        execute(() -> currentPodcastDao.updatePosition(position));
    }

    /**
     * Progress of the podcast's episodes by episode id, read now on the calling thread.
     */
    @NonNull
    public HashMap<String, EpisodeProgress> getPodcastProgress(String idPodcast) {
        return currentPodcastDao.getEpisodeProgress(idPodcast);
    }

    /**
     * Saves where the episode was left and whether it was finished, and returns that progress.
     */
    @NonNull
    public EpisodeProgress updateEpisodePodcastPosition(@NonNull Episode episode) {
        EpisodeProgress progress = new EpisodeProgress();
        progress.setIdPodcast(episode.getPodcastId());
        progress.setIdEpisode(episode.getIdEpisode());
        progress.setLastPosition(episode.getLastPosition());
        progress.setOriginalDuration(episode.getDuration());
        progress.setTimestamp(System.currentTimeMillis());
        progress.setFinished(episode.isFinished());
        execute(() -> currentPodcastDao.updateEpisodeProgress(progress));
        return progress;
    }
    //endregion

    /**
     * Whether a playlist, radio, DJ song or podcast was saved to continue.
     */
    public void hasPreviousContent(@NonNull CheckPreviousContentCallback callback) {
        execute(() -> {
            PlaylistVO playlist = readCurrentPlaylist();
            boolean hasPreviousContent = (playlist != null && playlist.getTrackList() != null && !playlist.getTrackList().isEmpty())
                    || lastRadioDao.get() != null
                    || lastDjSongDao.get() != null
                    || currentPodcastDao.getCurrentPodcast() != null;
            BackgroundUtil.runOnUiThread(() -> callback.onChecked(hasPreviousContent));
        });
    }

    /**
     * Forgets what was playing: the current playlist, the last radio, the last DJ song and the
     * current podcast. The player status and the episode progress are kept.
     */
    public void deletePlayerMediaInfo() {
        execute(() -> {
            SQLiteInstrumentation.delete(dbHelper.getWritableDatabase(), CurrentPlaylistJsonTable.TABLE, null, null);
            lastRadioDao.delete();
            lastDjSongDao.delete();
            currentPodcastDao.delete();
        });
    }

    /**
     * A track saved by the legacy download store, or null.
     */
    @Nullable
    public TrackVO getTrackByPhonogramId(int phonogramId) {
        return new DownloadedTracksDaoImpl(context).getByPhonogramId(phonogramId);
    }
}
