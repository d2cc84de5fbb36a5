/*
 * Component factory that always yields its stored object. create passes the object and the
 * container to Component._lambda$intoSet$2, then returns that same object unchanged.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class IntoSetComponentFactory implements ComponentFactory {
    public final Object value;

    public IntoSetComponentFactory(Object value) {
        this.value = value;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        Object value = this.value;
        Component._lambda$intoSet$2(value, componentContainer);
        return value;
    }
}
