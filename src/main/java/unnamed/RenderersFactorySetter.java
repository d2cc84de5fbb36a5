/*
 * Supplies one fixed renderers factory: each get passes it to
 * ExoPlayer.Builder._lambda$setRenderersFactory$17, then returns that same reference, never a new
 * factory.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.common.base.Supplier;

public final class RenderersFactorySetter implements Supplier {

    public final RenderersFactory renderersFactory;

    public RenderersFactorySetter(RenderersFactory renderersFactory) {
        this.renderersFactory = renderersFactory;
    }

    @Override
    public final Object get() {
        // Read into a local so that the one value both goes to the call and is returned.
        RenderersFactory renderersFactory = this.renderersFactory;
        ExoPlayer.Builder._lambda$setRenderersFactory$17(renderersFactory);
        return renderersFactory;
    }
}
