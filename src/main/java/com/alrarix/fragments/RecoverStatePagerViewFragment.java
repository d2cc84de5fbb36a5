/*
 * Keeps a ViewPager's current page and its per-page bundles in the fragment's own arguments, so
 * they survive detach and re-attach. savePagerBundle runs on both onDetach and
 * onSaveInstanceState. onCreate reads the page bundles back. Subclasses ask for getLastPosition,
 * hasSavedPosition and getBundleArrayList when they rebuild the pager.
 */
package com.alrarix.fragments;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alrarix.adapters.RecoverStatePagerAdapter;
import com.alrarix.utils.activity.ActivityUtils;

import java.util.ArrayList;

public abstract class RecoverStatePagerViewFragment extends AbstractFragment {

    private String BUNDLE_RADIO_FRAGMENTS = "radio_fragment";
    private String BUNDLE_POSITION = "pager_position";
    private ArrayList<Bundle> bundleArrayList;

    private void savePagerBundle() {
        // While the activity is dying, the arguments are cleared instead of saved, so no stale
        // page or bundles are kept.
        if (ActivityUtils.isDying(getActivity())) {
            if (getArguments() != null) {
                getArguments().clear();
            }
        } else {
            // onCreate makes sure the arguments exist, so the puts below can call getArguments
            // directly.
            if (getViewPager() != null && getViewPager().getAdapter() != null) {
                if (getViewPager().getAdapter() instanceof RecoverStatePagerAdapter) {
                    // Page bundles are saved only for a RecoverStatePagerAdapter. The position is
                    // saved for any adapter.
                    getArguments().putParcelableArrayList(BUNDLE_RADIO_FRAGMENTS, ((RecoverStatePagerAdapter) getViewPager().getAdapter()).getBundles());
                }
                getArguments().putInt(BUNDLE_POSITION, getViewPager().getCurrentItem());
            }
        }
    }

    public ArrayList<Bundle> getBundleArrayList() {
        return bundleArrayList;
    }

    public int getLastPosition() {
        // With no saved position the result is 0, the first page.
        return getArguments() != null ? getArguments().getInt(BUNDLE_POSITION, 0) : 0;
    }

    public abstract ViewPager getViewPager();

    public boolean hasSavedPosition() {
        return getArguments() != null && getArguments().containsKey(BUNDLE_POSITION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the page bundles are copied into a field; the position stays in the arguments for
        // getLastPosition.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_RADIO_FRAGMENTS)) {
            bundleArrayList = getArguments().getParcelableArrayList(BUNDLE_RADIO_FRAGMENTS);
        }

        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        savePagerBundle();
    }

    @Override
    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        savePagerBundle();
    }
}
