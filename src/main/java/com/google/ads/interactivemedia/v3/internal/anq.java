/*
 * Reads a long from the static method held in d and writes it to the builder g, adding the gap
 * from a stored start time when one was given.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class anq extends aol {

    private final long h;

    public anq(anb adsContext, afu requestBuilder, long startTime, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "FmiCZESJMiUiPEVFp8/sySGg9zk5i1lJsy88E60+KsD4lJB1UVftaJnD830H1Cnc",
                "B8qnIZWGEs7xms3SbQDilR0QM+SibSnQfZbTzlo06bE=", requestBuilder, index, 25, null, null, null);
        this.h = startTime;
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        long elapsedTime = (Long) this.d.invoke(null);
        synchronized (this.g) {
            this.g.ab(elapsedTime);
            // A start time of 0 means none was given. For example, a reading of 900 with start 400
            // stores 500 through aC and 400 through aD.
            if (this.h != 0) {
                this.g.aC(elapsedTime - this.h);
                this.g.aD(this.h);
            }
        }
    }
}
