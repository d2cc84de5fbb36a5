package com.draralor.imk.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The BusProvider behind BusProvider.getInstance(): every call goes to greenrobot's default
 * EventBus. Registering an object twice, or unregistering one that is not registered, is ignored.
 */
public class EventBusProvider extends BusProvider {

    private final EventBus eventBus = EventBus.getDefault();

    @Override
    public void register(Object object) {
        if (!eventBus.isRegistered(object)) {
            eventBus.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        if (eventBus.isRegistered(object)) {
            eventBus.unregister(object);
        }
    }

    @Override
    public void post(Object object) {
        eventBus.post(object);
    }
}
