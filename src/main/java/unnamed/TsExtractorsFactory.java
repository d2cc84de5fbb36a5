/*
 * Shared extractors factory for transport streams: the no-argument form returns the array from
 * TsExtractor._lambda$static$0.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.Map;

public final class TsExtractorsFactory implements ExtractorsFactory {
    public static final TsExtractorsFactory INSTANCE = new TsExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return TsExtractor._lambda$static$0();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The Uri and Map overload passes this factory with both arguments to
        // ExtractorsFactoryDefaults.createExtractors and returns that array.
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }
}
