/*
 * Continuation that, once a task finishes, passes that task and the held TaskCompletionSource to
 * Utils._lambda$race$0. It returns null as its own result.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class RaceTaskContinuation implements Continuation {
    public final TaskCompletionSource taskCompletionSource;

    public RaceTaskContinuation(TaskCompletionSource taskCompletionSource) {
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Utils._lambda$race$0(this.taskCompletionSource, task);
        return null;
    }
}
