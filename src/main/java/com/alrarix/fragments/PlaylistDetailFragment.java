/*
 * Shows one playlist through a presenter that drives the screen. onCreate reads the required plId
 * and the optional type, builds the model and presenter and registers on the bus. onCreateView
 * finds the views and routes every button to the presenter, onViewCreated starts the presenter,
 * and onResume shows back navigation before telling the presenter. The presenter then fills the
 * screen through the setters and showTrackList. Download bus events refresh the affected track row
 * and then let the presenter recompute the playlist's download state; StartPlay marks the playing
 * row. The isPlaylistDeepLink argument is read once by comesFromDeeplink and also cleared in
 * onDestroy.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.MenuOptionsAbstractAdapter;
import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.components.ButtonFollow;
import com.alrarix.events.FirstFreePlayCleared;
import com.alrarix.interfaces.mvp.PlaylistDetailMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.PlaylistDetailModel;
import com.alrarix.presenter.PlaylistDetailPresenter;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.AnimatedLinearLayout;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.view.EditPlaylistFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadStateUtils;

/**
 * UI layer for the playlist detail view (state PLAYLIST_DETAIL, arguments plId and type): cover,
 * tracks, follow or edit, play, shuffle, download, share and the playlist's options.
 *
 * @see com.alrarix.mvp.models.PlaylistDetailModel for the model layer
 */
public class PlaylistDetailFragment extends AbstractFragment implements PlaylistDetailMVP.View {

    private RecyclerView recyclerView;
    private ImageView cover;
    private ButtonFollow btnFollow;
    private View btnEdit;
    private AnimatedLinearLayout btnShuffle;
    private View btnPlay;
    private DownloadIconView btnDownload;
    private TextView txtDownloadState;
    private View btnShare;
    private View barControls;
    private TextView txtEmpty;
    private PlaylistDetailMVP.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        String playlistId = arguments != null ? arguments.getString("plId") : null;
        // Missing arguments or a missing plId throw. getString returns null for a value that is
        // not a String, so a plId stored with putInt also throws here.
        if (playlistId == null) {
            throw new IllegalArgumentException("plId not found in arguments");
        }
        // type is 0 when absent.
        PlaylistDetailModel model = new PlaylistDetailModel(getContext(), playlistId, arguments.getInt("type", 0));
        presenter = new PlaylistDetailPresenter(this, model);
        // Registered after the presenter exists, so any event that arrives finds it.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playlist_detail, container, false);

        recyclerView = rootView.findViewById(R.id.recycler);
        // Every other view is found here too, so the presenter's callbacks from onViewCreated have
        // their targets.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recyclerView);

        cover = rootView.findViewById(R.id.img_playlist_cover);
        barControls = rootView.findViewById(R.id.bar_controls);
        txtEmpty = rootView.findViewById(R.id.txt_empty_playlist);

        btnFollow = rootView.findViewById(R.id.btn_follow);
        // ButtonFollow flips its state on a tap: it is set back, so that the state shown changes
        // only when the presenter passes on the server's answer.
        btnFollow.setOnClickListener(view -> {
            btnFollow.setFollowing(!btnFollow.isFollowing());
            presenter.onFollowClick();
        });

        btnEdit = rootView.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(view -> presenter.onEditPlaylistClick());

        btnShuffle = rootView.findViewById(R.id.btn_shuffle);
        btnShuffle.setOnClickListener(view -> presenter.onShuffleClick());

        btnPlay = rootView.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(view -> presenter.onPlayClick());

        btnDownload = rootView.findViewById(R.id.btn_download);
        txtDownloadState = rootView.findViewById(R.id.txt_download_state);
        // Each download-icon state passes its own code: download 0, delete 1, queued 2,
        // downloading 3, incomplete 4.
        btnDownload.setDownloadClick(view -> presenter.onDownloadPlaylistClick(0));
        btnDownload.setDeleteClick(view -> presenter.onDownloadPlaylistClick(1));
        btnDownload.setQueuedClick(view -> presenter.onDownloadPlaylistClick(2));
        btnDownload.setDownloadingClick(view -> presenter.onDownloadPlaylistClick(3));
        btnDownload.setIncompleteClick(view -> presenter.onDownloadPlaylistClick(4));

        btnShare = rootView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(view -> presenter.onShareClick());

        // The options button has no field; only its tap is routed.
        rootView.findViewById(R.id.btn_more_options).setOnClickListener(view -> presenter.onPlaylistShoreMoreClick());

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
        }
        // Called after back navigation is shown, on every resume.
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        if (getArguments() != null) {
            // Once removed, comesFromDeeplink returns false for anything that reads these
            // arguments later.
            getArguments().remove("isPlaylistDeepLink");
        }
        BusProvider.getInstance().unregister(this);
        // True only when the activity is being recreated for a configuration change.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    /**
     * With a null id the row lookup gets -1, and the presenter is still told to recompute the
     * playlist's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        // A podcast episode's event has no phonogram id.
        onTrackDownloadStateChange(event.getPhonogramId() != null ? event.getPhonogramId().intValue() : -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        onTrackDownloadStateChange(event.getPhonogram_id());
    }

    /**
     * QueueDownload carries its id through getId, not a phonogram-id getter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload event) {
        onTrackDownloadStateChange(event.getId());
    }

    /**
     * Same null handling as finishDownload: -1 for the row, and the presenter is still called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload event) {
        onTrackDownloadStateChange(event.getPhonogramId() != null ? event.getPhonogramId().intValue() : -1);
    }

    /** A queued, downloading, stored or removed track: its row and the playlist's download state follow, as on the album page. */
    private void onTrackDownloadStateChange(int phonogramId) {
        // Before showTrackList sets a NumberTrackAdapter no row is redrawn, but the presenter
        // below is told in every case.
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).updateItemsByPhonogramId(phonogramId);
        }
        presenter.onDownloadStateChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstFreePlayCleared(FirstFreePlayCleared event) {
        presenter.onFirstFreePlayCleared();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay startPlay) {
        // Marks the row whose phonogram started playing; before an adapter exists nothing happens.
        setPlayingPhonogram(startPlay.getPhonogram_id());
    }

    @Override
    public void setPlaylistTitle(String title) {
        setTitle(title);
    }

    /**
     * The first of the covers stands for the playlist.
     */
    @Override
    public void setPlaylistCovers(List<String> covers) {
        // An empty list throws IndexOutOfBoundsException; a null first entry leaves the current
        // cover.
        setPlaylistMainCover(covers.get(0));
    }

    @Override
    public void setPlaylistDownloadState(int state) {
        // One state value drives both the icon, through its status code, and the text below it,
        // through its label.
        btnDownload.setState(DownloadStateUtils.toStatusCode(state));
        txtDownloadState.setText(DownloadStateUtils.getStateLabel(state));
    }

    @Override
    public void setIdentifiedSongsCover() {
        cover.setImageResource(R.drawable.ic_place_holder_playlists);
    }

    @Override
    public void setPlaylistMainCover(String cover) {
        // A null cover leaves whatever image the view already shows.
        if (cover != null) {
            ImageManager.getInstance().setImage(ImageManager.getImageUrl(cover), this.cover);
        }
    }

    @Override
    public void showTrackList(List<TrackVO> items, MenuOptions menuOptions) {
        // Each call replaces the adapter, so later row updates and the playing marker go to the
        // new one. Every row action goes to a presenter method.
        MenuOptionsAbstractAdapter<TrackVO, ?> adapter = new NumberTrackAdapter(items, menuOptions);
        adapter.setItemClickListener(presenter::onItemClick);
        adapter.setPlayIconClickListener(presenter::onPlayItemClick);
        adapter.setDownloadIconClickListener(presenter::onDownloadItemClick);
        adapter.setAddIconClickListener(presenter::onAddToPlaylistItemClick);
        adapter.setShowMoreIconClickListener(presenter::onShowMoreItemClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setFollowingVisible(boolean visible) {
        btnFollow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFollowing(boolean following) {
        btnFollow.setFollowing(following);
    }

    @Override
    public void setDownloadVisible(boolean visible) {
        btnDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This screen has no music-id action in this tree, so there is nothing to show.
     */
    @Override
    public void setMusicIdMenuOptionVisible(boolean visible) {
    }

    @Override
    public void setEditMenuOptionVisible(boolean visible) {
        btnEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This screen has no search action in this tree, so there is nothing to hide.
     */
    @Override
    public void setSearchMenuOptionVisible(boolean visible) {
    }

    @Override
    public void setEmptyPlaylistViewVisible(boolean visible) {
        // The text is set on every call, including when the view is being hidden.
        txtEmpty.setText(ApaManager.getInstance().getMetadata().getString("empty_list_new"));
        txtEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayingPhonogram(int id) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).setPlayingPhonogramId(id);
        }
    }

    @Override
    public void setPlayVisible(boolean visible) {
        btnPlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareVisible(boolean visible) {
        btnShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBarControlsVisible(boolean visible) {
        barControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTrackListBlocked(boolean visible) {
        // Does nothing until showTrackList has set a NumberTrackAdapter.
        if (recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            ((NumberTrackAdapter) recyclerView.getAdapter()).setNewExperience(visible);
        }
    }

    @Override
    public void setEmptyIdentifiedSongsViewVisible(boolean visible) {
        // The same text and view as the empty-playlist state.
        txtEmpty.setText(ApaManager.getInstance().getMetadata().getString("empty_list_new"));
        txtEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToolbarIcons(boolean visible) {
        if (uiCallback != null) {
            uiCallback.showToolbarIcons(visible);
        }
    }

    @Override
    public void doShouffleButtonAnimation() {
        btnShuffle.animateView();
    }

    /**
     * Following, sharing and adding ask for complete data, with the following-lists message.
     */
    @Override
    public boolean userHasCompleteDataWithDialog() {
        return UserUtils.userHasCompleteDataWithDialog(this, 4);
    }

    @Override
    public void showEditPlaylistScreen(PlaylistVO playlist) {
        Bundle bundle = new Bundle();
        // The id goes in as a String under plId, the same key and type this fragment requires in
        // onCreate.
        bundle.putString("plId", String.valueOf(playlist.getId()));
        bundle.putString("plTitle", playlist.getTitle());
        bundle.putBoolean("isRemovable", playlist.isRemovable());
        EditPlaylistFragment fragment = new EditPlaylistFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public boolean comesFromDeeplink() {
        boolean isDeepLink = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag is removed as it is read, so only the first call returns true: with
            // isPlaylistDeepLink true, the first call gives true and every later call gives false.
            isDeepLink = bundle.getBoolean("isPlaylistDeepLink", false);
            bundle.remove("isPlaylistDeepLink");
        }
        return isDeepLink;
    }
}
