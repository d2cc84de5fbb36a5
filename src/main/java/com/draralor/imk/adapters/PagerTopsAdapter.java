/*
 * Supplies a ViewPager with fragments and tab titles from one list of pairs, where first is the
 * title and second the fragment.
 */
package com.draralor.imk.adapters;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PagerTopsAdapter extends FragmentPagerAdapter {
    /**
     * This public list is read on every call, but FragmentPagerAdapter caches each fragment by
     * position after first creation.
     */
    public List<Pair<String, Fragment>> mArrayTops;

    public PagerTopsAdapter(FragmentManager fm, List<Pair<String, Fragment>> mArrayTops) {
        super(fm);
        this.mArrayTops = mArrayTops;
    }

    @Override
    public int getCount() {
        return mArrayTops.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mArrayTops.get(position).second;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mArrayTops.get(position).first;
    }

}
