/*
 * Holds two ints and maps the second one to a code.
 */
package com.google.ads.interactivemedia.v3.internal;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class ao {

    public final int a;

    public final int b;

    public ao(int first, int second) {
        this.a = first;
        this.b = second;
    }

    /** Maps the second value to a code; values without a mapping give 0. */
    public final int a() {
        // Six values of b have a mapping, and a plays no part. For example, b = 29 gives 12 and b
        // = 7 falls to the default and gives 0.
        switch (this.b) {
            case 2:
                return 10;
            case 5:
                return 11;
            case 22:
                return 1073741824;
            case 23:
                return 15;
            case 29:
                return 12;
            case 42:
                return 16;
            default:
                return 0;
        }
    }
}
