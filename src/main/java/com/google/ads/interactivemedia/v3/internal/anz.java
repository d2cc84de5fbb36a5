/*
 * Calls the static method in d with the context value b() and the flag read from apq.q, then
 * parses the returned string with amp. Its two fields are written to the builder g through R and
 * ak under one lock.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class anz extends aol {

    public anz(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "BRgqZ9Vg4IM5miPoGPKIX+tShrXoisnhV1cWTsEoWNSALbfoi2OgJtSBw3h9+Bqo",
                "SAUyhp29xMzgJ0ZztJOiGInn+oDyrZ4+r7quECKL/6s=", requestBuilder, index, 3, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        boolean hashModified = (Boolean) apq.q.f();
        String info = (String) this.d.invoke(null, this.a.b(), Boolean.valueOf(hashModified));
        amp fields = new amp(info);
        synchronized (this.g) {
            this.g.R(fields.a);
            this.g.ak(fields.b);
        }
    }
}
