/*
 * Asks the static method in d, given the context value b(), for a boolean. It records that value
 * on the builder g as afq.b when true and afq.a when false.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class anv extends aol {

    public anv(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "bldCWkVDnh6c0tW17EB2ImW8Helv6jy9hD1h4hlV/96dlwBa7zb3YoFOuZ30CDAy",
                "8jULXqwjN4p3qVyOWkn9K2tUG5k4XuLNgEq0xlRqu/g=", requestBuilder, index, 76, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        boolean isPersonalized = (Boolean) this.d.invoke(null, this.a.b());
        this.g.aM(isPersonalized ? afq.b : afq.a);
    }
}
