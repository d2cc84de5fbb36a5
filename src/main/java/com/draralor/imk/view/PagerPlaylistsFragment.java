/*
 * Shows the playlists screen as a ViewPager of three or four playlist pages with a sliding tab
 * strip, and handles deleting a playlist from a dialog. getPages chooses the pages by preview
 * subscription state and offline mode. The nested adapter builds every page fragment at once and
 * merges any saved bundle with the host's ITEM_TOOLBAR argument. A DeletePlaylistFromDialog bus
 * event shows a confirmation whose callback goes to the presenter; the model deletes the download,
 * then updatePlaylists broadcasts a refresh event.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.adapters.RecoverStatePagerAdapter;
import com.alrarix.fragments.RecoverStatePagerViewFragment;
import com.alrarix.interfaces.mvp.PagerPlaylistsMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.CommunicationPagerFragments;
import com.draralor.imk.events.DeletePlaylistFromDialog;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.utils.PagerSlidingTabStrip;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PagerPlaylistsFragment extends RecoverStatePagerViewFragment implements PagerPlaylistsMVP.View {

    private ViewPager pager;
    private PagerPlaylistsMVP.Presenter presenter;
    private PagerAdapter pagerAdapter;

    public PagerPlaylistsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.pager_full_screen, container, false);
    }

    /**
     * Example: a preview user without the new experience who is offline gets free, my, top,
     * followed (4 pages). A non-preview user online gets top, my, followed (3 pages). Offline mode
     * puts the user's own playlists first.
     */
    private List<Integer> getPages() {
        List<Integer> pages = new ArrayList<>();
        if (MySubscription.isPreview(context) && !mApaManager.getMetadata().hasNewExperience()) {
            pages.add(Pages.FREE_PLAYLISTS);
        }
        pages.add(isOffline() ? Pages.MY_PLAYLISTS : Pages.TOP_PLAYLISTS);
        pages.add(isOffline() ? Pages.TOP_PLAYLISTS : Pages.MY_PLAYLISTS);
        pages.add(Pages.FOLLOWED_PLAYLISTS);
        return pages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter and model are built once per fragment instance, and playlist deletions go
        // through them.
        this.presenter = new PagerPlaylistPresenter(this, new PagerPlaylistsModel(context));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.pager = rootView.findViewById(R.id.pager);
        // At most four pages exist, so a limit of 3 keeps every page alive while off screen.
        this.pager.setOffscreenPageLimit(3);
        // The fragment's arguments are passed so each page can inherit ITEM_TOOLBAR.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), getPages(), getArguments(), getBundleArrayList());
        this.pager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabs = rootView.findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        // Bound only after the adapter is set, since the strip follows this pager.
        tabs.setViewPager(this.pager);

        // Restores the last page if a position was saved.
        if (hasSavedPosition()) {
            this.pager.setCurrentItem(getLastPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(mApaManager.getMetadata().getString("menu_playlists"));
    }

    @Override
    public ViewPager getViewPager() {
        return this.pager;
    }

    /**
     * Creates all page fragments eagerly. args are the host fragment's arguments and may be null.
     */
    public static class PagerAdapter extends RecoverStatePagerAdapter {

        private List<Integer> pages;
        private Bundle args;

        public PagerAdapter(FragmentManager fm, List<Integer> pages, Bundle args, ArrayList<Bundle> bundleArrayList) {
            super(fm);
            this.pages = pages;
            this.args = args;
            this.bundleArrayList = bundleArrayList;
            addFragments(pages);
        }

        private void addFragments(List<Integer> pages) {
            fragments = new Fragment[pages.size()];
            for (int i = 0; i < fragments.length; i++) {
                Fragment fragment = getItemById(i);
                // Each page gets a fresh Bundle: saved state is copied in first, then ITEM_TOOLBAR
                // from the host overrides any saved value.
                Bundle args = new Bundle();
                // When present, bundleArrayList needs an entry for every page index.
                if (bundleArrayList != null) {
                    args.putAll(bundleArrayList.get(i));
                }
                if (hasToolbarOptions(this.args)) {
                    args.putBoolean("ITEM_TOOLBAR", this.args.getBoolean("ITEM_TOOLBAR"));
                }
                fragment.setArguments(args);
                fragments[i] = fragment;
            }
        }

        private boolean hasToolbarOptions(Bundle args) {
            // Null-safe, and only a present key is forwarded, so without it pages get no
            // ITEM_TOOLBAR entry.
            return args != null && args.containsKey("ITEM_TOOLBAR");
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
         * Maps the Pages id at this position to a new fragment; an unknown id throws.
         */
        public Fragment getItemById(int position) {
            switch (pages.get(position)) {
                case Pages.TOP_PLAYLISTS:
                    return new TopPlaylistsFragment();
                case Pages.MY_PLAYLISTS:
                    return new UserPlaylistsFragment();
                case Pages.FOLLOWED_PLAYLISTS:
                    return new FollowedPlaylistsFragment();
                case Pages.FREE_PLAYLISTS:
                    return new FreePlaylistsFragment();
                default:
                    throw new IllegalStateException("Unrecognized page type");
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by page id, so they match whatever order getPages chose.
            ApaMetadata mApaMetadata = ApaManager.getInstance().getMetadata();
            switch (pages.get(position)) {
                case Pages.TOP_PLAYLISTS:
                    return mApaMetadata.getString("tab_recomendadas");
                case Pages.MY_PLAYLISTS:
                    return mApaMetadata.getString("tab_minhas_playlists");
                case Pages.FOLLOWED_PLAYLISTS:
                    return mApaMetadata.getString("seguindo");
                case Pages.FREE_PLAYLISTS:
                    return mApaMetadata.getString("tab_home_escuta_gratis_sem_plano_v2");
                default:
                    throw new IllegalStateException("Unrecognized page type");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeletePlaylistFromDialog event) {
        // Shows the delete confirmation; the callback passed first asks the presenter to delete
        // the event's playlist id.
        showDeletePlaylistAlert(() -> presenter.onDeletePlaylist(event.getPlaylistId()), null);
    }

    @Override
    public void updatePlaylists() {
        // Called by the presenter after a delete completes. It posts CommunicationPagerFragments
        // on the bus so subscribed pages can reload.
        BusProvider.getInstance().post(new CommunicationPagerFragments());
    }

    /**
     * Page kind ids; display order comes from getPages, not from these values.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Pages {
        int TOP_PLAYLISTS = 0;
        int MY_PLAYLISTS = 1;
        int FOLLOWED_PLAYLISTS = 2;
        int FREE_PLAYLISTS = 3;
    }
}
