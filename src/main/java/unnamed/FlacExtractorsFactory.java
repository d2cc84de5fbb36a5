/*
 * A stateless extractor factory shared through INSTANCE: the no-argument call returns the array
 * built by FlacExtractor._lambda$static$0, and the URI-and-headers call forwards itself, the URI
 * and the map to ExtractorsFactoryDefaults.createExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

import java.util.Map;

public final class FlacExtractorsFactory implements ExtractorsFactory {
    public static final FlacExtractorsFactory INSTANCE = new FlacExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return FlacExtractor._lambda$static$0();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }
}
