/*
 * Captures a SQL string and its bind arguments. On apply it runs them through
 * AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase._lambda$execSQL$8 against the given
 * database and returns null.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.room.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class ExecSqlFunction implements Function {
    public final String sql;
    public final Object[] bindArgs;

    public ExecSqlFunction(String sql, Object[] bindArgs) {
        this.sql = sql;
        // The array is kept by reference, so changes the caller makes before apply runs are used.
        this.bindArgs = bindArgs;
    }

    @Override
    public final Object apply(Object obj) {
        AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase._lambda$execSQL$8(this.sql, this.bindArgs, (SupportSQLiteDatabase) obj);
        return null;
    }
}
