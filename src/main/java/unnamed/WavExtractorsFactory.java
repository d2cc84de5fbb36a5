/*
 * Shared extractors factory for WAV media: the no-argument form returns the array from
 * WavExtractor._lambda$static$0.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

import java.util.Map;

public final class WavExtractorsFactory implements ExtractorsFactory {
    public static final WavExtractorsFactory INSTANCE = new WavExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return WavExtractor._lambda$static$0();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The Uri and Map overload passes this factory with both arguments to
        // ExtractorsFactoryDefaults.createExtractors and returns that array.
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }
}
