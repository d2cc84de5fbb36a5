/*
 * Wraps one Room database as a function: apply casts the argument to SupportSQLiteDatabase, calls
 * the database's b method with it and always returns null.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class RoomDatabaseOpener implements Function {

    public final RoomDatabase roomDatabase;

    public RoomDatabaseOpener(RoomDatabase roomDatabase) {
        this.roomDatabase = roomDatabase;
    }

    @Override
    public final Object apply(Object obj) {
        this.roomDatabase.b((SupportSQLiteDatabase) obj);
        return null;
    }
}
