/*
 * Supplies a four-tab pager for radio listings. Tab titles come from the shared metadata strings,
 * read once at construction. Each tab's fragment is also created up front and kept in a fixed
 * array, which the base class's getItem reads by position. Only the first two fragments receive
 * the UI callback, which lets them show a no-stations alert. The caller's bundle list goes into
 * the inherited listBundles, so each fragment gets its arguments when the pager asks for it.
 */
package com.alrarix.adapters;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrarix.fragments.ArtistRadiosFragment;
import com.alrarix.fragments.GenreRadiosFragment;
import com.alrarix.fragments.MusicRadiosFragment;
import com.alrarix.fragments.SpokenRadiosFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;

import java.util.ArrayList;

public class RadiosHomeAdapter extends RecoverStatePagerAdapter {

    private final String[] pageTitles;
    private final ApaMetadata metadata;
    private final Fragment[] fragments;
    private final UiCallback uiCallback;
    /**
     * Tab count returned by getCount. It must match the length of both pageTitles and fragments,
     * since a position indexes each array directly.
     */
    public static final int RADIOS_HOME_TOTAL_TABS_NUMBER = 4;

    public RadiosHomeAdapter(FragmentManager fragmentManager, ArrayList<Bundle> bundles,
                             UiCallback uiCallback) {
        super(fragmentManager);
        this.metadata = ApaManager.getInstance().getMetadata();
        pageTitles = new String[]{
                metadata.getString("imu_tab_radios_musicas"),
                metadata.getString("imu_tab_radios_habladas"),
                metadata.getString("imu_tab_radios_generos"),
                metadata.getString("imu_tab_radios_artistas"),
        };
        // Stored in the inherited field before any getItem call. If null, getItem skips
        // setArguments; otherwise the list needs an entry for each of the four positions.
        listBundles = bundles;
        this.uiCallback = uiCallback;
        MusicRadiosFragment musicRadiosFragment = new MusicRadiosFragment();
        SpokenRadiosFragment spokenRadiosFragment = new SpokenRadiosFragment();
        musicRadiosFragment.setUiCallback(uiCallback);
        spokenRadiosFragment.setUiCallback(uiCallback);
        fragments = new Fragment[]{
                musicRadiosFragment,
                spokenRadiosFragment,
                new GenreRadiosFragment(),
                new ArtistRadiosFragment(),
        };
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // There is no bounds check, so a position outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return pageTitles[position];
    }

    @Override
    public int getCount() {
        return RADIOS_HOME_TOTAL_TABS_NUMBER;
    }

    @Override
    public Fragment[] getFragments() {
        return fragments;
    }

    public interface UiCallback {
        void showNoStationsFoundAlert(String message);
    }
}
