/*
 * No-op defaults for the menu creation and preparation hooks. Both leave the given Menu unchanged.
 */
package unnamed;

import android.view.Menu;

import androidx.core.view.MenuProvider;

public final class MenuProviderDefaults {
    public static void onCreateMenu(MenuProvider self, Menu menu) {
    }

    public static void onPrepareMenu(MenuProvider self, Menu menu) {
    }

}
