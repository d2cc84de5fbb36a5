/*
 * Fills the advertising ID on the builder g by one of two routes, chosen by flags on the context
 * a. One route is a reflective static call in d; the other is the AdvertisingIdClient that a
 * supplies. f decides whether the base class runs at all, and call goes through f.
 */
package com.google.ads.interactivemedia.v3.internal;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public final class anr extends aol {

    public anr(anb adsContext, afu requestBuilder, int index, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "Za6LxNnVxz2lEtZQYrJ2QLB5PwaCpmcdWBAdgk+Rc+b6fjcW8QKpJ7ITar8M3xU9",
                "2mbuydE9pw99Ld1EHQbedo6oUJcW1o/QWNiH9X+lcIw=", requestBuilder, index, 24, null, null, null);
    }

    /**
     * Retrieves advertising ID info from GMS library.
     */
    private final void c() {
        // A null client means no ID source is available, so nothing is written.
        AdvertisingIdClient advertisingIdClient = this.a.g();
        if (advertisingIdClient == null) {
            return;
        }
        try {
            AdvertisingIdClient.Info adInfo = advertisingIdClient.getInfo();
            String adId = ane.d(adInfo.getId());
            // Only a non-null processed ID is stored. It is written together with the
            // limit-ad-tracking flag and the afe.f marker, and all three writes are made under one
            // lock on g.
            if (adId != null) {
                synchronized (this.g) {
                    this.g.aa(adId);
                    this.g.Z(adInfo.isLimitAdTrackingEnabled());
                    this.g.aK(afe.f);
                }
            }
        } catch (IOException e) {
            // The advertising ID is left unset when it cannot be read.
        }
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // When o() is false, the ID comes from the static method in d, given the context value
        // b(). It is stored without the tracking flag.
        if (!this.a.o()) {
            synchronized (this.g) {
                String adId = (String) this.d.invoke(null, this.a.b());
                this.g.aa(adId);
            }
            return;
        }

        c();
    }

    @Override
    public final Object call() throws Exception {
        f();
        return null;
    }

    @Override
    public final void f() throws Exception {
        // When p() is false, the base run is skipped. The client route is then tried only if o()
        // is true, so with both flags false nothing is collected.
        if (!this.a.p()) {
            if (this.a.o()) {
                c();
            }
            return;
        }
        super.f();
    }
}
