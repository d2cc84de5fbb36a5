/*
 * A shared provider whose get calls OptionalProvider._lambda$static$1 and then yields null every
 * time.
 */
package unnamed;

import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Provider;

public final class NullProvider implements Provider {

    public static final NullProvider INSTANCE = new NullProvider();

    @Override
    public final Object get() {
        OptionalProvider._lambda$static$1();
        return null;
    }
}
