/*
 * Stand-in for the kenilt pager auto-scroller (com.kenilt.loopingviewpager.scroller), which the
 * registry does not serve. While auto scroll is on and the lifecycle is at least resumed, it moves
 * the pager one page on every scrollTime milliseconds (after the last page of a plain ViewPager it
 * goes back to the first; a LoopingViewPager wraps by itself). It stops when the lifecycle leaves
 * the resumed state and lets go of the lifecycle when it is destroyed.
 */
package com.kenilt.loopingviewpager.scroller;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kenilt.loopingviewpager.widget.LoopingViewPager;

public class AutoScroller implements DefaultLifecycleObserver {

    private final ViewPager viewPager;
    private final Lifecycle lifecycle;
    private final long scrollTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToNextPage();
            handler.postDelayed(this, scrollTime);
        }
    };
    private boolean autoScroll;
    private boolean running;

    public AutoScroller(@NonNull ViewPager viewPager, @NonNull Lifecycle lifecycle, int scrollTime) {
        this.viewPager = viewPager;
        this.lifecycle = lifecycle;
        this.scrollTime = scrollTime;
        lifecycle.addObserver(this);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        update();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        update();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        update();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        autoScroll = false;
        update();
        lifecycle.removeObserver(this);
    }

    private void update() {
        boolean shouldRun = autoScroll && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (shouldRun == running) {
            return;
        }
        running = shouldRun;
        handler.removeCallbacks(scrollRunnable);
        if (running) {
            handler.postDelayed(scrollRunnable, scrollTime);
        }
    }

    private void scrollToNextPage() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= adapter.getCount() && !(viewPager instanceof LoopingViewPager)) {
            next = 0;
        }
        viewPager.setCurrentItem(next, true);
    }
}
