/*
 * Returns one fixed value, Long.MIN_VALUE + 1, for any meter, null included.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class TimeUnsetHelper {
    public static long getTimeUnset(BandwidthMeter bandwidthMeter) {
        return -9223372036854775807L;
    }
}
