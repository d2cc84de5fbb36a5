/*
 * Metadata entry helpers that report nothing: both getters return null for any entry and
 * populateMetadataBuilder leaves the builder untouched, so callers must cope with null.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;

public final class MetadataEntryHelper {
    @Nullable
    public static Format getFormat(Metadata.Entry entry) {
        return null;
    }

    @Nullable
    public static byte[] getBinaryData(Metadata.Entry entry) {
        return null;
    }

    public static void populateMetadataBuilder(Metadata.Entry entry, MediaMetadata.Builder builder) {
    }
}
