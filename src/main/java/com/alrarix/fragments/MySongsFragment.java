/*
 * Shows the user's songs through a presenter. onCreate builds the presenter and registers on the
 * bus, and onCreateView finds every view and wires shuffle, download and refresh to the presenter.
 * onViewCreated sets the title and starts the presenter, which calls back through the setters to
 * show tracks, loading, the empty text, the header and the download state. showTracks either
 * builds a new adapter whose row taps go to the presenter or redraws the current one. A
 * FirstFreePlayCleared event is passed on to the presenter.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.events.FirstFreePlayCleared;
import com.alrarix.interfaces.mvp.MySongsMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.MySongsModel;
import com.alrarix.presenter.MySongsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.AnimatedLinearLayout;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.BusProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * UI layer for my songs (state SONG): the user's songs, with shuffle, the download-all toggle and
 * pull to refresh.
 */
public class MySongsFragment extends AbstractTrackListFragment implements MySongsMVP.View {

    private SwipeRefreshLayout swipe;
    private View header;
    private View progressBar;
    private TextView txtNoResults;
    private AnimatedLinearLayout btnShuffle;
    private CompoundButton btnDownload;
    private TextView txtDownloadState;
    private MySongsMVP.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MySongsPresenter(this, new MySongsModel(getContext()));
        // Stays registered until onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are wired here rather than in onViewCreated; the listeners need the presenter that
        // onCreate has already built.
        rootView = inflater.inflate(R.layout.my_songs, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recyclerView);
        swipe = rootView.findViewById(R.id.swipe);
        // The lambda reads the presenter field when the refresh happens.
        swipe.setOnRefreshListener(() -> presenter.onSwipeRefresh());
        header = rootView.findViewById(R.id.lnt_header);
        progressBar = rootView.findViewById(R.id.lnt_aguarde);
        txtNoResults = rootView.findViewById(R.id.no_result);
        txtDownloadState = rootView.findViewById(R.id.txt_download_state);

        btnShuffle = rootView.findViewById(R.id.btn_shuffle);
        btnShuffle.setOnClickListener(view -> presenter.onShuffleButtonClick());

        btnDownload = rootView.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(view -> presenter.onDownloadButtonClick());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the metadata string under "my_favorite_songs".
        setTitle(ApaManager.getInstance().getMetadata().getString("my_favorite_songs"));
        presenter.onViewCreated();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // True only when the activity is being recreated for a configuration change.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstFreePlayCleared(FirstFreePlayCleared event) {
        presenter.onFirstFreePlayCleared();
    }

    @Override
    public void setNoResultsVisible(boolean show) {
        txtNoResults.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setNoResultsText(String text) {
        txtNoResults.setText(text);
    }

    /**
     * reset builds the list again; otherwise the shown list only redraws (silent: without a change
     * to report).
     */
    @Override
    public void showTracks(List<TrackVO> newTracks, boolean reset, boolean silent) {
        // newTracks is used only when an adapter is built: the first call, or any call with reset.
        // Otherwise it is ignored and the adapter's current list is shown. So reset false with
        // silent true does nothing, and reset false with silent false redraws every row.
        if (reset || getAdapter() == null) {
            NumberTrackAdapter adapter = new NumberTrackAdapter(newTracks, MenuOptions.getDefault());
            adapter.setItemClickListener(presenter::onTrackClick);
            adapter.setPlayIconClickListener(presenter::onTrackPlayClick);
            adapter.setDownloadIconClickListener(presenter::onTrackDownloadClick);
            adapter.setAddIconClickListener(presenter::onTrackAddClick);
            adapter.setShowMoreIconClickListener(presenter::onTrackShowMoreClick);
            recyclerView.setAdapter(adapter);
        } else if (!silent) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setRefreshing(boolean show) {
        swipe.setRefreshing(show);
    }

    @Override
    public void setHeaderSectionVisible(boolean show) {
        header.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeleteAllAlert(@NonNull DialogCustom.CallbackDialog callback) {
        showDeletePlaylistAlert(callback, null);
    }

    @Override
    public void setDownloadButtonChecked(boolean checked) {
        // setChecked changes the state without a click, so the presenter's onDownloadButtonClick
        // is not called again.
        btnDownload.setChecked(checked);
    }

    @Override
    public void doShuffleButtonAnimation() {
        btnShuffle.animateView();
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
    public void setShuffleButtonVisible(boolean show) {
        // Hiding uses GONE, so the button takes no space in the header.
        btnShuffle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDownloadButtonVisible(boolean show) {
        btnDownload.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDownloadStateText(String text) {
        txtDownloadState.setText(text);
    }
}
