/*
 * A stateless factory for fragmented MP4 extractors, shared through INSTANCE: the plain
 * createExtractors call returns the array from FragmentedMp4Extractor._lambda$static$0, and the
 * call that takes a URI and a header map passes them, with this factory, to
 * ExtractorsFactoryDefaults.createExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

import java.util.Map;

public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {
    public static final FragmentedMp4ExtractorsFactory INSTANCE = new FragmentedMp4ExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return FragmentedMp4Extractor._lambda$static$0();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }
}
