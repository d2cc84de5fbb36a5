/*
 * A critical section bound to one uploader and one map at construction: execute passes the map to
 * the uploader's f method and returns null, so the guard running it gets no result.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Map;

public final class UploaderCriticalSection implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;
    public final Map map;

    public UploaderCriticalSection(Uploader uploader, Map map) {
        this.uploader = uploader;
        this.map = map;
    }

    @Override
    public final Object execute() {
        this.uploader.f(this.map);
        return null;
    }
}
