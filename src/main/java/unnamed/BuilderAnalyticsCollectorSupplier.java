/*
 * Supplies one fixed AnalyticsCollector: get passes it to ExoPlayer.Builder._lambda$new$13 and
 * then returns it.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.common.base.Supplier;

public final class BuilderAnalyticsCollectorSupplier implements Supplier {
    public final AnalyticsCollector analyticsCollector;

    public BuilderAnalyticsCollectorSupplier(AnalyticsCollector analyticsCollector) {
        this.analyticsCollector = analyticsCollector;
    }

    @Override
    public final Object get() {
        AnalyticsCollector analyticsCollector = this.analyticsCollector;
        ExoPlayer.Builder._lambda$new$13(analyticsCollector);
        // Every get returns the instance given to the constructor, never a fresh collector.
        return analyticsCollector;
    }
}
