/*
 * Hosts the My Music screen: a ViewPager whose pages and matching tabs depend on offline state and
 * a radio flag, plus an edit mode that shows a delete-all button for downloaded playlists or
 * albums. getPages fills the tab layout and the page list in the same order, so a tab index equals
 * a pager index. Edit mode is just the delete-all button's visibility. An EditDownloads bus event
 * toggles it, and prepareDeleteAllParams picks the button text and dialog type from the current
 * page. Confirming the dialog posts a delete event for that page and leaves edit mode.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.adapters.RecoverStatePagerAdapter;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.DeleteAllGenericDialogFragment;
import com.alrarix.fragments.MyAlbumsFragment;
import com.alrarix.fragments.MyArtistsFragment;
import com.alrarix.fragments.MyPlaylistsFragment;
import com.alrarix.fragments.MyPodcastsFragment;
import com.alrarix.fragments.MyRadiosFragment;
import com.alrarix.fragments.RecoverStatePagerViewFragment;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.google.android.material.tabs.TabLayout;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeleteAllDownloadedAlbumsEvent;
import com.draralor.imk.events.DeleteAllDownloadedPlaylistsEvent;
import com.draralor.imk.events.EditDownloads;
import com.draralor.imk.utils.CustomTabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMusicFragment extends RecoverStatePagerViewFragment {

    private final boolean hasPlaylists;
    private final boolean hasAlbums;
    private CustomTabLayout customTabLayout;
    private ViewPager viewPager;
    private Button btnDeleteAll;
    /**
     * Dialog type handed to DeleteAllGenericDialogFragment, set by prepareDeleteAllParams: 0 on
     * the playlists page, 1 on the albums page. Any other page keeps the previous value.
     */
    private int alertDeleteAllType;
    /**
     * Label for the delete-all button, refreshed by prepareDeleteAllParams and applied in
     * enableEdit.
     */
    private String btnDeleteAllTxt;

    public MyMusicFragment() {
        hasPlaylists = false;
        hasAlbums = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mi_musica_layout, container, false);

        // The button must be found before setupViewPager runs, because setupViewPager calls
        // prepareDeleteAllParams, which offline reaches disableEdit and touches btnDeleteAll.
        btnDeleteAll = rootView.findViewById(R.id.btn_delete_all);
        btnDeleteAll.setOnClickListener(v -> onDeleteAllClick());

        // Looked up before setupViewPager because getPages adds one tab per page to this layout.
        customTabLayout = rootView.findViewById(R.id.tabs);
        setupViewPager(rootView);
        return rootView;
    }

    /**
     * Builds every page fragment up front in its constructor and keeps them in the inherited
     * fragments array; pages holds Pages ids in display order.
     */
    public static class PagerAdapter extends RecoverStatePagerAdapter {
        private final List<Integer> pages;

        public PagerAdapter(FragmentManager fm, List<Integer> pages, ArrayList<Bundle> bundleArrayList) {
            super(fm);
            this.pages = pages;
            this.bundleArrayList = bundleArrayList;
            addFragments(pages);
        }

        private void addFragments(List<Integer> pages) {
            fragments = new Fragment[pages.size()];
            for (int i = 0; i < fragments.length; i++) {
                Fragment fragment = getItemById(i);
                // When saved bundles exist, the list needs one entry per page, because entry i
                // becomes the arguments of page i.
                if (bundleArrayList != null) {
                    fragment.setArguments(bundleArrayList.get(i));
                }
                fragments[i] = fragment;
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        /**
         * Despite the parameter name, maps the Pages id stored at this position to a new fragment;
         * an id outside Pages throws IllegalStateException.
         */
        public Fragment getItemById(int position) {
            switch (pages.get(position)) {
                case Pages.MY_ARTISTS:
                    return MyArtistsFragment.newInstance();
                case Pages.MY_ALBUMS:
                    return MyAlbumsFragment.newInstance();
                case Pages.MY_PLAYLISTS:
                    return MyPlaylistsFragment.newInstance();
                case Pages.MY_RADIOS:
                    return MyRadiosFragment.newInstance();
                case Pages.MY_PODCASTS:
                    return MyPodcastsFragment.Companion.newInstance();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    private static boolean isRadioAvailable() {
        return Boolean.valueOf(ApaManager.getInstance().getMetadata().getParamComerciales().getShowRadiosMenu());
    }

    /**
     * Adds each page's tab in the same step as its id, so tabs and pages stay index aligned.
     * Online this yields playlists, artists, albums and, if radios are enabled, radios (3 or 4
     * pages). Offline it yields playlists, albums and podcasts (3 pages).
     */
    private List<Integer> getPages() {
        List<Integer> pages = new ArrayList<>();
        pages.add(Pages.MY_PLAYLISTS);
        customTabLayout.addCustomTab(mData.getString("tab_my_lists"));

        if (!isOffline()) {
            pages.add(Pages.MY_ARTISTS);
            customTabLayout.addCustomTab(mData.getString("tab_my_artists"));
        }

        pages.add(Pages.MY_ALBUMS);
        customTabLayout.addCustomTab(mData.getString("tab_my_albums"));

        if (!isOffline() && isRadioAvailable()) {
            pages.add(Pages.MY_RADIOS);
            customTabLayout.addCustomTab(mData.getString("tab_my_radios"));
        }

        if (isOffline()) {
            pages.add(Pages.MY_PODCASTS);
            customTabLayout.addCustomTab(mData.getString("my_podcasts"));
        }

        return pages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled only offline, which matches showEditButton acting only
        // offline.
        setHasOptionsMenu(isOffline());
        UserInteractionsRepositoryImpl favoritesCache = new UserInteractionsRepositoryImpl(getContext());
        // Reloads the favorites cache only when it has expired; success or failure is only logged.
        if (favoritesCache.isCacheExpired()) {
            favoritesCache.loadCache(
                    response -> GeneralLog.d("Favorite cache loaded"),
                    error -> GeneralLog.d("Could not load favorite cache")
            );
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back navigation, the title and the screen analytics are applied only when the host is a
        // ResponsiveUIActivity.
        if (getActivity() instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) getActivity()).setNavigationModeBack();
            setTitle(ApaManager.getInstance().getMetadata().getString("title_mi_musica"));
            AnalyticsManager.getInstance(getActivity()).sendScreen("ANALYTICS_KEY_MY_MUSIC");
        }
    }

    public void openAlertDeleteAll() {
        // showDialogFragment can return null, and in that case no type or listener is set.
        DeleteAllGenericDialogFragment fragment = showDialogFragment(DeleteAllGenericDialogFragment.TAG, DeleteAllGenericDialogFragment.class);
        if (fragment != null) {
            fragment.setType(alertDeleteAllType);
            // On confirmation this hides the delete-all and edit buttons, saves the current page
            // for later restore, and posts the delete event for that page. It then re-runs
            // prepareDeleteAllParams, which offline also leaves edit mode.
            fragment.setButtonListener(() -> {
                btnDeleteAll.setVisibility(View.GONE);
                uiCallback.setEditButtonVisibility(false);
                setPagerPage(viewPager.getCurrentItem());
                deleteAllMusic();
                prepareDeleteAllParams();
            });
        }
    }

    private void onDeleteAllClick() {
        invalidateOptionsMenu();
        openAlertDeleteAll();
    }

    /**
     * Driven by the EditDownloads event. Toggles edit mode, passing false to changeEditButtonText
     * when entering it and true when leaving it.
     */
    private void onEditClick() {
        // Position 2 (podcasts, offline) has no delete-all and reports no content, so the edit
        // toggle does nothing there.
        if (getPageHasContent()) {
            if (!isBtnDeleteAllVisible()) {
                enableEdit();
                uiCallback.changeEditButtonText(false);
            } else {
                disableEdit();
                uiCallback.changeEditButtonText(true);
            }
        }
    }

    /**
     * Check if the current page of the viewpager has content to display.
     *
     * @return If there is content.
     */
    private boolean getPageHasContent() {
        boolean hasContent;
        switch (viewPager.getCurrentItem()) {
            case 2:
                hasContent = false;
                break;
            default:
                hasContent = true;
                break;
        }
        return hasContent;
    }

    private void deleteAllMusic() {
        // Positions follow the offline layout: 0 is playlists and 1 is albums. The deletion itself
        // is done by subscribers of these bus events, and other positions post nothing.
        switch (viewPager.getCurrentItem()) {
            case 0:
                BusProvider.getInstance().post(new DeleteAllDownloadedPlaylistsEvent());
                break;
            case 1:
                BusProvider.getInstance().post(new DeleteAllDownloadedAlbumsEvent());
                break;
            default:
                break;
        }
    }

    /**
     * Depending on the position of the viewpager, sets the text of the delete all button
     * and the dialog type.
     */
    private void prepareDeleteAllParams() {
        ApaMetadata mapaMetadata = ApaManager.getInstance().getMetadata();
        // Positions other than 0 and 1 keep the text and type from the last handled page.
        // showEditButton(false) hides the edit button and, offline, exits edit mode, so selecting
        // page 0 or 1 leaves edit mode.
        switch (viewPager.getCurrentItem()) {
            case 0:
                //Playlist page
                btnDeleteAllTxt = mapaMetadata.getString("downloads_delete_all_playlists");
                alertDeleteAllType = 0;
                showEditButton(false);

                break;
            case 1:
                //Albums page
                btnDeleteAllTxt = mapaMetadata.getString("downloads_delete_all_albums");
                alertDeleteAllType = 1;
                showEditButton(false);
                break;
            default:
                break;
        }
    }

    private boolean isBtnDeleteAllVisible() {
        // Edit mode has no flag of its own; this visibility is the state, and it reads false
        // before the view exists.
        return btnDeleteAll != null && btnDeleteAll.getVisibility() == View.VISIBLE;
    }

    private void enableEdit() {
        // This call must come before the button is shown: offline it reaches disableEdit through
        // showEditButton and hides the button. Setting VISIBLE afterwards undoes that.
        prepareDeleteAllParams();
        btnDeleteAll.setVisibility(View.VISIBLE);
        btnDeleteAll.setText(btnDeleteAllTxt);
        invalidateOptionsMenu();
    }

    private void disableEdit() {
        btnDeleteAll.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    private void showEditButton(boolean showBtn) {
        // Acts only offline; online neither the edit button nor the delete-all button is changed
        // here.
        if (isOffline()) {
            if (uiCallback != null) {
                uiCallback.setEditButtonVisibility(showBtn);
                uiCallback.changeEditButtonText(true);
            }
            disableEdit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.hideToolbarIcons(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void favorite(EditDownloads event) {
        onEditClick();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Saves the current selected item of the viewpager for later use.
     *
     * @param position Current item position.
     */
    private void setPagerPage(int position) {
        // Persists the position through DiskUtility under the PagerPosition key. It is called on
        // every tab selection and on delete confirmation.
        DiskUtility.getInstance().setValueDataStorage(getContext(), "PagerPosition", position);
    }

    private void setupViewPager(View rootView) {
        viewPager = rootView.findViewById(R.id.pager_mi_musica);
        // getPages runs here, after customTabLayout is set, so the tabs exist before the adapter
        // and listeners are attached.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), getPages(), getBundleArrayList());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        customTabLayout.select(0);

        // Online has up to 4 pages and offline has 3, so this limit keeps every other page alive
        // while it is off screen.
        int pages = isOffline() ? 3 : 4;
        viewPager.setOffscreenPageLimit(pages);

        // Keeps the tab indicator in step with swipes; the listener below does the reverse for tab
        // taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(customTabLayout));
        // Sets the button text and dialog type for page 0 before any tab is tapped.
        prepareDeleteAllParams();
        customTabLayout.addCustomOnTabSelectedListener(new CustomTabLayout.CustomOnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tap reports analytics, moves the pager, saves the position and refreshes
                // the delete-all parameters for the new page.
                sendActionAnaliytics(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
                setPagerPage(tab.getPosition());
                prepareDeleteAllParams();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // Restores the persisted page after the default selection of 0, once both listeners are
        // attached.
        if (hasSavedPosition()) {
            viewPager.setCurrentItem(getLastPosition());
            customTabLayout.select(getLastPosition());
        }
    }

    private void sendActionAnaliytics(int position) {
        // Positions 1 and 2 mean different pages in each layout. Online: 0 lists, 1 artists, 2
        // albums, 3 radios. Offline: 0 lists, 1 albums, 2 podcasts. An unmatched position sends an
        // empty label.
        String label = "";
        switch (position) {
            case 0:
                label = "ANALYTICS_KEY_MY_LISTS";
                break;
            case 1:
                if (!isOffline()) {
                    label = "ANALYTICS_KEY_MY_ARTISTS";
                } else {
                    label = "ANALYTICS_KEY_MY_ALBUMS";
                }
                break;
            case 2:
                if (isOffline()) {
                    label = "ANALYTICS_KEY_MY_PODCAST";
                } else {
                    label = "ANALYTICS_KEY_MY_ALBUMS";
                }
                break;
            case 3:
                label = "ANALYTICS_KEY_MY_RADIOS";
                break;
            default:
                break;
        }
        AnalyticsManager
                .getInstance(context)
                .sendEvent(
                        "ANALYTICS_KEY_MY_MUSIC",
                        "ANALYTICS_ACTION_CLICK",
                        label);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before the base class tears down, so events such as
        // EditDownloads stop reaching this fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Ids of page kinds, not tab positions; a page's position comes from the order in which
     * getPages adds it.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Pages {
        int MY_PLAYLISTS = 0;
        int MY_ARTISTS = 1;
        int MY_ALBUMS = 2;
        int MY_RADIOS = 3;
        int MY_PODCASTS = 4;
    }

}
