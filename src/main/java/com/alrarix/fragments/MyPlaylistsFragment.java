/*
 * Shows the user's playlists through a presenter that drives this view. onCreate registers on the
 * event bus and builds the presenter with its model; onViewCreated finds the views, hooks pull to
 * refresh and then starts the presenter. The presenter fills the page through the view methods:
 * loading, the empty text, the first page in showPlaylists, and later pages through addNewItems
 * followed by notifyPlaylistAdded. Reaching the end of the list asks it for the next page, and row
 * taps come back through the click-listener methods. onDestroy unregisters and tells the presenter
 * whether the activity is only changing configuration.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrarix.adapters.CoverPlaylistAdapter;
import com.alrarix.interfaces.mvp.MyPlaylistsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.MyPlaylistsModel;
import com.alrarix.presenter.MyPlaylistsPresenter;
import com.alrarix.profile.contract.MyPlaylistItemClickListener;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.ContentEmpty;
import com.draralor.imk.events.DeleteAllDownloadedPlaylistsEvent;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.NewPlaylistCreatedEvent;
import com.draralor.imk.view.FollowedPlaylistsFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "My lists" page of My music: the options (new playlist, favourite songs, following, identified
 * songs) followed by the user's playlists, paged as the list reaches its end.
 */
public class MyPlaylistsFragment extends RecoverStateRecyclerViewFragment implements MyPlaylistsMVP.View, MyPlaylistItemClickListener {

    private View progressBar;
    private TextView txtNoResults;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private MyPlaylistsMVP.Presenter presenter;
    /**
     * Last value given to setUserVisibleHint; onResume shows the toolbar icons again only while
     * this page is the visible one.
     */
    private boolean isVisibleToUser;
    /**
     * The list given to showPlaylists, which is also the list the adapter is built from. It is
     * null until that call, and until then addNewItems drops the page it is given.
     */
    private List<Object> items;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // canScrollVertically(1) is false once the list cannot move further down. The index
            // sent is the adapter's last position, so 12 rows send 11. This runs on every
            // scroll-state change while at the bottom, so the presenter may get the same index
            // more than once.
            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter() != null) {
                presenter.onScrolledToBottom(recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    };

    public static MyPlaylistsFragment newInstance() {
        return new MyPlaylistsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, up to onDestroy, so events can arrive while no
        // view exists; the download handlers check recyclerView for null.
        BusProvider.getInstance().register(this);
        // Built before any view exists, because onViewCreated binds the refresh listener to it and
        // starts it.
        presenter = new MyPlaylistsPresenter(this, new MyPlaylistsModel(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_music_my_lists, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recyclerView);
        progressBar = rootView.findViewById(R.id.lnt_aguarde);
        txtNoResults = rootView.findViewById(R.id.no_result);
        swipe = rootView.findViewById(R.id.swipe);
        // The method reference binds to the presenter instance set in onCreate.
        swipe.setOnRefreshListener(presenter::onSwipeRefresh);
        // Runs last, once every view field is set, because the presenter may call back into the
        // view methods at once.
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser && uiCallback != null) {
            uiCallback.showToolbarIcons();
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // True only when the activity is being recreated for a configuration change; false on a
        // real finish or when there is no activity.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public boolean needsToRequestAd() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Analytics go out only when the page becomes visible. uiCallback can be null when the
        // hint arrives before it is set, and then the toolbar is left alone.
        if (isVisibleToUser) {
            sendScreenAnalytics();
            if (uiCallback != null) uiCallback.showToolbarIcons();
        }
    }

    private void sendScreenAnalytics() {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        // The screen name is the two metadata strings joined by " - ".
        AnalyticsManager.getInstance(context).sendScreen(metadata.getString("ANALYTICS_KEY_MY_MUSIC") + " - "
                + metadata.getString("ANALYTICS_KEY_MY_PLAYLISTS"));
    }

    @Subscribe
    public void onEvent(NewPlaylistCreatedEvent event) {
        presenter.onNewPlaylistEvent(event);
    }

    @Subscribe
    public void onEvent(DeleteAllDownloadedPlaylistsEvent event) {
        presenter.onDeleteAllDownloadedPlaylistsEvent();
    }

    /**
     * MAIN_ORDERED delivers on the main thread in posting order, so the adapter is touched only on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogram_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    /**
     * Refreshes the rows of the playlists that hold the phonogram.
     */
    private void onPhonogramDownloadStateChange(int phonogramId) {
        // There is nothing to refresh before showPlaylists has set the adapter. The presenter
        // turns the phonogram id into the ids of the playlists that hold it, and the adapter
        // redraws those rows.
        if (recyclerView != null && recyclerView.getAdapter() instanceof CoverPlaylistAdapter) {
            ((CoverPlaylistAdapter) recyclerView.getAdapter()).updateItemsById(presenter.getPlaylistsIds(phonogramId));
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setLoading(boolean show) {
        if (recyclerView.getAdapter() instanceof CoverPlaylistAdapter) {
            ((CoverPlaylistAdapter) recyclerView.getAdapter()).setLoading(show);
        }
    }

    @Override
    public void setRefreshing(boolean show) {
        swipe.setRefreshing(show);
    }

    @Override
    public void showInternalLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInternalLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyResultsText(String text) {
        txtNoResults.setText(text);
    }

    @Override
    public void setEmptyResultsVisible(boolean show) {
        txtNoResults.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        // Tells bus subscribers whether this page has content, which is the opposite of show.
        BusProvider.getInstance().post(new ContentEmpty(0, !show));
    }

    @Override
    public void showPlaylists(List<Object> phonograms, @Nullable PlaylistVO identifiedPlaylist) {
        items = phonograms;
        CoverPlaylistAdapter adapter = new CoverPlaylistAdapter(phonograms);
        adapter.setIdentifiedSongsPlayList(identifiedPlaylist);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Clearing first keeps repeated showPlaylists calls, such as after a refresh, from
        // stacking the listener and asking for the next page once for each copy.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(onScrollListener);
        // The saved scroll position is applied only after the new adapter is in place.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void addNewItems(List<PlaylistVO> newItems) {
        // The adapter shows this list, so the new page appears once notifyPlaylistAdded reports
        // its range.
        if (items != null) {
            items.addAll(newItems);
        }
    }

    @Override
    public void notifyPlaylistAdded(int position, int count) {
        if (recyclerView.getAdapter() != null) {
            // Without an adapter the appended rows are not announced; the next showPlaylists shows
            // them.
            recyclerView.getAdapter().notifyItemRangeInserted(position, count);
        }
    }

    @Override
    public void hidePlaylistView() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNewPlaylistDialog() {
        // getFragmentManager is null while the fragment is detached, and then no dialog opens.
        if (getFragmentManager() != null) {
            AddToNewPlaylistDialogFragment.newInstance(-1, null)
                    .show(getFragmentManager(), AddToNewPlaylistDialogFragment.TAG);
        }
    }

    // MyPlaylistItemClickListener

    @Override
    public void onFollowingClick() {
        showFragment(new FollowedPlaylistsFragment());
    }

    @Override
    public void onMyIdentifiedSongsClick(PlaylistVO entity) {
        presenter.onMyIdentifiedSongsClick(entity);
    }

    @Override
    public void onMyFavoriteSongsClick() {
        presenter.onMyFavoriteSongsClick(getActivity());
    }

    @Override
    public void onPlaylistClick(PlaylistVO entity) {
        presenter.onPlaylistClick(entity);
    }

    @Override
    public void onCreatePlaylistClick() {
        presenter.onNewPlaylistClick();
    }
}
