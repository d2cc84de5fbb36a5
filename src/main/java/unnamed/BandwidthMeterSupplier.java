/*
 * Supplies one fixed bandwidth meter: each get first passes the stored meter to
 * ExoPlayer.Builder._lambda$setBandwidthMeter$21, then returns that same reference, so repeated
 * calls never create a new meter.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.common.base.Supplier;

public final class BandwidthMeterSupplier implements Supplier {

    public final BandwidthMeter bandwidthMeter;

    public BandwidthMeterSupplier(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public final Object get() {
        BandwidthMeter bandwidthMeter = this.bandwidthMeter;
        ExoPlayer.Builder._lambda$setBandwidthMeter$21(bandwidthMeter);
        return bandwidthMeter;
    }
}
