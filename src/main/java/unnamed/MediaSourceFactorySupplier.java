/*
 * Supplies one fixed media source factory held since construction: each get passes it to
 * ExoPlayer.Builder._lambda$setMediaSourceFactory$18 and then returns that same object, so every
 * caller shares one factory.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.common.base.Supplier;

public final class MediaSourceFactorySupplier implements Supplier {

    public final MediaSourceFactory mediaSourceFactory;

    public MediaSourceFactorySupplier(MediaSourceFactory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    @Override
    public final Object get() {
        MediaSourceFactory mediaSourceFactory = this.mediaSourceFactory;
        ExoPlayer.Builder._lambda$setMediaSourceFactory$18(mediaSourceFactory);
        return mediaSourceFactory;
    }
}
