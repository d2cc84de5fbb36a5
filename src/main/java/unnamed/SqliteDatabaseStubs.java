package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SqliteDatabaseStubs {
    /**
     * Always false, whatever database is passed.
     */
    public static boolean inTransaction(SupportSQLiteDatabase self) {
        return false;
    }

    /**
     * Always throws, so callers cannot run SQL through this path.
     */
    public static void execSql(SupportSQLiteDatabase self, String sql, Object[] bindArgs) {
        throw new UnsupportedOperationException();
    }

}
