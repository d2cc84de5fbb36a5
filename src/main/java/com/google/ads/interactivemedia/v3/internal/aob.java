/*
 * Stores two longs on the builder g, taken from a two-element list. The static method in d returns
 * that list once, and this instance keeps it in h for later runs.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class aob extends aol {

    private List h;

    public aob(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "EQnlrBUlHjk2AEt0zmKDh6D/4LKq1nD5m8E6B+NGkhfc83YRi+bdMQpWJDofZ7UC",
                "vT7QqRHPYW89dMOJkMQAS7XgxAAvbeOb6ybNiPRYWg8=", requestBuilder, index, 31, null, null, null);
        this.h = null;
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // Both fields are reset to -1 first. They stay -1 when the call throws, or when the list
        // is null or does not have exactly two elements. A null result is fetched again on the
        // next run.
        this.g.aF(-1L);
        this.g.aB(-1L);
        if (this.h == null) {
            this.h = (List) this.d.invoke(null, this.a.b());
        }
        List list = this.h;
        if (list != null && list.size() == 2) {
            synchronized (this.g) {
                this.g.aF((Long) this.h.get(0));
                this.g.aB((Long) this.h.get(1));
            }
        }
    }
}
