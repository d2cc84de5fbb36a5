/*
 * Component factory that always yields the object stored at construction. create forwards that
 * object and the container to Component._lambda$of$0, then returns the same object.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ComponentOfFactory implements ComponentFactory {
    public final Object value;

    public ComponentOfFactory(Object value) {
        this.value = value;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        Object value = this.value;
        Component._lambda$of$0(value, componentContainer);
        return value;
    }
}
