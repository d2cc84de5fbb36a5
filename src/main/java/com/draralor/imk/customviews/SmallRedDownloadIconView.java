/*
 * A small variant of DownloadIconView: it swaps in small drawables for the queued and complete
 * states, hides itself when showToDownload is off, and shows an active download as a looping
 * animation.
 */
package com.draralor.imk.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieDrawable;
import com.draralor.imk.R;

public class SmallRedDownloadIconView extends DownloadIconView {

    public SmallRedDownloadIconView(Context context) {
        super(context);
    }

    public SmallRedDownloadIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SmallRedDownloadIconView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public int get_R_queue() {
        return R.drawable.ic_download_enqueued_small;
    }

    @Override
    public int get_R_complete() {
        return R.drawable.ic_download_complete_small;
    }

    @Override
    public int get_R_incomplete() {
        // The incomplete state reuses the complete drawable, so the two look the same.
        return get_R_complete();
    }

    @Override
    public void setState(int state) {
        // Stops the looping animation started by downloading() before the base class applies the
        // new state.
        cancelAnimation();
        super.setState(state);
    }

    @Override
    public void toDownload() {
        // When showToDownload is false, the view calls gone() instead of showing the to-download
        // look.
        if (showToDownload) {
            super.toDownload();
        } else {
            gone();
        }
    }

    @Override
    public void downloading() {
        setVisibility(VISIBLE);
        clearColorFilter();
        setTag(R.string.tag_button_downloading);
        if (downloadingClick != null) {
            setOnClickListener(downloadingClick);
        }
        setAnimation(R.raw.downloading_animation);
        // Infinite repeats with RESTART replay the animation from its start until setState cancels
        // it.
        setRepeatCount(LottieDrawable.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);

        playAnimation();
    }
}
