/*
 * Abstract front for register, unregister and post. getInstance lazily creates one static instance
 * on first call, and that instance is always an EventBusProvider.
 */
package com.draralor.imk.events;

public abstract class BusProvider {

    private static BusProvider sInstance;

    public static BusProvider getInstance() {
        if (sInstance == null) {
            sInstance = new EventBusProvider();
        }
        return sInstance;
    }

    public abstract void register(Object object);

    public abstract void unregister(Object object);

    public abstract void post(Object object);

}
