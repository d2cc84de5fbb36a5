/*
 * Static helpers that put a download state onto a DownloadIconView, converting it with
 * DownloadStateUtils.toStatusCode and optionally writing the state's label to a TextView. The
 * variants differ only in visibility handling: one hides the icon for state 0, another forces it
 * visible.
 */
package com.alrarix.utils.rateus;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draralor.imk.customviews.DownloadIconView;

import unnamed.DownloadStateUtils;

public class DownloadIconUtil {

    public static void setDownloadState(int state,
                                        @NonNull
                                                DownloadIconView downloadIcon) {
        // Passing null means no label is written.
        setDownloadState(state, downloadIcon, null);
    }

    public static void setDownloadStateOrHide(int downloadState,
                                              @NonNull
                                                      DownloadIconView downloadIconView) {
        // Resetting to 0 and making the view visible first clears any earlier state on a reused
        // view; state 0 then hides it with INVISIBLE, which still keeps its layout space.
        downloadIconView.setState(0);
        downloadIconView.setVisibility(View.VISIBLE);
        if (downloadState == 0) {
            downloadIconView.setVisibility(View.INVISIBLE);
        } else {
            setDownloadState(downloadState, downloadIconView);
        }
    }

    public static void setDownloadStatePodcast(int state,
                                               @NonNull
                                                       DownloadIconView downloadIcon) {
        // The icon is made visible even for state 0, and no label is set.
        downloadIcon.setVisibility(View.VISIBLE);
        downloadIcon.setState(DownloadStateUtils.toStatusCode(state));
    }

    public static void setDownloadState(
            int state,
            @NonNull
                    DownloadIconView downloadIcon,
            @Nullable
                    TextView tvState) {
        downloadIcon.setState(DownloadStateUtils.toStatusCode(state));

        // The label is written only when a TextView is given.
        if (tvState != null) {
            tvState.setText(DownloadStateUtils.getStateLabel(state));
        }
    }

}
