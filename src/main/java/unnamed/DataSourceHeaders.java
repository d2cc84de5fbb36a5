/*
 * Gives any data source an empty, immutable header map, and putting an entry into it throws
 * UnsupportedOperationException.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.Map;

public final class DataSourceHeaders {
    public static Map getEmptyHeaders(DataSource dataSource) {
        return Collections.emptyMap();
    }
}
