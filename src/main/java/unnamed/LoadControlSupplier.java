/*
 * Supplies one fixed load control: get passes it to ExoPlayer.Builder._lambda$setLoadControl$20
 * first, then returns the same reference on every call.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.common.base.Supplier;

public final class LoadControlSupplier implements Supplier {

    public final LoadControl loadControl;

    public LoadControlSupplier(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    @Override
    public final Object get() {
        LoadControl loadControl = this.loadControl;
        ExoPlayer.Builder._lambda$setLoadControl$20(loadControl);
        return loadControl;
    }
}
