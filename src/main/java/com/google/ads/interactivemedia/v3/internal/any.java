/*
 * Writes to the builder g, through aj, a string that the static method in d produces once per
 * process and caches in the static field h.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class any extends aol {

    private static final Object i = new Object();

    private static volatile String h;

    public any(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "DNoIUzNgQ+tGaWufI617pdeOeFxPy3ypVgJRNb/REDqvDPWkZ+hwt80uPBr78PA1",
                "keEhYPq98yaHF5Dzpggt8ckKDSAXe9vFpWufiQ8oXDY=", requestBuilder, index, 1, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // The literal "E" is written first and stays on g if the lookup below throws. Otherwise it
        // is overwritten with the cached value. The inner null check under i keeps d from being
        // invoked twice.
        this.g.aj("E");

        if (h == null) {
            synchronized (i) {
                if (h == null) {
                    h = (String) this.d.invoke(null);
                }
            }
        }
        synchronized (this.g) {
            this.g.aj(h);
        }
    }
}
