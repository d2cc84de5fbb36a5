/*
 * Shows one artist's tracks in a list and acts as the view side of a presenter pairing. onCreate
 * reads the required artist id, builds the model and presenter, and registers on the event bus.
 * onDestroy unregisters and tells the presenter whether the activity is only being recreated for a
 * configuration change. The presenter sends data back through showTracks, notifyTracksAdded and
 * the loading, blocked and playing setters. Row clicks and the bottom-of-list scroll listener send
 * user actions to the presenter, and bus events about downloads and playback refresh matching
 * rows. Methods that touch the adapter check it first (for null or for its type), so they do
 * nothing until showTracks installs one.
 */
package com.alrarix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.LoadingFooterNumberTrackAdapter;
import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.events.ArtistShuffleClickEvent;
import com.alrarix.events.FirstFreePlayCleared;
import com.alrarix.interfaces.mvp.ArtistTracksMVP;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.ArtistTracksModel;
import com.alrarix.presenter.ArtistTracksPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistTracksFragment extends ArtistFullScreenRecyclerFragment implements ArtistTracksMVP.View {

    // Presenter
    private ArtistTracksMVP.Presenter presenter;

    // Artist id
    private String artistId;

    /**
     * Scroll listener, notifies the presenter when the list can't scroll further down
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Runs on every scroll-state change, such as drag, settle or idle. When the list can no
        // longer scroll down, it reports the index of the adapter's last item: with 20 items it
        // passes 19. Several state changes at the bottom can report the same index more than once.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItem;

            // The adapter can be absent before showTracks runs, so the index is only computed when
            // one is attached.
            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter() != null) {
                lastVisibleItem = recyclerView.getAdapter().getItemCount() - 1;
                presenter.onTracksScrolledToBottom(lastVisibleItem);
            }
        }
    };

    /**
     * Returns a new {@link ArtistTracksFragment} instance and passes the arguments, if any, to it.
     *
     * @param args
     * @return ArtistTracksFragment instance
     */
    public static ArtistTracksFragment newInstance(Bundle args) {
        // The arguments must hold an "artistId" string, because onCreate throws without it.
        ArtistTracksFragment fragment = new ArtistTracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean comesFromDeeplink() {
        // Only an explicit true for "isPlayingDeepLink" counts. onDestroy removes the key from
        // this bundle, so the flag is not read from it again.
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("isPlayingDeepLink", false);
    }

    @Override
    public void notifyTracksAdded(int positionStart, int itemCount) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there are no arguments or the id is missing, creation fails with
        // IllegalArgumentException instead of continuing with a null id.
        artistId = getArguments() != null ? getArguments().getString("artistId") : null;
        if (artistId == null) throw new IllegalArgumentException("artistId argument not found");

        ArtistTracksModel artistTracksModel = new ArtistTracksModel(getContext(), artistId);
        // The presenter is created before bus registration, so a handler that calls the presenter
        // never finds it unset.
        presenter = new ArtistTracksPresenter(this, artistTracksModel);

        // Adds fragment to event bus
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Get view for recycler view (see parent fragment class for more details)
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // recyclerView was created by the parent's onCreateView above. A divider is added only
        // when the drawable resolves, so a missing resource leaves the list without dividers.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recyclerView);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.track_divider);
        if (null != divider) {
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (getArguments() != null) {
            // The deep-link flag is dropped here so comesFromDeeplink stops reporting it for this
            // bundle.
            getArguments().remove("isPlayingDeepLink");
        }
        // Remove fragment from event bus
        BusProvider.getInstance().unregister(this);

        // The fragment unregisters from the bus first, so no events reach it during teardown. The
        // presenter gets true when the activity is being recreated (for example on rotation),
        // which lets it tell that apart from a final exit.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has configured recyclerView, so the presenter can call
        // showTracks from here.
        presenter.onViewCreated();
    }

    @Override
    public void setPlayingPhonogram(int phonogram) {
        // Also called from startPlay, which can arrive while no view exists, hence the null check
        // on recyclerView.
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).setPlayingPhonogramId(phonogram);
        }
    }

    @Override
    public void setTracksLoading(boolean loading) {
        if (recyclerView.getAdapter() instanceof LoadingFooterNumberTrackAdapter) {
            ((LoadingFooterNumberTrackAdapter) recyclerView.getAdapter()).setLoading(loading);
        }
    }

    @Override
    public void showMoreOptionsDialog(@NonNull TrackVO trackVO) {
        if (getFragmentManager() != null) {
            // Tags the track with this artist before the options dialog opens. The dialog targets
            // this fragment with request code 107, so its result comes back here. Nothing happens
            // while no fragment manager is available.
            trackVO.setPlayListArtistId(artistId);

            TrackMoreOptionsDialogFragment trackMoreOptionsDialogFragment =
                    TrackMoreOptionsDialogFragment.newInstance(trackVO, false);
            trackMoreOptionsDialogFragment.setTargetFragment(this, 107);
            trackMoreOptionsDialogFragment.show(getFragmentManager(), TrackMoreOptionsDialogFragment.TAG);
        }
    }

    @Override
    public void setTrackListBlocked(boolean blocked) {
        // The blocked flag is passed to the adapter's setNewExperience.
        if (recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).setNewExperience(blocked);
        }
    }

    @Override
    public void showTracks(List<TrackVO> trackVOs, boolean trackListBlocked) {
        // Each call builds a fresh adapter whose menu depends on the blocked flag and on
        // orientation. All row icons call the presenter.
        MenuOptions menuOptions = MenuOptions.getTrackMenuOptions(trackListBlocked, isLandScape());

        LoadingFooterNumberTrackAdapter trackAdapter = new LoadingFooterNumberTrackAdapter(trackVOs, menuOptions);
        trackAdapter.setLayoutId(R.layout.number_track_item);
        trackAdapter.setItemClickListener(presenter::onTrackClick);
        trackAdapter.setPlayIconClickListener(presenter::onTrackPlayClick);
        trackAdapter.setDownloadIconClickListener(presenter::onTrackDownloadClick);
        trackAdapter.setAddIconClickListener(presenter::onTrackAddClick);
        trackAdapter.setShowMoreIconClickListener(presenter::onTrackShowMoreClick);
        recyclerView.setAdapter(trackAdapter);

        // Clearing first keeps repeated showTracks calls from stacking copies of the listener,
        // which would report the bottom several times.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Listens for FinishDownload event and forwards it to onPhonogramDownloadStateChange
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        // MAIN_ORDERED handlers are always queued on the main thread, even when the event is
        // posted there.
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    /**
     * Listens for takedownPhonogram event and forwards it to onPhonogramDownloadStateChange
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takedownPhonogram(TakeDownPhonogram event) {
        // MAIN handlers run immediately when the event is posted on the main thread; otherwise
        // they are queued on it.
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    /**
     * Listens for queueDownload event and forwards it to onPhonogramDownloadStateChange
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    /**
     * Listens for startDownload event and forwards it to onPhonogramDownloadStateChange
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    /**
     * Listens for deleteDownload event and forwards it to onPhonogramDownloadStateChange
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        // DeletePhonogram and QueueDownload/FreeDownload give the id as a plain int, not as a
        // boxed value.
        onPhonogramDownloadStateChange(event.getPhonogram_id());
    }

    /**
     * Listens for freeDownlad event and forwards it to onPhonogramDownloadStateChange
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    /**
     * Listens for startPlay event and forwards it to setPlayingPhonogram
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay event) {
        setPlayingPhonogram(event.getPhonogram_id());
    }

    /**
     * Listens for shuffleClickEvent and forwards it to presenter.onShuffleClickEvent
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void shuffleClick(ArtistShuffleClickEvent shuffleClickEvent) {
        presenter.onShuffleClickEvent(shuffleClickEvent.getArtistId());
    }

    /**
     * Listens for FirstFreePlayCleared event and forwards it to presenter.onFirstFreePlayCleared
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstFreePlayCleared(FirstFreePlayCleared event) {
        presenter.onFirstFreePlayCleared();
    }

    /**
     * Updates item's download state
     *
     * @param phonogramId The phonogram id whose download state has changed
     */
    private void onPhonogramDownloadStateChange(int phonogramId) {
        // The adapter refreshes the rows whose phonogram id matches. Events that arrive without a
        // view or before a track adapter exists are ignored.
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).updateItemsByPhonogramId(phonogramId);
        }
    }
}
