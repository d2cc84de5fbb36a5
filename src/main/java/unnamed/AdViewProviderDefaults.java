package unnamed;

import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class AdViewProviderDefaults {

    /**
     * Returns an empty list of ad overlay infos.
     */
    public static List getAdOverlayInfos(AdViewProvider self) {
        // Always empty; the list is immutable, so callers cannot add to it.
        return ImmutableList.of();
    }

}
