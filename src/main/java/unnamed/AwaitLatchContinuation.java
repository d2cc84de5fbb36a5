/*
 * Adapts a CountDownLatch into a task continuation: when a task completes, then passes the latch
 * and that task to Utils._lambda$awaitEvenIfOnMainThread$2. It returns null, which becomes the
 * continuation's result.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.common.Utils;

import java.util.concurrent.CountDownLatch;

public final class AwaitLatchContinuation implements Continuation {
    public final CountDownLatch latch;

    public AwaitLatchContinuation(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Utils._lambda$awaitEvenIfOnMainThread$2(this.latch, task);
        return null;
    }
}
