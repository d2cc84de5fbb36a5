/*
 * Shows an album's cover, action buttons and numbered track list, and sends each user action to an
 * AlbumDetailPresenter. onCreate builds the presenter from the required "albumId" argument and an
 * optional preloaded "albumTracks" list. The presenter then drives the screen back through the
 * setters and showTrackList. The fragment is registered on the event bus from onCreate to
 * onDestroy. Each download event refreshes the affected rows at once, and after a 500 ms debounce
 * tells the presenter once to refresh album-level state. Deep link flags and the phonogram id are
 * read from the arguments and cleared in onDestroy.
 */
package com.alrarix.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.AlbumNumberTrackAdapter;
import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.MenuOptionsAbstractAdapter;
import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.adapters.decorations.StickyHeaderTextDecoration;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.events.FirstFreePlayCleared;
import com.alrarix.interfaces.mvp.AlbumDetailMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.AlbumDetailModel;
import com.alrarix.presenter.AlbumDetailPresenter;
import com.alrarix.utils.AlbumVolumeNumberHeaderCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.draralor.imk.R;
import com.draralor.imk.customviews.AnimatedLinearLayout;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadStateUtils;

/**
 * UI layer for the album detail view.
 *
 * @see com.alrarix.mvp.models.AlbumDetailModel for the model layer
 */
public class AlbumDetailFragment extends AbstractFragment implements AlbumDetailMVP.View {

    /**
     * Set in onCreateView. setTrackListBlocked uses it without a null check, so the presenter must
     * not call that before the view exists.
     */
    private RecyclerView recyclerView;
    private ImageView cover;
    private ImageView btnFav;
    private AnimatedLinearLayout btnShuffle;
    private View btnPlay;
    private DownloadIconView btnDownload;
    private View btnShare;
    private View btnAdd;
    private AlbumDetailMVP.Presenter presenter;
    /**
     * Id of the most recent phonogram whose download state changed; -1 until the first event. The
     * debounce compares against it.
     */
    private int lastPhonogramDownloadState = -1;
    /**
     * Created lazily on the first state change, then cancelled and dropped in onDestroy.
     * java.util.Timer runs its tasks on its own background thread, so
     * presenter.onDownloadStateChange is called off the main thread.
     */
    private Timer downloadStateTimer;

    /**
     * Relinks a more-options dialog that the fragment manager already holds under its tag, so it
     * again targets this fragment with request code 17.
     */
    private void findMoreOptionsDialogFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(AlbumMoreOptionsDialogFragment.TAG);
            if (fragment != null) {
                fragment.setTargetFragment(this, 17);
            }
        }
    }

    /**
     * Make sure to update the UI with the new download state showing that animation or icon properly
     *
     * @param phonogramId ID of the phonogram with the state changed
     */
    private void onPhonogramDownloadStateChange(int phonogramId) {

        // Update this phonogram
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).updateItemsByPhonogramId(phonogramId);
        }

        // Debounce trace: events for ids 5 then 7 within 500 ms schedule two tasks. The task for 5
        // sees 7 and does nothing, and the task for 7 calls the presenter once. Two events for the
        // same id both pass the check.
        lastPhonogramDownloadState = phonogramId;
        // Wait 500 milliseconds to check if the last download state received is the same than latest
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (lastPhonogramDownloadState == phonogramId) {
                    presenter.onDownloadStateChange();
                }
            }
        };

        // One timer is reused for all debounce tasks instead of one thread per event.
        if (downloadStateTimer == null) {
            downloadStateTimer = new Timer();
        }
        downloadStateTimer.schedule(task, 500);
    }

    @Override
    public boolean comesFromDeeplink() {
        // Reads the flag and removes it from the arguments, so only the first call can return
        // true.
        boolean isDeepLink = false;
        Bundle bundle = getArguments();

        if (bundle != null) {
            isDeepLink = bundle.getBoolean("isPlaylistDeepLink", false);
            bundle.remove("isPlaylistDeepLink");
        }
        return isDeepLink;
    }

    /**
     * MAIN_ORDERED delivers on the main thread, so row updates in onPhonogramDownloadStateChange
     * touch views safely from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogram_id());
    }

    @Override
    public void doShuffleButtonAnimation() {
        btnShuffle.animateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    /**
     * Free play has been cleared
     *
     * @param event cleard plays
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstFreePlayCleared(FirstFreePlayCleared event) {
        presenter.onFirstFreePlayCleared();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    @Override
    @Nullable
    public String getDeeplinkPhonogramId() {
        // Unlike comesFromDeeplink, this is not consumed on read; it is removed in onDestroy.
        return getArguments() != null ? getArguments().getString("phonogramId") : null;
    }

    @Override
    public boolean isSongFromDeeplink() {
        // Read without removal, so every call returns the same value for these arguments.
        boolean isSongFromDeepLink = false;
        if (getArguments() != null) {
            isSongFromDeepLink = getArguments().getBoolean("isDeeplinkSong", false);
        }

        return isSongFromDeepLink;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        String albumId = arguments != null ? arguments.getString("albumId") : null;
        // albumId is required; without it creation fails with IllegalArgumentException before the
        // presenter exists.
        if (albumId != null) {
            List<TrackVO> preloadedAlbumTracks = null;
            try {
                // Any exception while reading the tracks is logged, and the model then receives
                // null instead of a preloaded list.
                preloadedAlbumTracks = (List<TrackVO>) arguments.getSerializable("albumTracks");
            } catch (Exception e) {
                GeneralLog.e(e);
            }
            setHasOptionsMenu(true);

            // Reconnects a restored dialog before the presenter is built, so its results target
            // this fragment again.
            findMoreOptionsDialogFragment();

            // Create model and presenter's data layer
            // Save the model in the presenter
            AlbumDetailModel model = new AlbumDetailModel(getContext(), albumId, preloadedAlbumTracks);
            presenter = new AlbumDetailPresenter(this, model);

            // Paired with unregister in onDestroy, so events arrive for the fragment's whole
            // lifetime, even while the view is being rebuilt.
            BusProvider.getInstance().register(this);

        } else {
            throw new IllegalArgumentException("albumId not found in arguments");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // 1. Create view (inflate layout)
        rootView = inflater.inflate(R.layout.album_detail, container, false);

        // 2. Get app bar layout and remove its outline
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        // A null outline provider removes the app bar's elevation shadow.
        appBarLayout.setOutlineProvider(null); // Initialize without borders

        // 3. Create recycler view and set up layout manager
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        removeRecyclerItemAnimator(recyclerView);

        // 4. Get common views
        cover = (ImageView) rootView.findViewById(R.id.img_album_cover);
        btnFav = (ImageView) rootView.findViewById(R.id.btn_fav);
        btnFav.setOnClickListener(view -> {
            presenter.onFavoriteClick();
        });

        btnShuffle = (AnimatedLinearLayout) rootView.findViewById(R.id.btn_shuffle);
        btnShuffle.setOnClickListener(view -> {
            presenter.onShuffleClick();
        });

        btnPlay = rootView.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(view -> {
            presenter.onPlayClick();
        });

        btnDownload = (DownloadIconView) rootView.findViewById(R.id.btn_download);
        // Each DownloadIconView state click maps to a code for the presenter: download 0, delete
        // 1, queued 2, downloading 3, incomplete 4.
        btnDownload.setDeleteClick(view -> presenter.onDownloadAlbumClick(1));
        btnDownload.setDownloadingClick(view -> presenter.onDownloadAlbumClick(3));
        btnDownload.setIncompleteClick(view -> presenter.onDownloadAlbumClick(4));
        btnDownload.setDownloadClick(view -> presenter.onDownloadAlbumClick(0));
        btnDownload.setQueuedClick(view -> presenter.onDownloadAlbumClick(2));

        btnShare = rootView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(view -> {
            presenter.onShareClick();
        });

        btnAdd = rootView.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(view -> {
            presenter.onAddClick();
        });

        rootView.findViewById(R.id.btn_more_options).setOnClickListener(view -> {
            presenter.onAlbumShowMoreClick();
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removing these keys keeps the deep link from being handled again if the same arguments
        // are reused.
        if (getArguments() != null) {
            getArguments().remove("isPlaylistDeepLink");
            getArguments().remove("phonogramId");
        }
        BusProvider.getInstance().unregister(this);
        // Cancelling drops pending debounce tasks, so the presenter is not called after destroy.
        if (downloadStateTimer != null) {
            downloadStateTimer.cancel();
            downloadStateTimer = null;
        }
        // Tells the presenter whether the activity is being recreated for a configuration change.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.showToolbarIcons();

            // After showing all toolbar icons, offline mode hides those selected by code 2.
            if (isOffline()) {
                uiCallback.hideToolbarIcons(2);
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get data when we have everything ready
        presenter.onViewCreated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    @Override
    public void setAddToPlaylistVisible(boolean visible) {
        btnAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAlbumCover(String cover) {
        // Turns the cover path into a full image URL before ImageManager loads it into the image
        // view.
        String coverUrl = ImageManager.getImageUrl(cover);
        ImageManager.getInstance().setImage(coverUrl, this.cover);
    }

    @Override
    public void setAlbumDownloadState(int state) {
        // The presenter's state is converted to DownloadIconView's status code by
        // DownloadStateUtils.
        btnDownload.setState(DownloadStateUtils.toStatusCode(state));
    }

    @Override
    public void setAlbumTitle(String title) {
        setTitle(title);
    }

    @Override
    public void setDownloadVisible(boolean visible) {
        btnDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFavorite(boolean favorite) {
        btnFav.setSelected(favorite);
    }

    @Override
    public void setFavoriteVisible(boolean visible) {
        btnFav.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayVisible(boolean visible) {
        btnPlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayingPhonogram(int phonogramId) {
        // Does nothing until showTrackList has set a NumberTrackAdapter.
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).setPlayingPhonogramId(phonogramId);
        }
    }

    @Override
    public void setShareVisible(boolean visible) {
        btnShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTrackListBlocked(boolean blocked) {
        if (recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).setNewExperience(blocked);
        }
    }

    @Override
    public void showMoreOptionsDialog(@NonNull AlbumVO album) {
        if (getFragmentManager() != null) {
            // The delete listener is set only on this new instance; findMoreOptionsDialogFragment
            // restores just the target.
            AlbumMoreOptionsDialogFragment fragment = AlbumMoreOptionsDialogFragment.newInstance(album);
            fragment.setDeleteAlbumListener(presenter::onDeleteAlbumFromDownloads);
            fragment.setTargetFragment(this, 17);
            fragment.show(getFragmentManager(), AlbumMoreOptionsDialogFragment.TAG);
        }
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callback, DialogCustom.CallbackDialogCancel dialogCallbackCancel) {
        if (getActivity() != null) {
            DialogCustom.getErrorConnectionDialog(getActivity(), callback, dialogCallbackCancel).show();
        }
    }

    @Override
    public void showTrackList(List<TrackVO> list, MenuOptions menuOptions) {

        // In landscape the row menu options stay visible all the time.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuOptions.setAlwaysVisible(true);
        }
        MenuOptionsAbstractAdapter<TrackVO, ?> adapter = new AlbumNumberTrackAdapter(list, menuOptions);
        adapter.setItemClickListener(presenter::onItemClick);
        adapter.setPlayIconClickListener(presenter::onPlayItemClick);
        adapter.setDownloadIconClickListener(presenter::onDownloadItemClick);
        adapter.setAddIconClickListener(presenter::onAddToPlaylistItemClick);
        adapter.setShowMoreIconClickListener(presenter::onShowMoreItemClick);

        // Add separator per volumeNumber (center text)
        final StickyHeaderTextDecoration sectionItemDecoration = new StickyHeaderTextDecoration(
                R.layout.album_volume_header,
                R.id.title,
                getResources().getDimensionPixelSize(R.dimen.album_volume_header_height),
                new AlbumVolumeNumberHeaderCallback(list)
        );
        recyclerView.addItemDecoration(sectionItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    /**
     * A track is playing. Show play icon animating it.
     *
     * @param startPlay data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay startPlay) {
        // Delivered on the main thread, so the adapter's playing marker changes from the UI
        // thread.
        setPlayingPhonogram(startPlay.getPhonogram_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takedownPhonogram(TakeDownPhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

}
