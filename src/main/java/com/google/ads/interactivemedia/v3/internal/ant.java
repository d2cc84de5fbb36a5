/*
 * Reads two stored timestamps from the map h and passes them, with the context value and the view
 * i, to the static method in d. Two of the four returned values are written back into h, and the
 * other two are stored on the builder g.
 */
package com.google.ads.interactivemedia.v3.internal;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public final class ant extends aol {

    private final Map h;

    private final View i;

    public ant(anb adsContext, afu requestBuilder, int index, Map timestamps, View view, byte[] extra1, byte[] extra2, byte[] extra3) {
        super(
                adsContext, "e6wNdaLD6UNhzFmw+sulW0Dd6tS/ZIj4VP2rchYxgmyyl8SG0R852+ZvHvO065lU",
                "4WajQiAzbn6P/4aXItZyiVPs318La/hzY2eQhgLxpjo=", requestBuilder, index, 85, null, null, null);
        this.h = timestamps;
        this.i = view;
    }

    /**
     * Returns Long.MIN_VALUE when the key is absent, so the static method gets a marker instead of
     * a missing entry. Keys are boxed Integers, matching the puts below.
     */
    private final long c(int key) {
        Map map = this.h;
        if (map.containsKey(key)) {
            return (Long) this.h.get(key);
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        long[] currentTimestamps = new long[]{c(1), c(2)};
        long[] updatedTimestamps = (long[]) this.d.invoke(null, currentTimestamps, this.a.b(), this.i);
        // The result is read by position. Slots 1 and 3 replace map keys 1 and 2 for the next run,
        // while slots 0 and 2 go to the builder.
        long lastDownTimestamp = updatedTimestamps[0];
        this.h.put(Integer.valueOf(1), Long.valueOf(updatedTimestamps[1]));
        long lastUpTimestamp = updatedTimestamps[2];
        this.h.put(Integer.valueOf(2), Long.valueOf(updatedTimestamps[3]));
        synchronized (this.g) {
            this.g.ad(lastDownTimestamp);
            this.g.ac(lastUpTimestamp);
        }
    }
}
