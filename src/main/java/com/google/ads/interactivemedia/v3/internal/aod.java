/*
 * Turns the stack trace h into a string with the static method in d and parses it with amv. The
 * parsed value and a three-way result are recorded on the builder g. A null trace records nothing.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aod extends aol {

    private final StackTraceElement[] h;

    public aod(anb adsContext, afu requestBuilder, int index, StackTraceElement[] stackTraceElements, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "aZvf8nokSQAvHIIdmzwu8civ2+qb07zM1ZEz6qZf1UzLfoKt8BndVgmiOXFGATXV",
                "1Q5N5QhnMtop76rkewUHBq0dfu+Fpixkwg9xHoBYaMc=", requestBuilder, index, 45, null, null, null);
        this.h = stackTraceElements;
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        StackTraceElement[] stackTraceElements = this.h;
        if (stackTraceElements != null) {
            // The array is wrapped in an Object[] so that invoke passes it as one argument instead
            // of spreading its elements as separate arguments.
            String plainStackTrace = (String) this.d.invoke(null, new Object[]{stackTraceElements});
            amv stackCheckResult = new amv(plainStackTrace);
            synchronized (this.g) {
                this.g.ao(stackCheckResult.a);
                // When amv's flag b is false, the result is afq.c. Otherwise flag c chooses afq.a
                // when true and afq.b when false.
                if (stackCheckResult.b) {
                    this.g.aL(stackCheckResult.c ? afq.a : afq.b);
                } else {
                    this.g.aL(afq.c);
                }
            }
        }
    }
}
