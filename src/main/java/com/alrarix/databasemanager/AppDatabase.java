/*
 * Declares the seven entity tables and three DAOs behind one lazily built instance, which a
 * synchronized getter hands out. Callers get the instance through getInstance and then call a DAO.
 * The schema is version 1, and no migrations are added to the builder.
 */
package com.alrarix.databasemanager;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedDao;
import com.alrarix.databasemanager.addonsRecentlyPlayed.AddonsRecentlyPlayedEntity;
import com.alrarix.databasemanager.cache_parameters.CacheParametersDao;
import com.alrarix.databasemanager.cache_parameters.UrlRules;
import com.alrarix.databasemanager.recently_played.AlbumEntity;
import com.alrarix.databasemanager.recently_played.ArtistEntity;
import com.alrarix.databasemanager.recently_played.DatabaseConverter;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.databasemanager.recently_played.PlaylistEntity;
import com.alrarix.databasemanager.recently_played.RadioEntity;
import com.alrarix.databasemanager.recently_played.RecentlyPlayedDao;

/**
 * Room database of the cache rules, the recently played entries with their metadata, and the
 * recently played addon contents. Calendars and string lists go through DatabaseConverter.
 */
@TypeConverters({DatabaseConverter.class})
@Database(entities = {
        UrlRules.class,
        EntityInfo.class,
        AlbumEntity.class,
        ArtistEntity.class,
        PlaylistEntity.class,
        RadioEntity.class,
        AddonsRecentlyPlayedEntity.class
}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // The database's file name.
    private static final String DB_NAME = "app_database";

    // Set once, on the first getInstance call, and never reset or closed in this class.
    private static AppDatabase instance;

    /**
     * One instance per process; later calls ignore the context they pass.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so an activity passed in
            // first is not held for the life of the process. allowMainThreadQueries lets DAO calls
            // run on the UI thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract CacheParametersDao cacheParametersDao();

    public abstract RecentlyPlayedDao recentlyPlayedDao();

    public abstract AddonsRecentlyPlayedDao addonsRecentlyPlayedDao();
}
