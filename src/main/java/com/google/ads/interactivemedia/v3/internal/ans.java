/*
 * Merges the serialized bytes of the response held by the context a into the builder b. If the
 * context exposes a future through k, call waits on it first, so the merge sees the finished
 * response.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.util.concurrent.Callable;

public final class ans implements Callable {

    private final afu b;

    private final anb a;

    public ans(anb adsContext, afu requestBuilder, byte[] extra1, byte[] extra2, byte[] extra3) {
        this.a = adsContext;
        this.b = requestBuilder;
    }

    @Override
    public final Object call() throws Exception {
        if (this.a.k() != null) {
            this.a.k().get();
        }
        // A null response leaves b untouched. Parse failures and null pointers during the merge
        // are swallowed, and call returns null either way.
        bln serverResponse = this.a.c();
        if (serverResponse != null) {
            try {
                synchronized (this.b) {
                    blm responseSink = this.b;
                    byte[] av = serverResponse.av();
                    responseSink.aS(av, av.length, bnd.a());
                }
            } catch (bny | NullPointerException e) {
                // The builder is left as it is when the bytes cannot be merged.
            }
        }
        return null;
    }
}
