/*
 * Stores on the builder g, through an, the long returned by the static method in d. The call is
 * given the context value b() and the flag h, which is read from the context's q() once at
 * construction.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aoc extends aol {

    private final boolean h;

    public aoc(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "1fofpOOYcFfS5YFFd3ctXz8Mp5NAKFN2TSgOzUMkaRdV9dKus3ViOY+jtkwxi6r2",
                "5dATknTk87foLpzL0Dq3Gho5ELQoI7cNb0jy2DaFKNg=", requestBuilder, index, 61, null, null, null);
        this.h = adsContext.q();
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        long value = (Long) this.d.invoke(null, this.a.b(), this.h);
        synchronized (this.g) {
            this.g.an(value);
        }
    }
}
