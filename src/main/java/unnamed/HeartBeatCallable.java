/*
 * Wraps a DefaultHeartBeatController so that each call invokes its b method once and completes
 * with null.
 */
package unnamed;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

public final class HeartBeatCallable implements Callable {
    public final DefaultHeartBeatController heartBeatController;

    public HeartBeatCallable(DefaultHeartBeatController heartBeatController) {
        this.heartBeatController = heartBeatController;
    }

    @Override
    public final Object call() {
        this.heartBeatController.b();
        return null;
    }
}
