/*
 * Shared stateless function whose apply casts its argument to Throwable and passes it to
 * SQLiteEventStore._lambda$ensureBeginTransaction$25. apply never returns a value.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class EnsureTransactionErrorFunction implements SQLiteEventStore.Function {
    public static final EnsureTransactionErrorFunction INSTANCE = new EnsureTransactionErrorFunction();

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a Throwable fails this cast with a ClassCastException.
        SQLiteEventStore._lambda$ensureBeginTransaction$25((Throwable) obj);
        // Only reached if the call above returns normally.
        throw null;
    }
}
