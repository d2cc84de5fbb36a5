/*
 * Keeps the podcast currently in the player, and its progress, in three stores. The Podcast itself
 * is saved as Gson JSON in a private app file, its playback position as an int in a GenericDisk
 * store named podcastSharedPrefs, and per-episode progress as rows of the PodcastTable SQLite
 * table. insert writes the JSON and updatePosition writes only the position, so the two change
 * independently. getCurrentPodcast joins them by parsing the file and then overwriting the parsed
 * position with the stored one. delete clears the position and the file but leaves the episode
 * rows, which getEpisodeProgress and updateEpisodeProgress read and write by podcast id.
 */
package com.alrarix.playermanager.db.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.EpisodeProgress;
import com.alrarix.models.Podcast;
import com.alrarix.playermanager.db.DbHelper;
import com.alrarix.playermanager.db.tables.PodcastTable;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.draralor.imk.disk.GenericDisk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

@Instrumented
public class CurrentPodcastDaoImpl extends BaseDaoImpl implements CurrentPodcastDao {

    /**
     * Relative name inside the app's private files directory, shared by openFileInput,
     * openFileOutput and deleteFile.
     */
    private static final String FILE_PATH = "current_podcast.json";

    /**
     * The same key is used by the set, get and remove helpers below, so all three address one
     * stored value.
     */
    private static final String POSITION_KEY = "podcastPosition";
    private final SQLiteOpenHelper dbHelper;
    private Context context;

    public CurrentPodcastDaoImpl(Context context) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
        // The episode progress table is created here when tableExists reports it missing, before
        // any query or upsert runs on this instance.
        if (!tableExists(dbHelper, PodcastTable.getTABLE())) {
            createTable();
        }
    }

    private void createTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String stmt = new PodcastTable().getCreateStatement();
        SQLiteInstrumentation.execSQL(db, stmt);
    }

    private void deletePositionFromSharedPrefs() {
        new GenericDisk("podcastSharedPrefs").removeValueDataStorage(this.context, POSITION_KEY);
    }

    private int getPositionFromSharedPrefs() {
        // A podcast with no saved position, or one whose position was removed by delete, reports
        // 0.
        final int defValue = 0;
        return new GenericDisk("podcastSharedPrefs").getValueDataStorage(
                this.context,
                POSITION_KEY,
                defValue
        );
    }

    private void savePodcastPosition(int position){
        new GenericDisk("podcastSharedPrefs").setValueDataStorage(this.context, POSITION_KEY, position);
    }

    @Override
    public boolean delete() {
        try {
            deletePositionFromSharedPrefs();
            // The path has no directory part, so getName returns current_podcast.json unchanged.
            // deleteFile returns false when no such file exists, even though the position was
            // already removed above.
            File file = new File(FILE_PATH);
            return context.deleteFile(file.getName());
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return false;
    }

    @Override
    public Podcast getCurrentPodcast() {
        try {
            // openFileInput throws when the file is absent, for example before the first insert or
            // after delete. That case, like any read or parse failure, is logged below and gives
            // null.
            InputStream inputStream = context.openFileInput(FILE_PATH);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader =
                        new InputStreamReader(inputStream);
                BufferedReader bufferedReader =
                        new BufferedReader(inputStreamReader);

                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line terminators and the lines are appended directly, rebuilding
                // the JSON text written by insert.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                String json = stringBuilder.toString();

                Podcast currentPodcast = GsonInstrumentation.fromJson(new Gson(),json, Podcast.class);
                // The position parsed from the JSON is replaced by the separately stored one,
                // because updatePosition changes only that store and never rewrites the file.
                currentPodcast.setPosition(getPositionFromSharedPrefs());
                return currentPodcast;
            }
        }
        catch (Exception e) {
            GeneralLog.e(e);
        }
        return null;
    }

    @SuppressLint("Range")
    @Override
    public HashMap<String, EpisodeProgress> getEpisodeProgress(String idPodcast) {
        GeneralLog.d(Podcast.getID(),"(select-DB) idPodcast: " + idPodcast);
        // The podcast id is bound as a ? argument rather than concatenated into the SQL.
        String query = "SELECT * FROM " + PodcastTable.getTABLE() +
                " WHERE idPodcast = ?";
        Cursor cursor = SQLiteInstrumentation.rawQuery(dbHelper.getReadableDatabase(), query,
                new String[]{String.valueOf(idPodcast)});

        HashMap<String, EpisodeProgress> episodes = new HashMap<>();
        // moveToFirst is false for an empty result, so an unknown podcast yields an empty map,
        // never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EpisodeProgress episodeProgress = new EpisodeProgress();
                episodeProgress.setIdPodcast(cursor.getString(cursor.getColumnIndex("idPodcast")));
                episodeProgress.setIdEpisode(cursor.getString(cursor.getColumnIndex("idEpisode")));
                episodeProgress.setLastPosition(cursor.getLong(cursor.getColumnIndex("lastPosition")));
                episodeProgress.setOriginalDuration(cursor.getLong(cursor.getColumnIndex("originalDuration")));
                episodeProgress.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                // finished is stored as an integer: any value above 0 reads as true, and 0 or a
                // negative value reads as false.
                episodeProgress.setFinished((cursor.getInt(cursor.getColumnIndex("finished")))>0?true:false);
                // Keyed by episode id, so if two rows share an episode id, the later row in cursor
                // order replaces the earlier one in the map.
                episodes.put(episodeProgress.getIdEpisode(),episodeProgress);
                GeneralLog.d(Podcast.getID(),"(select-DB) IdEpisode: " + episodeProgress.getIdEpisode());
                GeneralLog.d(Podcast.getID(),"(select-DB) lastPosition: " + episodeProgress.getLastPosition());
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        GeneralLog.d(Podcast.getID(),"(select-DB) size: " + episodes.size());
        return episodes;
    }

    @Override
    public boolean insert(Podcast podcast) {
        try {
            // The whole Podcast, including its position field at this moment, is serialized. The
            // position read back later comes from the separate store, not from this JSON.
            String json = GsonInstrumentation.toJson(new Gson(),podcast);
            OutputStreamWriter outputStreamWriter =
                    new OutputStreamWriter(context.openFileOutput(FILE_PATH, Context.MODE_PRIVATE));
            try {
                outputStreamWriter.write(json);
            } finally {
                // Closing in finally flushes the writer and releases the file even when write
                // throws.
                outputStreamWriter.close();
            }
            return true;
        }
        catch (Exception e) {
            GeneralLog.e(e);
        }
        return false;
    }

    @SuppressLint("Range")
    @Override
    public boolean updateEpisodeProgress(EpisodeProgress progress) {
        GeneralLog.d(Podcast.getID(),"(update-DB) idPodcast: " + progress.getIdPodcast());
        GeneralLog.d(Podcast.getID(),"(update-DB) idEpisode: " + progress.getIdEpisode());
        GeneralLog.d(Podcast.getID(),"(update-DB) lastPosition: " + progress.getLastPosition());
        ContentValues cv = new ContentValues();
        cv.put("idPodcast", progress.getIdPodcast());
        cv.put("idEpisode", progress.getIdEpisode());
        cv.put("lastPosition", progress.getLastPosition());
        cv.put("originalDuration", progress.getOriginalDuration());
        cv.put("timestamp",progress.getTimestamp());
        cv.put("finished",progress.getFinished());
        // With CONFLICT_REPLACE, a row that clashes with a unique constraint of the table is
        // deleted before the insert instead of failing it. insertWithOnConflict returns the new
        // row id, or -1 on error, which is why success is result > 0.
        long result = SQLiteInstrumentation.insertWithOnConflict(dbHelper.getWritableDatabase(), PodcastTable.getTABLE(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        return result > 0;
    }

    @Override
    public boolean updatePosition(int position) {
        // Only the GenericDisk value changes; the JSON file keeps whatever position it was written
        // with.
        savePodcastPosition(position);
        return true;
    }
}
