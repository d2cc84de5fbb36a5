/*
 * Wraps a UserMetadata.SerializeableKeysMap so that each call invokes its a method once and
 * completes with null.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.concurrent.Callable;

public final class SerializeableKeysMapCallable implements Callable {
    public final UserMetadata.SerializeableKeysMap keysMap;

    public SerializeableKeysMapCallable(UserMetadata.SerializeableKeysMap keysMap) {
        this.keysMap = keysMap;
    }

    @Override
    public final Object call() {
        this.keysMap.a();
        return null;
    }
}
