/*
 * Supplies one fixed TrackSelector: get passes it to ExoPlayer.Builder._lambda$new$10 and then
 * returns it.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.common.base.Supplier;

public final class BuilderTrackSelectorSupplier implements Supplier {
    public final TrackSelector trackSelector;

    public BuilderTrackSelectorSupplier(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public final Object get() {
        TrackSelector trackSelector = this.trackSelector;
        ExoPlayer.Builder._lambda$new$10(trackSelector);
        // Repeated get calls all return this same instance.
        return trackSelector;
    }
}
