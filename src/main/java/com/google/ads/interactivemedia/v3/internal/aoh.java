/*
 * Records a three-way value on the builder g, through aO, from the boolean that the static method
 * in d returns for the context value b().
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aoh extends aol {

    public aoh(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "tGUqnRBT0Z8VLsYZLT0IoD5T4HRaaLpJNvmxlM5fu89BQ2YOdHgaf4qUlK58s24H",
                "LZbLZn8XvuN809srP2sgyvIe+LVffcIatfOggVsL/5c=", requestBuilder, index, 48, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // afq.c is written first and stays if the call throws. Otherwise it is replaced by afq.b
        // for true or afq.a for false.
        this.g.aO(afq.c);
        boolean consented = (Boolean) this.d.invoke(null, this.a.b());
        synchronized (this.g) {
            if (consented) {
                this.g.aO(afq.b);
            } else {
                this.g.aO(afq.a);
            }
        }
    }
}
