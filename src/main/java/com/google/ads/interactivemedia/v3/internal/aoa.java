/*
 * Records a three-way value on the builder g through aN from the boolean returned by the static
 * method in d. True gives afq.b, false gives afq.a, and afq.c is used when that method itself
 * throws.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.lang.reflect.InvocationTargetException;

public final class aoa extends aol {

    public aoa(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "sQRnRw5AtmLjG4zPuRRzbU9KCNWkvhkIESw7dU0UKjciZOTbDwuGbxSLRs8Rwqdx",
                "QTFg2pa0CDlg9dgYpioKGLNjWwgLSvJpA082RZAjjog=", requestBuilder, index, 73, null, null, null);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        try {
            boolean consented = (Boolean) this.d.invoke(null, this.a.b());
            this.g.aN(consented ? afq.b : afq.a);
        } catch (InvocationTargetException e) {
            this.g.aN(afq.c);
        }
    }
}
