/*
 * A function bound to one Room database: apply casts its argument to a SupportSQLiteDatabase,
 * passes it to the database's a method and returns null.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class RoomDatabaseCallback implements Function {

    public final RoomDatabase roomDatabase;

    public RoomDatabaseCallback(RoomDatabase roomDatabase) {
        this.roomDatabase = roomDatabase;
    }

    @Override
    public final Object apply(Object obj) {
        this.roomDatabase.a((SupportSQLiteDatabase) obj);
        return null;
    }
}
