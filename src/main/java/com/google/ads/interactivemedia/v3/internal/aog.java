/*
 * Stores on the builder g, through aE, a long that the static method in d produces once per
 * process and keeps in the static volatile field h.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aog extends aol {

    private static final Object i = new Object();

    private static volatile Long h;

    public aog(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "oSBV0gkM1yTotHLC+K1O/2QESKvM1OzdR7LLRpJm660IC9CZK+wk8pHl5h8TdV48",
                "A3Rh/mKF+88qDRUgTtU47eZJOyPh9v2tsYzP/5oF+dA=", requestBuilder, index, 33, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // The outer check skips locking once h is set, and the inner check under i stops a second
        // thread from invoking d again. A throwing call leaves h null for the next run.
        if (h == null) {
            synchronized (i) {
                if (h == null) {
                    h = (Long) this.d.invoke(null);
                }
            }
        }
        synchronized (this.g) {
            this.g.aE(h);
        }
    }
}
