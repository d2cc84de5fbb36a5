/*
 * A stateless function shared through INSTANCE: apply casts its argument to a
 * SupportSQLiteDatabase, hands it to AutoClosingSupportSQLiteDatabase._lambda$pokeOpen$0 and
 * returns null.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.room.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AutoClosingPokeFunction implements Function {

    public static final AutoClosingPokeFunction INSTANCE = new AutoClosingPokeFunction();

    @Override
    public final Object apply(Object obj) {
        AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase._lambda$pokeOpen$0((SupportSQLiteDatabase) obj);
        return null;
    }
}
