/*
 * Shows the full list of search results for one content category (albums, artists, playlists,
 * podcasts, radios, tracks or users) for a query passed in the fragment arguments. A presenter
 * built in onCreate loads the results and calls one of the show methods, each of which swaps a
 * freshly built adapter into the single RecyclerView and wires its clicks back to the presenter.
 * Download, playback and radio events from the event bus are turned into refreshes of whichever
 * adapter is currently attached, so each handler first checks the adapter's type. The bus
 * registration lives from onCreate to onDestroy, and the presenter is told whether destruction is
 * only a configuration change.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.AlbumAdapter;
import com.alrarix.adapters.ArtistAdapter;
import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.PlaylistAdapter;
import com.alrarix.adapters.RadioSearchAdapter;
import com.alrarix.adapters.SearchPodcastAdapter;
import com.alrarix.adapters.TrackAdapter;
import com.alrarix.adapters.UserSearchAdapter;
import com.alrarix.adapters.decorations.MarginDecoration;
import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewSearchDetailMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.mvp.models.NewSearchDetailModel;
import com.alrarix.presenter.NewSearchDetailPresenter;
import com.alrarix.utils.AlertZeroConfig;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;
import com.draralor.imk.events.UpdateRadioPlaying;
import com.draralor.imk.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class NewSearchDetailFragment extends AbstractFragment implements NewSearchDetailMVP.View {

    /**
     * Created in onCreate and never replaced, so it is non-null in every later lifecycle callback
     * and bus handler.
     */
    private NewSearchDetailMVP.Presenter presenter;
    private TextView txtSearchTerm;
    private RecyclerView recyclerView;

    /**
     * MAIN_ORDERED queues delivery on the main thread even when posted from it, so the
     * RecyclerView is only touched from the UI thread and after the poster has returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        onDownloadStateChange(event.getPhonogram_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        onDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload event) {
        onDownloadStateChange(event.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments are required: for example, a fragment created with no arguments keeps
        // type at -1 and query at null, and the check below throws before any presenter exists.
        int type = -1;
        if (getArguments() != null) {
            type = getArguments().getInt("type", -1);
        }

        String query = null;
        if (getArguments() != null) {
            query = getArguments().getString("query");
        }

        if (type == -1 || Util.isEmpty(query)) {
            throw new IllegalArgumentException("Empty search arguments");
        }

        NewSearchDetailModel model = new NewSearchDetailModel(getContext(), type, query);
        presenter = new NewSearchDetailPresenter(this, model);
        // Registering in onCreate rather than onViewCreated means bus events can arrive before the
        // view exists, which is why every handler null-checks recyclerView.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // The flag lets the presenter keep or drop its work depending on whether the activity is
        // only being recreated, such as on rotation, rather than finished.
        boolean isConfigChange = getActivity() != null && getActivity().isChangingConfigurations();
        presenter.onDestroy(isConfigChange);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The profile action comes from the activity's menu and may be absent, so it is hidden
        // only when found.
        MenuItem item = menu.findItem(R.id.action_profile);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (uiCallback != null) {
            // The real title is set here on resume, replacing the empty title set in
            // onViewCreated, and only while a UI callback host is attached.
            setTitle(mApaManager.getMetadata().getString("more_results_title"));
            uiCallback.showBackNavigation(true);
            uiCallback.hideToolbarIcons(7);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item decoration is added once per created view; the recycler is recreated with the
        // view, so decorations do not accumulate across view recreations.
        recyclerView.addItemDecoration(new MarginDecoration(getContext(),
            R.dimen.imu_normalSize_8dp,
            R.dimen.imu_normalSize_15dp,
            1));
        removeRecyclerItemAnimator(recyclerView);

        txtSearchTerm = rootView.findViewById(R.id.search_detail_title);
        setTitle("");
        // The search is started only after the recycler and title view are bound, because the
        // presenter answers through the show methods and setSearchTerm.
        presenter.onViewCreated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload event) {
        onDownloadStateChange(event.getId());
    }

    @Override
    public void setPlayingRadioId(String selectedRadioKey) {
        // Only a radio adapter knows about a playing station, so with any other result type this
        // call does nothing.
        if (recyclerView != null && recyclerView.getAdapter() instanceof RadioSearchAdapter) {
            ((RadioSearchAdapter) recyclerView.getAdapter()).setPlayingRadioId(selectedRadioKey);
        }
    }

    @Override
    public void showAlbumResults(List<AlbumVO> results, boolean shouldShowPlaylist, boolean isDownloaded) {
        MenuOptions options;
        // Downloaded results use the offline menu regardless of shouldShowPlaylist; the online
        // menu depends on that flag and on the orientation.
        if (isDownloaded) {
            options = MenuOptions.forOffline(isLandScape());
        } else {
            options = MenuOptions.getAlbumMenuOptions(shouldShowPlaylist, isLandScape());
        }

        AlbumAdapter adapter = new AlbumAdapter(results, options);
        adapter.setItemClickListener(presenter::onAlbumClick);
        adapter.setThreeDotClickListener(presenter::showAlbumMenu);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showArtistResults(List<ArtistVO> results) {
        MenuOptions artistMenuOptions = MenuOptions.getArtistMenuOptions(isLandScape());
        ArtistAdapter adapter = new ArtistAdapter(results, artistMenuOptions, true);
        adapter.setItemClickListener(presenter::onArtistClick);
        // The artist options dialog works offline only; online the three dots open the row's own
        // options, share and favourite.
        if (isOffline()) {
            adapter.setThreeDotClickListener(presenter::showArtistMenu);
        }
        adapter.setShareIconClickListener(presenter::onArtistShareClick);
        adapter.setFavoriteIconClickListener(presenter::onArtistFavoriteClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showDetailPodcast(Podcast podcast) {
        Bundle args = new Bundle();
        // The podcast is stored under the key returned by Podcast.getID(), which the podcast
        // detail screen is expected to read back.
        args.putParcelable(Podcast.getID(), podcast);
        args.putBoolean("cachePSort", true);
        navigateTo(RootNavigation.PODCAST_DETAIL, args);
    }

    @Override
    public void showPlaylistResults(List<PlaylistVO> results, boolean shouldShowPlaylist, boolean isDownloaded) {
        MenuOptions options;
        if (isDownloaded) {
            options = MenuOptions.forOffline(isLandScape());
        } else {
            options = MenuOptions.getPlaylistMenuOptions(shouldShowPlaylist, isLandScape());
        }

        // The playlist adapter also receives isDownloaded directly, on top of using it to pick the
        // menu options.
        PlaylistAdapter adapter = new PlaylistAdapter(results, options, isDownloaded);
        adapter.setItemClickListener(presenter::onPlaylistClick);
        adapter.setThreeDotClickListener(presenter::showPlaylistMenu);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showPodcastsResults(List<Podcast> podcast, boolean shouldShowPlaylist, boolean isDownloaded) {
        MenuOptions options = MenuOptions.getPodcastMenuOptions(isLandScape());
        SearchPodcastAdapter adapter = new SearchPodcastAdapter(podcast, options);
        adapter.setItemClickListener(presenter::onPodcastClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRadioResults(List<Radio> results) {
        // The presenter's onRadioBinded is handed to the adapter as a bind callback, so the
        // presenter hears about each radio row as it is bound.
        RadioSearchAdapter adapter = new RadioSearchAdapter(results, presenter::onRadioBinded);
        adapter.setItemClickListener(presenter::onRadioClick);
        adapter.setThreeDotClickListener(presenter::onRadioMenuClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTrackResults(List<TrackVO> results, boolean shouldShowPlaylist, boolean isDownloaded) {
        MenuOptions options;
        if (isDownloaded) {
            options = MenuOptions.forOffline(isLandScape());
        } else {
            options = MenuOptions.getTrackMenuOptions(shouldShowPlaylist, isLandScape());
        }

        TrackAdapter adapter = new TrackAdapter(results, options);
        adapter.setItemClickListener(presenter::onTrackClick);
        adapter.setThreeDotClickListener(presenter::showTrackMenu);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showUserResults(List<UserVO> results) {
        UserSearchAdapter adapter = new UserSearchAdapter(results);
        adapter.setItemClickListener(presenter::onUserClick);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload event) {
        onDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takeDown(TakeDownPhonogram event) {
        onDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Override
    public void updateArtist(ArtistVO artistVO) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof ArtistAdapter) {
            ((ArtistAdapter) recyclerView.getAdapter()).update(artistVO);
        }
    }

    @Override
    public void updateArtists() {
        if (recyclerView != null && recyclerView.getAdapter() instanceof ArtistAdapter) {
            // A full notifyDataSetChanged is used here, redrawing every artist row rather than the
            // single row handled by updateArtist.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void updateRadio(Radio statusRadio) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof RadioSearchAdapter) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_search_predictive_options_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_detail_new, container, false);
        return rootView;
    }

    @Override
    public void refreshSearch() {
        // Refreshing reruns the same entry point used when the view was first created, so the
        // presenter reloads and resets the adapter from scratch.
        presenter.onViewCreated();
    }

    @Override
    public void setSearchTerm(@NonNull String searchTerm) {
        txtSearchTerm.setText(searchTerm);
    }

    @Override
    public boolean shouldShowRoamingAlert(String itemId) {
        // The roaming check is delegated with the item id and requireContext(), which throws if
        // the fragment is not attached.
        return AlertZeroConfig.Companion.shouldShowRoamingAlert(itemId, requireContext());
    }

    @Override
    public void showPossiblePaymentAlert(@NonNull GenericCallback<Boolean> onSelectionCallback) {
        // The dialog is shown on the parent fragment manager under its class's simple name as the
        // tag, and the user's choice comes back through the given callback.
        RoamingDialog.Companion.newInstance("selectedRadioKey", onSelectionCallback)
            .show(getParentFragmentManager(), RoamingDialog.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay event) {
        // The numeric id from the play event is turned into a string so it can be compared with
        // radio keys; for example, an id of 42 becomes "42".
        setPlayingRadioId(String.valueOf(event.getPhonogram_id()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRadioPlaying(UpdateRadioPlaying event) {
        setPlayingRadioId(event.getRadioId());
    }

    /**
     * Album and playlist rows are all redrawn because their download state is not keyed by one
     * phonogram id, while the track adapter updates only the rows matching that id; any other
     * adapter type ignores the change.
     */
    private void onDownloadStateChange(int phonogramId) {
        if (recyclerView != null) {
            RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
            if (recyclerViewAdapter instanceof AlbumAdapter || recyclerViewAdapter instanceof PlaylistAdapter) {
                recyclerViewAdapter.notifyDataSetChanged();
            } else if (recyclerViewAdapter instanceof TrackAdapter) {
                ((TrackAdapter) recyclerViewAdapter).updateItemsByPhonogramId(phonogramId);
            }
        }
    }
}
