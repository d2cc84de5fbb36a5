/*
 * Records on the builder g, through ai, a long that the static method in d returns for the context
 * value b().
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class anx extends aol {

    public anx(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "GsNdMg7ydPRZME6lhbr2mgr/qEeHLJHBW4TYBUuwzuP8n8dRXlAExueisFv9fzjL",
                "wuFo2c62LxPcBxajXZblz51/QLk1c9RXgln2kF6l+tg=", requestBuilder, index, 12, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // Writing -1 first leaves that placeholder on g if the call below throws.
        this.g.ai(-1L);
        this.g.ai((Long) this.d.invoke(null, this.a.b()));
    }
}
