/*
 * Calls the static method in d with no arguments and parses the string it returns with amy. The
 * two parsed fields are written to the builder g through X and Y. Here the invoke itself runs
 * while the lock on g is held.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aoe extends aol {

    public aoe(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "J3h/yn9IydN0jKZWyOmBNA2CGG4oT7iCghUPqzDf4kG+cww4wp/vL8nWOQWDaiv6",
                "+oHygsI2eAotNvI8PLMFrbhe03kQ9oSi83I/J9IxJZk=", requestBuilder, index, 51, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        synchronized (this.g) {
            String callbackPair = (String) this.d.invoke(null);
            amy result = new amy(callbackPair);
            this.g.X(result.a);
            this.g.Y(result.b);
        }
    }
}
