/*
 * Component factory that always yields its stored object. create forwards the object and the
 * container to Component._lambda$of$1, then returns that same object.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ComponentOfSetFactory implements ComponentFactory {
    public final Object value;

    public ComponentOfSetFactory(Object value) {
        this.value = value;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        Object value = this.value;
        Component._lambda$of$1(value, componentContainer);
        return value;
    }
}
