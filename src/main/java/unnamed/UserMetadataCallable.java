/*
 * Wraps a UserMetadata so that each call invokes its a method once and completes with null.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.concurrent.Callable;

public final class UserMetadataCallable implements Callable {
    public final UserMetadata userMetadata;

    public UserMetadataCallable(UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
    }

    @Override
    public final Object call() {
        this.userMetadata.a();
        return null;
    }
}
