/*
 * Stand-in for the kenilt looping ViewPager (com.kenilt.loopingviewpager.widget), which the
 * registry does not serve: a ViewPager whose pages wrap around. With more than one page, the
 * adapter's pages are shown between a copy of the last page (before the first) and a copy of the
 * first page (after the last); once the pager comes to rest on a copy it moves, without animation,
 * to the page the copy stands for (posted, so that the move does not run inside the pager's own
 * page change).
 */
package com.kenilt.loopingviewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    private boolean idle = true;

    public LoopingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (idle) {
                    post(LoopingViewPager.this::leaveCopy);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                idle = state == SCROLL_STATE_IDLE;
                if (idle) {
                    post(LoopingViewPager.this::leaveCopy);
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopingAdapter(adapter));
        if (getRealCount() > 1) {
            super.setCurrentItem(1, false);
        }
    }

    /**
     * A move asked for while the pager still rests on a copy (its scroll has not settled yet)
     * starts from the page the copy stands for, keeping the step asked for.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int realCount = getRealCount();
        int current = getCurrentItem();
        if (realCount > 1 && item != current && (current == 0 || current == realCount + 1)) {
            int page = toRealPosition(current, realCount) + 1;
            super.setCurrentItem(page, false);
            item += page - current;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * The number of pages of the adapter that was set, without the copies.
     */
    public int getRealCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingAdapter ? ((LoopingAdapter) adapter).realAdapter.getCount() : 0;
    }

    /**
     * The adapter page that is shown now.
     */
    public int getRealCurrentItem() {
        return toRealPosition(getCurrentItem(), getRealCount());
    }

    private static int toRealPosition(int position, int realCount) {
        if (realCount <= 1) {
            return position;
        }
        return ((position - 1) % realCount + realCount) % realCount;
    }

    private void leaveCopy() {
        int realCount = getRealCount();
        if (realCount <= 1 || !idle) {
            return;
        }
        int position = getCurrentItem();
        if (position == 0 || position == realCount + 1) {
            super.setCurrentItem(toRealPosition(position, realCount) + 1, false);
        }
    }

    private final class LoopingAdapter extends PagerAdapter {

        private final PagerAdapter realAdapter;

        LoopingAdapter(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            realAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int realCount = realAdapter.getCount();
            return realCount > 1 ? realCount + 2 : realCount;
        }

        private int real(int position) {
            return toRealPosition(position, realAdapter.getCount());
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = realAdapter.getItemPosition(object);
            return position >= 0 && realAdapter.getCount() > 1 ? position + 1 : position;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return realAdapter.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return realAdapter.getPageWidth(real(position));
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return realAdapter.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            realAdapter.restoreState(state, loader);
        }
    }
}
