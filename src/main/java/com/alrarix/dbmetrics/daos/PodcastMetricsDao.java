/*
 * Does for podcast_metrics what the music DAO does for music_metrics, in the same shared database.
 * A row with ongoing=1 collects played time for one episode. insertOrIncrementDuration finds the
 * last such row for the episode id, adds the newly played time, takes the new episode length and
 * rewrites the row through CONFLICT_REPLACE; if there is no such row, it inserts a fresh one.
 * query and queryList run SQL strings and map rows with fromCursor, differing only in the list
 * type they return. getFirstRowsWithLimit returns finished rows, while getAll returns every row.
 */
package com.alrarix.dbmetrics.daos;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrarix.dbmetrics.MusicMetricsDbHandler;
import com.alrarix.models.PodcastMetrics;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PodcastMetricsDao {

    private final Context context;

    public PodcastMetricsDao(Context context) {
        this.context = context;
    }

    /**
     * The annotation only silences lint's warning that getColumnIndex can return -1, and changes
     * nothing at run time.
     */
    @SuppressLint("Range")
    private PodcastMetrics fromCursor(Cursor cursor) {
        PodcastMetrics item = new PodcastMetrics();
        item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setNetType(cursor.getInt(cursor.getColumnIndex("netType")));
        // Column and field names do not match one to one: streamingType feeds streamType,
        // durationEpisode feeds durationPodcast, and durationPlayed feeds playedEpisode.
        // getContentValues maps the same pairs back, so both methods must change together.
        item.setStreamType(cursor.getString(cursor.getColumnIndex("streamingType")));
        item.setIdPodcast(cursor.getString(cursor.getColumnIndex("idPodcast")));
        item.setIdEpisode(cursor.getString(cursor.getColumnIndex("idEpisode")));
        item.setDatePodcast(cursor.getString(cursor.getColumnIndex("datePodcast")));
        item.setNamePodcast(cursor.getString(cursor.getColumnIndex("namePodcast")));
        item.setCategoryPodcast(cursor.getString(cursor.getColumnIndex("categoryPodcast")));
        item.setNameEpisode(cursor.getString(cursor.getColumnIndex("nameEpisode")));
        item.setDevice(cursor.getInt(cursor.getColumnIndex("device")));
        item.setDurationPodcast(cursor.getInt(cursor.getColumnIndex("durationEpisode")));
        item.setPlayedEpisode(cursor.getInt(cursor.getColumnIndex("durationPlayed")));
        item.setOngoing(cursor.getInt(cursor.getColumnIndex("ongoing")) == 1);

        return item;
    }

    private ContentValues getContentValues(PodcastMetrics item) {
        ContentValues values = new ContentValues();
        // An id of zero or below is left out, so a new object gets no id column, while a row read
        // back keeps its id and is replaced.
        if (item.getId() > 0)
            values.put("id", item.getId());
        values.put("timestamp", item.getTimestamp());
        values.put("netType", item.getNetType());
        values.put("idPodcast", item.getIdPodcast());
        values.put("idEpisode", item.getIdEpisode());
        values.put("datePodcast", item.getDatePodcast());
        values.put("namePodcast", item.getNamePodcast());
        values.put("categoryPodcast", item.getCategoryPodcast());
        values.put("nameEpisode", item.getNameEpisode());
        values.put("durationPlayed", item.getPlayedEpisode());
        values.put("durationEpisode", item.getDurationPodcast());
        values.put("streamingType", item.getStreamType());
        values.put("device", item.getDevice());
        values.put("ongoing", item.isOngoing() ? 1 : 0);
        return values;
    }

    /**
     * Execute a selection query and deserializes the results to PodcastMetrics objects.
     *
     * @param query Query to execute
     * @return List with the deserialized objects
     */
    private ArrayList<PodcastMetrics> query(String query) {
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getReadableDatabase();
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(query, null)
                : SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, null);
        ArrayList<PodcastMetrics> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            PodcastMetrics podcastMetrics = fromCursor(cursor);
            list.add(podcastMetrics);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Same as query, but typed as List, and used by getAll and insertOrIncrementDuration.
     */
    private List<PodcastMetrics> queryList(String query) {
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getReadableDatabase();
        Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(query, null)
                : SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, null);
        List<PodcastMetrics> metricsList = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            PodcastMetrics userQueue = fromCursor(cursor);
            metricsList.add(userQueue);
        }
        if (cursor != null)
            cursor.close();
        return metricsList;
    }

    /**
     * Delete all the rows for which the values in the {@code podcast} id column is equal to the value of
     * the object corresponding column.
     *
     * @param podcastMetrics Array of objects i.e rows to be deleted
     * @return True if success
     */
    public boolean delete(PodcastMetrics... podcastMetrics) {
        boolean success = false;
        if (podcastMetrics == null || podcastMetrics.length == 0) {
            return success;
        }
        StringBuilder whereClause = new StringBuilder();
        // For ids 3 and 7 the clause grows to "id IN ('3','7'," and the last character is then
        // removed before ")" closes it, giving "id IN ('3','7')".
        whereClause.append("id")
                .append(" IN ")
                .append("(");
        for (PodcastMetrics metrics : podcastMetrics) {
            whereClause
                    .append("'")
                    .append(metrics.getId())
                    .append("'")
                    .append(",");
        }
        int length = whereClause.length();
        whereClause.delete(length - 1, length);
        whereClause.append(")");
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        int deleteResult = (!(db instanceof SQLiteDatabase) ?
                db.delete("podcast_metrics", whereClause.toString(), null)
                : SQLiteInstrumentation.delete((SQLiteDatabase) db, "podcast_metrics", whereClause.toString(), null));

        // Returns true only when at least one row was removed; a null or empty argument returns
        // false without touching the database.
        return deleteResult > 0;
    }

    /**
     * Delete all the rows.
     *
     * @return True if success
     */
    public boolean deleteAll() {
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        int rows = !(db instanceof SQLiteDatabase) ?
                db.delete("podcast_metrics", null, null)
                : SQLiteInstrumentation.delete((SQLiteDatabase) db, "podcast_metrics", null, null);
        // Returns false when the table was already empty.
        return rows > 0;
    }

    public void deleteByMinTime(int minTime) {
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        // Compares durationEpisode, the column filled from getDurationPodcast, and unlike the
        // music version it also deletes ongoing rows.
        String whereClause = "durationEpisode<" + minTime;
        if (!(db instanceof SQLiteDatabase))
            db.delete("podcast_metrics", whereClause, null);
        else
            SQLiteInstrumentation.delete((SQLiteDatabase) db, "podcast_metrics", whereClause, null);
    }

    /**
     * Selects all rows and parses them to PodcastMetrics objects.
     *
     * @return List with the requested objects
     */
    public List<PodcastMetrics> getAll() {
        // Includes both ongoing and finished rows, unlike the music DAO's parameterless getAll.
        return queryList("SELECT * FROM podcast_metrics");
    }

    /**
     * String.valueOf turns a null id into the text "null", which is then matched literally. The
     * method returns the last matching row, or null.
     */
    public PodcastMetrics getEpisodeById(String episodeId, boolean isOngoing) {
        // Single quotes are doubled so the id stays inside the SQL string literal
        List<PodcastMetrics> list = query("SELECT * FROM podcast_metrics" +
                " WHERE idEpisode='" + String.valueOf(episodeId).replace("'", "''") + "' AND " +
                "ongoing=" + (isOngoing ? 1 : 0));
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Only finished rows, with no ORDER BY, so SQLite picks which rows come first.
     */
    public ArrayList<PodcastMetrics> getFirstRowsWithLimit(int limit) {
        return query("SELECT * FROM podcast_metrics WHERE "
                + "ongoing= 0 LIMIT " + limit);
    }

    public void insertOrIncrementDuration(PodcastMetrics podcastMetrics) {
        // Single quotes are doubled so the id stays inside the SQL string literal
        List<PodcastMetrics> list = queryList("SELECT * FROM podcast_metrics" +
                " WHERE idEpisode='" + String.valueOf(podcastMetrics.getIdEpisode()).replace("'", "''") + "' AND " +
                "ongoing=1");
        // The last ongoing row for this episode, if any, is the one that receives the new time.
        PodcastMetrics current = list.isEmpty() ? null : list.get(list.size() - 1);
        if (current != null) {
            // Example: the stored row has played 60 and length 1800, and the sample has played 20
            // and length 1810. The row keeps its id and is rewritten with length 1810 and played
            // 80. All other fields, including timestamp and ongoing=1, come from the stored row
            // rather than the sample.
            current.setDurationPodcast(podcastMetrics.getDurationPodcast());
            current.setPlayedEpisode(current.getPlayedEpisode() + podcastMetrics.getPlayedEpisode());
            podcastMetrics = current;
        }

        // Without a match, the sample is written as it is, and its id is left out when it is not
        // positive.
        ContentValues cv = getContentValues(podcastMetrics);
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        if (!(db instanceof SQLiteDatabase))
            db.insertWithOnConflict("podcast_metrics", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        else
            SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) db, "podcast_metrics", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes every row. Setting false closes all open episode rows, so the next
     * insertOrIncrementDuration for any episode starts a new row.
     */
    public void updateAllOngoing(boolean ongoing) {
        ContentValues values = new ContentValues();
        values.put("ongoing", ongoing ? 1 : 0);
        SQLiteDatabase db = MusicMetricsDbHandler.getInstance(context).getWritableDatabase();
        if (!(db instanceof SQLiteDatabase))
            db.update("podcast_metrics", values, null, null);
        else
            SQLiteInstrumentation.update((SQLiteDatabase) db, "podcast_metrics", values, null, null);
    }
}
