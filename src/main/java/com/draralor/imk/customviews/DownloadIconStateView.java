/*
 * Variant of DownloadIconView that supplies its own icons through get_R_* overrides, which the
 * base state methods read each time they set an image. Compared with the base defaults, only the
 * queue icon differs. The to-download icon is not overridden, so it still comes from the base
 * field or its XML attribute.
 */
package com.draralor.imk.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.draralor.imk.R;

public class DownloadIconStateView extends DownloadIconView {

    private static final int incompleteIconRes = R.drawable.icon_download_loading_16;//incomplete
    private static final int completeIconRes = R.drawable.icon_download_complete;//completed
    private static final int downloadingIconRes = R.drawable.anim_downloading;//downloading
    /**
     * The queued state shows the loading_00 frame here instead of the base class's incomplete
     * icon.
     */
    private static final int queueIconRes = R.drawable.icon_download_loading_00;//queue

    public DownloadIconStateView(Context context) {
        super(context);
    }

    public DownloadIconStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadIconStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int get_R_complete() {
        return completeIconRes;
    }

    @Override
    public int get_R_downloading() {
        return downloadingIconRes;
    }

    @Override
    public int get_R_incomplete() {
        return incompleteIconRes;
    }

    @Override
    public int get_R_queue() {
        return queueIconRes;
    }

}
