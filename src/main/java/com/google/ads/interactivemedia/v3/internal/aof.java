/*
 * Records on the builder g the long that the static method in d derives from the time i. That time
 * is read from the source h once, at construction. Nothing is recorded when h is null.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aof extends aol {

    /**
     * Stays 0 when no source was given, but a() does not use it in that case.
     */
    private long i;

    private final anh h;

    public aof(anb adsContext, afu requestBuilder, int index, anh timeSource, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "03Rb8b+VDPWNz2ZsdwvaSzyRMvfwK65RukwsWnYSmw87NOTFb26HoizUZBquofyN",
                "4NlIZpWANWCeruMUGSc5tEkf3o6K0hyRt+/1nSu0QU8=", requestBuilder, index, 53, null, null, null);
        this.h = timeSource;
        anh source = this.h;
        if (source != null) {
            this.i = source.a();
        }
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        if (this.h != null) {
            this.g.ay((Long) this.d.invoke(null, Long.valueOf(this.i)));
        }
    }
}
