/*
 * Shows the user's favourite tracks in a numbered list with shuffle and download-all controls, and
 * leaves every decision to a presenter built in onCreate. User actions on the buttons and on each
 * row go to the presenter. The presenter answers through the View methods here: the track list
 * with its row options, the download icon state, whether the controls show, and a no-results line.
 * The fragment is registered on the event bus from onCreate to onDestroy, so both its own event
 * handler and the inherited play handler receive events.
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

import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.events.FirstFreePlayCleared;
import com.alrarix.interfaces.mvp.MyFavoriteSongsMVP;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.MyFavoriteSongsModel;
import com.alrarix.presenter.MyFavoriteSongsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.AnimatedLinearLayout;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.events.BusProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadStateUtils;

/**
 * UI layer for the liked songs (state MY_FAVORITE_SONGS): the user's favourite tracks, shuffle
 * and download-all.
 */
public class MyFavoriteSongsFragment extends AbstractTrackListFragment implements MyFavoriteSongsMVP.View {

    private View controls;
    private AnimatedLinearLayout btnShuffle;
    private DownloadIconView btnDownload;
    private TextView txtNoResults;
    private MyFavoriteSongsMVP.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, since the click listeners set up in onCreateView and the
        // call in onViewCreated all use it.
        presenter = new MyFavoriteSongsPresenter(this, new MyFavoriteSongsModel(getContext()));
        // Registering this object also subscribes the inherited startPlay handler, which marks the
        // playing track in the adapter.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_favorite_songs, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The recycler and its layout manager are ready before onViewCreated, where the presenter
        // may already call showTracks and attach an adapter.
        removeRecyclerItemAnimator(recyclerView);
        controls = rootView.findViewById(R.id.lnt_controls);
        txtNoResults = rootView.findViewById(R.id.no_result);

        btnShuffle = rootView.findViewById(R.id.btn_shuffle);
        btnShuffle.setOnClickListener(view -> presenter.onShuffleButtonClick());

        btnDownload = rootView.findViewById(R.id.btn_download);
        // Each download-icon state passes its own code: download 0, delete 1, queued 2,
        // downloading 3, incomplete 4.
        btnDownload.setDownloadClick(view -> presenter.onDownloadButtonClick(0));
        btnDownload.setDeleteClick(view -> presenter.onDownloadButtonClick(1));
        btnDownload.setQueuedClick(view -> presenter.onDownloadButtonClick(2));
        btnDownload.setDownloadingClick(view -> presenter.onDownloadButtonClick(3));
        btnDownload.setIncompleteClick(view -> presenter.onDownloadButtonClick(4));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getApaText("my_favorite_songs"));
        // The view is fully built by now, so the presenter can call any View method from here.
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            // uiCallback may be null, and then the back arrow is left as it is.
            uiCallback.showBackNavigation(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the presenter is told to stop, so no bus event reaches a presenter
        // that has been torn down.
        BusProvider.getInstance().unregister(this);
        // Passes whether the activity is only being recreated, as on rotation, so the presenter
        // can tell a configuration change from leaving the screen.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstFreePlayCleared(FirstFreePlayCleared event) {
        presenter.onFirstFreePlayCleared();
    }

    private String getApaText(String key) {
        return com.alrarix.managers.ApaManager.getInstance().getMetadata().getString(key);
    }

    /**
     * The presenter passes whether the user has the new free experience and whether the app is
     * offline; the row actions follow them.
     */
    @Override
    public void showTracks(List<TrackVO> tracks, boolean isNewFreeExperience, boolean isOffline) {
        // Offline wins over the new free experience: offline true with free true still gives
        // forOffline, and only when both are false are the default options used.
        MenuOptions menuOptions = isOffline ? MenuOptions.forOffline()
                : isNewFreeExperience ? MenuOptions.forNewFreeExperienceUsers() : MenuOptions.getDefault();
        // A new adapter replaces any earlier one on each call, so the inherited getAdapter helpers
        // act on the latest list.
        NumberTrackAdapter adapter = new NumberTrackAdapter(tracks, menuOptions);
        adapter.setItemClickListener(presenter::onTrackClick);
        adapter.setPlayIconClickListener(presenter::onTrackPlayClick);
        adapter.setAddIconClickListener(presenter::onTrackAddClick);
        adapter.setShowMoreIconClickListener(presenter::onTrackShowMoreClick);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setDownloadButtonState(int state) {
        btnDownload.setState(DownloadStateUtils.toStatusCode(state));
    }

    @Override
    public void setControlsLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden controls take no space.
        controls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doShuffleButtonAnimation() {
        btnShuffle.animateView();
    }

    /**
     * A null text hides the line.
     */
    @Override
    public void setNoResultsText(String text) {
        txtNoResults.setText(text);
        txtNoResults.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * No list options sheet for liked songs exists in this tree, so there is nothing to open.
     */
    @Override
    public void showMoreOptionsDialog() {
    }
}
