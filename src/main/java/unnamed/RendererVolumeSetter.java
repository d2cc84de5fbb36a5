/*
 * The body is empty: the volume values go unread, and the declared ExoPlaybackException is never
 * thrown.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class RendererVolumeSetter {
    public static void setRendererVolume(Renderer renderer, float f, float f2) throws ExoPlaybackException {
    }
}
