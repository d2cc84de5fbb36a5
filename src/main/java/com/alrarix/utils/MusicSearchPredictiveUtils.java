/*
 * Decides whether an album detail view can be opened and opens it by switching the
 * ResponsiveUIActivity state to ALBUM_DETAIL.
 */
package com.alrarix.utils;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.utils.Util;

public class MusicSearchPredictiveUtils {

    public static boolean shouldShowAlbumDetailView(String albumId, Fragment fragment) {
        return Util.isNotEmpty(albumId) && fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof ResponsiveUIActivity;
    }

    public static void showAlbumDetail(Activity activity, Bundle bundle, String albumId) {
        if(activity instanceof ResponsiveUIActivity) {
            // The id is added to the caller's bundle, so that bundle is changed. Any other
            // activity type makes the call a no-op.
            bundle.putString("albumId", albumId);
            ((ResponsiveUIActivity) activity).alteraEstadoEExecuta(ResponsiveUIState.ALBUM_DETAIL.setBundle(bundle));
        }
    }
}
