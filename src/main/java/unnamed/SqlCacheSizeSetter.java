/*
 * Carries one cache size fixed at construction: apply passes that size and the argument, cast to
 * SupportSQLiteDatabase, to AutoClosingSupportSQLiteDatabase._lambda$setMaxSqlCacheSize$11, then
 * returns null.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.room.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SqlCacheSizeSetter implements Function {

    public final int cacheSize;

    public SqlCacheSizeSetter(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    @Override
    public final Object apply(Object obj) {
        AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase._lambda$setMaxSqlCacheSize$11(this.cacheSize, (SupportSQLiteDatabase) obj);
        return null;
    }
}
