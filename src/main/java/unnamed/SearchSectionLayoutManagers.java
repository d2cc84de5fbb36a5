/*
 * Returns a new vertical, non-reversed LinearLayoutManager on each call. The searchSection
 * argument is ignored, so every section gets the same layout.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.SearchSection;

public final class SearchSectionLayoutManagers {
    public static RecyclerView.LayoutManager createLayoutManager(SearchSection searchSection, Context context) {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }
}
