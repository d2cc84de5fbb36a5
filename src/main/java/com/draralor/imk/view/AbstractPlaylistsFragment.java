/*
 * Acts as the view half of an MVP pair for a playlist screen. onCreate builds a PlaylistsPresenter
 * from the subclass's model. onViewCreated binds the loader, empty-state text and list, sets up
 * the layout, then hands control to the presenter, which calls back into the show and hide
 * methods. isOffline() picks both layout and adapter: offline gives a divided vertical list with
 * play and show-more actions, online a grid with long-click. Subclasses supply the model and both
 * adapters. EventBus events trigger refreshes and new-playlist handling.
 */
package com.draralor.imk.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.MyPlaylistsAdapter;
import com.alrarix.adapters.OfflinePlaylistsAdapter;
import com.alrarix.adapters.decorations.OffsetDecoration;
import com.alrarix.dialogs.GenreDialog;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.AddToNewPlaylistDialogFragment;
import com.alrarix.fragments.RecoverStateRecyclerViewFragment;
import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.alrarix.models.Genre;
import com.alrarix.models.PlaylistVO;
import com.alrarix.presenter.PlaylistsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.CommunicationPagerFragments;
import com.draralor.imk.events.NewPlaylistCreatedEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractPlaylistsFragment extends RecoverStateRecyclerViewFragment implements PlaylistsMVP.View {

    private View loader;
    private RecyclerView recyclerView;
    private TextView txtNoResults;

    /**
     * Created in onCreate. The view callbacks below also rely on onViewCreated having bound
     * loader, txtNoResults and recyclerView.
     */
    public PlaylistsMVP.Presenter presenter;

    @Override
    public boolean needsToRequestAd() {//todo validar si es necesario hacer pedir el ad
        return false;
    }

    /**
     * All listeners route to the presenter. The offline branch adds click, play and show-more
     * listeners and returns early, so it never gets the long-click listener. The online adapter
     * gets long-click and click only.
     */
    private RecyclerView.Adapter getAdapter(List<PlaylistVO> list) {
        MyPlaylistsAdapter adapter;
        if (isOffline()) {
            OfflinePlaylistsAdapter offlineAdapter = getOfflineAdapter(list);
            offlineAdapter.setClickListener(presenter::onPlaylistClick);
            offlineAdapter.setPlayIconClickListener(presenter::onPlayClick);
            offlineAdapter.setShowMoreIconClickListener(presenter::onShowMoreClick);
            return offlineAdapter;
        } else {
            adapter = getOnlineAdapter(list);
        }
        adapter.setLongClickListener(presenter::onPlaylistLongClick);
        adapter.setClickListener(presenter::onPlaylistClick);
        return adapter;
    }

    /**
     * A single shared instance, so the remove-then-add in showPlaylists leaves exactly one
     * registration however often the list is reloaded.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // TODO: validar si realmente fue deslizamiento, no si hubo una actualización de la lista
            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter() != null) {
                presenter.onScrolledToBottom(recyclerView.getAdapter().getItemCount());
            }
        }
    };

    private void setupRecyclerOffline(RecyclerView recyclerViewOffline) {
        recyclerViewOffline.setLayoutManager(new LinearLayoutManager(getContext()));
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.track_divider);

        // getDrawable can return null, in which case the list simply has no divider.
        if (divider != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(divider);
            recyclerViewOffline.addItemDecoration(dividerItemDecoration);
        }
    }

    private void setupRecyclerOnline(RecyclerView recyclerViewOnline) {
        // The column count comes from a resource, so it can differ by screen configuration.
        int numberOfColumns = getResources().getInteger(R.integer.my_music_grid_columns);
        recyclerViewOnline.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));

        // Three offsets use the 10dp dimension and the last uses 5dp, in OffsetDecoration's
        // argument order.
        OffsetDecoration itemDecoration = new OffsetDecoration(getContext(),
                R.dimen.imu_normalSize_10dp,
                R.dimen.imu_normalSize_10dp,
                R.dimen.imu_normalSize_10dp,
                R.dimen.imu_normalSize_5dp);
        recyclerViewOnline.addItemDecoration(itemDecoration);
    }

    /**
     * Enables the play and show-more options on the offline menu.
     */
    public MenuOptions getOfflineMenuOptions() {
        return new MenuOptions
                .Builder()
                .setPlayOption(true)
                .setShowMoreOptions(true)
                .build();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void hideInternalLoading() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void hideResultsNotFound() {
        txtNoResults.setVisibility(View.GONE);
    }

    @Override
    public void notifyPlaylistsAdded(int from, int itemsCount) {
        // The adapter is null until showPlaylists runs, so insert notifications arriving earlier
        // are dropped.
        if(recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRangeInserted(from, itemsCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getModel() runs here, before any view exists, so subclasses must be able to build the
        // model without views.
        presenter = new PlaylistsPresenter(this, getModel());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited rootView field, which onViewCreated searches for child views.
        rootView = inflater.inflate(R.layout.recycler_full_screen_playlists, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy. It reports whether the activity is only being recreated for
        // a configuration change, so the presenter can tell that from a final teardown.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(NewPlaylistCreatedEvent event) {
        presenter.onNewPlaylistEvent(event);
    }

    /**
     * ThreadMode.MAIN makes the refresh run on the UI thread. The other subscriber uses EventBus's
     * default posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommunicationPagerFragments event) {//todo probar
        updatePlaylists();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loader = rootView.findViewById(R.id.loader);
        txtNoResults = rootView.findViewById(R.id.no_result_text);
        recyclerView = rootView.findViewById(R.id.recycler);
        AbstractFragment.removeRecyclerItemAnimator(recyclerView);

        // This choice must match the one in getAdapter: linear list for offline, grid for online.
        if (isOffline()) {
            setupRecyclerOffline(recyclerView);
        } else {
            setupRecyclerOnline(recyclerView);
        }

        // Called last so the views and layout manager exist before the presenter shows loading or
        // data.
        presenter.onViewCreated();
    }

    @Override
    public void setResultsNotFound(String message) {
        // Hides the list while the message shows. showPlaylists makes the list visible again.
        recyclerView.setVisibility(View.GONE);
        txtNoResults.setVisibility(View.VISIBLE);
        txtNoResults.setText(message);
    }

    @Override
    public void showGenresDialog(String currentGenre) {
        // Shown only when a fragment manager, uiCallback and genre list all exist; otherwise
        // nothing happens. Request code 90 with this fragment as target identifies the dialog's
        // results.
        if (getFragmentManager() != null && uiCallback != null && uiCallback.getGenreList() != null) {
            GenreDialog dialog = new GenreDialog();
            Bundle args = new Bundle();
            args.putString("filter", currentGenre);
            args.putParcelableArray(Genre.ID_LIST, uiCallback.getGenreList());
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 90);
            dialog.show(getFragmentManager(), GenreDialog.TAG);
        }
    }

    @Override
    public void showInternalLoading() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewPlaylistDialog() {
        if (getFragmentManager() != null) {
            AddToNewPlaylistDialogFragment.newInstance(-1, null)
                    .show(getFragmentManager(), AddToNewPlaylistDialogFragment.TAG);
        }
    }

    @Override
    public void showPlaylists(List<PlaylistVO> playlistVOList) {
        recyclerView.setVisibility(View.VISIBLE);
        // Each call builds a fresh adapter wired to the presenter, replacing the previous one.
        recyclerView.setAdapter(getAdapter(playlistVOList));
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);
        // Runs after the adapter is set, so there are items to restore the scroll position onto.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void updatePlaylists() {
        // Also reached from the CommunicationPagerFragments event.
        presenter.updatePlaylists();
    }

    public abstract PlaylistsMVP.Model getModel();

    public abstract OfflinePlaylistsAdapter getOfflineAdapter(List<PlaylistVO> playlists);

    public abstract MyPlaylistsAdapter getOnlineAdapter(List<PlaylistVO> playlists);

    public void validateToolbarIcons() {
        // Hides toolbar icons only when the arguments carry "ITEM_TOOLBAR" and a uiCallback is
        // attached.
        if (getArguments() != null && getArguments().containsKey("ITEM_TOOLBAR")) {
            if (uiCallback != null) {
                uiCallback.hideToolbarIcons(5);
            }
        }
    }
}
