/*
 * Opens the one SQLite database, "music_metrics", that holds the music, radio, podcast and addon
 * metric tables, and gives the whole process a single shared helper through getInstance. When the
 * database is first created, it builds the music table, moves unsent records from the older
 * ReportRegister store into it, and then builds the other three tables. A failed migration is
 * logged and does not stop the remaining tables from being created. Each table's own onUpgrade
 * handles upgrades, while a downgrade drops all four tables and recreates them empty.
 */
package com.alrarix.dbmetrics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.dbmetrics.daos.MusicMetricsDao;
import com.alrarix.dbmetrics.tables.AddonMetricsTable;
import com.alrarix.dbmetrics.tables.MusicMetricsTable;
import com.alrarix.dbmetrics.tables.PodcastMetricsTable;
import com.alrarix.dbmetrics.tables.RadioMetricsTable;
import com.alrarix.models.MusicMetrics;
import com.alrarix.parsers.MusicMetricsParser;
import com.ideiasmusik.android.libimusicaplayer.ReportRegister;
import com.ideiasmusik.android.libimusicaplayer.ReportRegisterDAO;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.List;

@Instrumented
public class MusicMetricsDbHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "music_metrics";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions on next
     * open, and lowering it leads to onDowngrade, which discards every stored metric.
     */
    public static final int DATABASE_VERSION = 8;

    /**
     * The one helper that every DAO reaches through getInstance(context) before each read or
     * write.
     */
    private static MusicMetricsDbHandler instance;

    private Context context;

    private MusicMetricsDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a helper; the context
     * from the first call is kept and later context arguments are ignored.
     */
    public static synchronized MusicMetricsDbHandler getInstance(Context context) {
        if (instance == null)
            instance = new MusicMetricsDbHandler(context);
        return instance;
    }

    /**
     * Counts the unsent records first so that fetchUnsentData is asked for all of them, then
     * clears and closes the old store before inserting each parsed record. The old table is
     * therefore reset before any insert runs, and records not yet inserted when an exception is
     * thrown are held in neither store.
     */
    private void migrateOldDatabaseRecordsIfNecessary(SQLiteDatabase db) throws Exception {
        ReportRegisterDAO reportRegisterDAO = new ReportRegisterDAO(context);
        reportRegisterDAO.open();

        int fetchUnsentDataCount = reportRegisterDAO.countReports();
        List<ReportRegister> reportRegisterList = reportRegisterDAO.fetchUnsentData(fetchUnsentDataCount);
        reportRegisterDAO.resetTable();

        reportRegisterDAO.close();

        for (ReportRegister reportRegister : reportRegisterList) {
            MusicMetrics musicMetrics = new MusicMetricsParser().parse(reportRegister);
            // Uses the overload that takes db rather than the helper's own getters, because this
            // runs inside onCreate while the helper is still opening the database, and
            // SQLiteOpenHelper refuses a recursive getWritableDatabase call.
            new MusicMetricsDao(context).insert(db, musicMetrics);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The music table has to exist before the migration inserts into it, so this step must
        // come first.
        new MusicMetricsTable().onCreate(db);
        // Migration errors are only logged, so that the radio, podcast and addon tables are still
        // created.
        try {
            migrateOldDatabaseRecordsIfNecessary(db);
        } catch (Exception ex) {
            GeneralLog.e(ex);
        }
        new RadioMetricsTable().onCreate(db);
        new PodcastMetricsTable().onCreate(db);
        new AddonMetricsTable().onCreate(db);
    }

    /**
     * Drops all four tables, so any metrics not yet sent are lost, and then rebuilds them with the
     * current schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS music_metrics");
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS music_metrics");
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS radio_metrics");
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS radio_metrics");
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS podcast_metrics");
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS podcast_metrics");
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS addon_metrics");
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS addon_metrics");
        }
        new MusicMetricsTable().onCreate(db);
        new RadioMetricsTable().onCreate(db);
        new PodcastMetricsTable().onCreate(db);
        new AddonMetricsTable().onCreate(db);
    }

    /**
     * Each table class applies its own version steps, in the fixed order music, radio, podcast,
     * addon.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new MusicMetricsTable().onUpgrade(db, oldVersion, newVersion);
        new RadioMetricsTable().onUpgrade(db, oldVersion, newVersion);
        new PodcastMetricsTable().onUpgrade(db, oldVersion, newVersion);
        new AddonMetricsTable().onUpgrade(db, oldVersion, newVersion);
    }
}
