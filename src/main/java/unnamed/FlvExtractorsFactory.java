/*
 * A stateless extractor factory reached through INSTANCE: createExtractors with no arguments
 * returns whatever FlvExtractor._lambda$static$0 builds, while the overload taking a URI and a
 * header map hands both, with this factory, to ExtractorsFactoryDefaults.createExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.Map;

public final class FlvExtractorsFactory implements ExtractorsFactory {
    public static final FlvExtractorsFactory INSTANCE = new FlvExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return FlvExtractor._lambda$static$0();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }
}
