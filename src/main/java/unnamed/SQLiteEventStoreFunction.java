/*
 * An event-store callback over a platform SQLite database: apply casts its argument to
 * SQLiteDatabase, passes it to the stored event store's k method and returns null.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class SQLiteEventStoreFunction implements SQLiteEventStore.Function {

    public final SQLiteEventStore eventStore;

    public SQLiteEventStoreFunction(SQLiteEventStore sQLiteEventStore) {
        this.eventStore = sQLiteEventStore;
    }

    @Override
    public final Object apply(Object obj) {
        this.eventStore.k((SQLiteDatabase) obj);
        return null;
    }
}
