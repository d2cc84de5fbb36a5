/*
 * An extractor factory bound to the one media format given at construction: the no-argument call
 * passes that format to DefaultMediaSourceFactory._lambda$createMediaSource$0 and returns its
 * array, and the URI-and-headers call defers to ExtractorsFactoryDefaults.createExtractors with
 * this factory.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.util.Map;

public final class FormatExtractorsFactory implements ExtractorsFactory {

    public final Format format;

    public FormatExtractorsFactory(Format format) {
        this.format = format;
    }

    @Override
    public final Extractor[] createExtractors() {
        return DefaultMediaSourceFactory._lambda$createMediaSource$0(this.format);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }
}
