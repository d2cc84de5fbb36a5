/*
 * Stores on the builder g a long that the static method in d produces once per process and then
 * caches in the static field h.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class anu extends aol {

    private static final Object i = new Object();

    private static volatile Long h;

    public anu(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "zo8V8X8kshYkxeE23t3OyXdoh3FPhn0ETnxP8vKAUZieFhalf6x5LNoDw8Q1oLRS",
                "Hf8oHWnCgsj7Y9XZDlAl+qeEGkjuhCtSnXpSHq9fewc=", requestBuilder, index, 22, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // Double-checked locking on i: h is volatile, so once it is set it is read without
        // locking, and the inner check stops two threads from both invoking d. If the call throws,
        // h stays null and the next run retries.
        if (h == null) {
            synchronized (i) {
                if (h == null) {
                    h = (Long) this.d.invoke(null);
                }
            }
        }
        synchronized (this.g) {
            this.g.ag(h);
        }
    }
}
