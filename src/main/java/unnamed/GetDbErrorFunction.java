/*
 * Shared stateless function that casts its argument to Throwable and passes it to
 * SQLiteEventStore._lambda$getDb$0. apply never returns normally.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class GetDbErrorFunction implements SQLiteEventStore.Function {
    public static final GetDbErrorFunction INSTANCE = new GetDbErrorFunction();

    @Override
    public final Object apply(Object obj) {
        SQLiteEventStore._lambda$getDb$0((Throwable) obj);
        // Only reached if the call above returns normally.
        throw null;
    }
}
