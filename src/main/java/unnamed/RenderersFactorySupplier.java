/*
 * Supplies one fixed renderers factory, but each get passes it to ExoPlayer.Builder._lambda$new$6
 * before returning the same reference, so repeated calls share one factory.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.common.base.Supplier;

public final class RenderersFactorySupplier implements Supplier {

    public final RenderersFactory renderersFactory;

    public RenderersFactorySupplier(RenderersFactory renderersFactory) {
        this.renderersFactory = renderersFactory;
    }

    @Override
    public final Object get() {
        RenderersFactory renderersFactory = this.renderersFactory;
        ExoPlayer.Builder._lambda$new$6(renderersFactory);
        return renderersFactory;
    }
}
