/*
 * Shows a paged list of one artist's tracks and keeps each row's download and playing state
 * current. onCreate reads the required artistId and artistName (plus an optional serialized track
 * list), builds the model and presenter, and registers on the event bus. The presenter calls back
 * into showTracks, notifyTracksAdded and setTracksLoading, and the scroll listener asks it for
 * more once the list can't scroll further down. Download and playback bus events are routed to the
 * adapter, and onDestroy unregisters and tells the presenter whether a configuration change is
 * under way.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.NumberCoverTrackAdapter;
import com.alrarix.adapters.decorations.OffsetDecoration;
import com.alrarix.interfaces.mvp.NewArtistTracksMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.NewArtistTracksModel;
import com.alrarix.presenter.NewArtistTracksPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewArtistTracksFragment extends RecoverStateRecyclerViewFragment implements NewArtistTracksMVP.View {

    private RecyclerView recyclerView;
    private NewArtistTracksMVP.Presenter presenter;

    /**
     * Fires on every scroll-state change while the list can no longer scroll down (direction 1),
     * so one visit to the bottom can trigger more than one call, such as a drag and then the
     * settle to idle.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter() != null) {
                // Passes the last adapter index: with 20 items the presenter receives 19.
                presenter.onScrolledToBottom(recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String artistId = null;
        String artistName = null;
        List<TrackVO> tracks = null;
        if (getArguments() != null) {
            artistId = getArguments().getString("artistId");
            artistName = getArguments().getString("artistName");
            Serializable serializable = getArguments().getSerializable("tracks");
            // A missing value or one that isn't a List leaves tracks null, which the model then
            // receives; the element type is not checked by this cast.
            tracks = serializable instanceof List ? (List<TrackVO>) serializable : null;
        }
        // Throws when either value is missing, including when there are no arguments at all, so
        // the presenter is never built without an artist.
        if (artistId == null || artistName == null) {
            throw new IllegalArgumentException("No artistId found in arguments");
        }
        NewArtistTracksModel model = new NewArtistTracksModel(getContext(), artistId, artistName, tracks);
        presenter = new NewArtistTracksPresenter(this, model);
        // Registering here rather than in onCreateView means events can arrive before the view
        // exists, which is why the bus handlers check recyclerView for null.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reecycler_full_screen_gradient, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        removeRecyclerItemAnimator(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = new OffsetDecoration(getContext(),
                R.dimen.imu_normalSize_0dp,
                R.dimen.imu_normalSize_0dp,
                R.dimen.imu_normalSize_0dp,
                R.dimen.imu_normalSize_10dp);
        recyclerView.addItemDecoration(itemDecoration);
        return view;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // False when the fragment has no activity, so a detached fragment is treated as a final
        // destroy.
        boolean changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
        presenter.onDestroy(changingConfigurations);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.hideToolbarIcons(0);
            // The title text comes from the metadata key "top_songs", not from an Android string
            // resource.
            uiCallback.setToolbarTitle(ApaManager.getInstance().getMetadata().getString("top_songs"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is called only after the RecyclerView exists, because its callbacks such
        // as showTracks use recyclerView directly.
        presenter.onViewCreated();
    }

    @Override
    public void showTracks(List<TrackVO> tracks) {
        // Each call builds a new adapter, and the click listeners forward the track, the list and
        // the position straight to the presenter.
        NumberCoverTrackAdapter adapter = new NumberCoverTrackAdapter(tracks);
        adapter.setClickListener(presenter::onTrackClick);
        adapter.setThreeDotClickListener(presenter::showTrackMenu);
        recyclerView.setAdapter(adapter);
        // Clearing first keeps this listener attached once even when showTracks runs again, but it
        // also removes any other scroll listeners on the list.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(onScrollListener);
        // Runs after the adapter is set so there are rows to return to.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void notifyTracksAdded(int start, int count) {
        // Only signals the insertion; the new rows must already be in the data the adapter reads,
        // or the item count will not match.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRangeInserted(start, count);
        }
    }

    @Override
    public void setTracksLoading(boolean loading) {
        if (recyclerView.getAdapter() instanceof NumberCoverTrackAdapter) {
            ((NumberCoverTrackAdapter) recyclerView.getAdapter()).setLoading(loading);
        }
    }

    @Override
    public void setPlayingPhonogram(int phonogramId) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberCoverTrackAdapter) {
            ((NumberCoverTrackAdapter) recyclerView.getAdapter()).setPlayingPhonogram(phonogramId);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * MAIN delivers right away when the event is posted on the main thread, unlike the
     * MAIN_ORDERED handlers below, which are always queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takeDown(TakeDownPhonogram takeDown) {
        // intValue() throws if the event carries a null id.
        onPhonogramDownloadStateChange(takeDown.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram deletion) {
        onPhonogramDownloadStateChange(deletion.getPhonogram_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload download) {
        onPhonogramDownloadStateChange(download.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload start) {
        onPhonogramDownloadStateChange(start.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload finish) {
        onPhonogramDownloadStateChange(finish.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload downloadFree) {
        onPhonogramDownloadStateChange(downloadFree.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay play) {
        setPlayingPhonogram(play.getPhonogram_id());
    }

    /**
     * The null checks let bus events that arrive before the view is created, or after the adapter
     * is replaced by another type, pass without effect.
     */
    private void onPhonogramDownloadStateChange(int phonogramId) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberCoverTrackAdapter) {
            NumberCoverTrackAdapter adapter = ((NumberCoverTrackAdapter) recyclerView.getAdapter());
            adapter.updateItemsByPhonogramId(phonogramId);
        }
    }
}
