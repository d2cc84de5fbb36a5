/*
 * Passes a value from the source h and the two offsets to the static method in d, then parses the
 * returned string with amk. The parsed fields are copied onto the builder g. Nothing is collected
 * when h is null.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class anw extends aol {

    private final amm h;

    private final long j;

    private final long i;

    public anw(anb adsContext, afu requestBuilder, int index, amm paramSource, long startOffset, long endOffset, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "XdACBmHPjNtNHtvuxJIzO5INAuD0sY2N7kIXkPlZf2/7KHZWQ+7Wr4DDubVydJNF",
                "y+g//F0lHk9VQdkf/Jc605unsex1+WIt3b6Nn2DqnLo=", requestBuilder, index, 11, null, null, null);
        this.h = paramSource;
        // i holds the start offset and j the end offset, and they are passed to d in that order.
        this.i = startOffset;
        this.j = endOffset;
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        amm paramSource = this.h;
        if (paramSource != null) {
            String result = (String) this.d.invoke(null, paramSource.b(), Long.valueOf(this.i), Long.valueOf(this.j));
            amk fields = new amk(result);
            synchronized (this.g) {
                this.g.ah(fields.a);
                // Negative parsed values are skipped, so fields b and c stay unset on g in that
                // case, while field a is always written.
                if (fields.b >= 0) {
                    this.g.az(fields.b);
                }
                if (fields.c >= 0) {
                    this.g.O(fields.c);
                }
            }
        }
    }
}
