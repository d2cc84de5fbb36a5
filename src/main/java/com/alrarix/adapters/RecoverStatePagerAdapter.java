/*
 * Base pager adapter that serves pages from the fixed array a subclass returns in getFragments.
 * When listBundles is set, it attaches the bundle for each position as that page's arguments.
 * getBundles collects the arguments back in page order, so a caller can keep them and pass them in
 * again later.
 */
package com.alrarix.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public abstract class RecoverStatePagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<Bundle> listBundles;
    public ArrayList<Bundle> bundleArrayList;
    public Fragment[] fragments;

    public RecoverStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment[] getFragments();

    public ArrayList<? extends Parcelable> getBundles() {
        ArrayList<Bundle> result = new ArrayList<>();
        // A fragment's arguments may be null, and nulls are added as they are. This keeps each
        // list index equal to its page position.
        Fragment[] fragments = getFragments();
        if(fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                result.add(fragments[i].getArguments());
            }
        }
        return result;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment[] pages = getFragments();
        if(pages != null) {
            Fragment fragment = pages[position];
            if (listBundles != null) {
                // listBundles must hold at least position+1 entries, or get throws
                // IndexOutOfBoundsException.
                fragment.setArguments(listBundles.get(position));
            }
            return fragment;
        }
        return null;
    }



}
