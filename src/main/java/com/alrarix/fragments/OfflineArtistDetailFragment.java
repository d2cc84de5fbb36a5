/*
 * Lists an artist's offline tracks, wiring this view to an OfflineArtistDetailPresenter over a
 * model built from the "artistId" argument. onCreate builds the model and presenter and registers
 * on the event bus. onCreateView prepares the recycler and routes the button clicks to the
 * presenter. onViewCreated then starts the presenter, and data arrives through the View methods
 * setCover, setTitle and showTracks. StartPlay events from the bus mark the playing track in the
 * list, and the bus registration lasts until onDestroy.
 */
package com.alrarix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.MenuOptionsAbstractAdapter;
import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.interfaces.mvp.OfflineArtistDetailMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.OfflineArtistDetailModel;
import com.alrarix.presenter.OfflineArtistDetailPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.StartPlay;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineArtistDetailFragment extends AbstractFragment implements
        OfflineArtistDetailMVP.View {
    private RecyclerView recyclerView;
    private OfflineArtistDetailMVP.Presenter presenter;
    private ImageView imgCover;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing arguments Bundle or a missing "artistId" key both end in the exception below,
        // so callers must supply that key.
        String artistId = null;
        if (getArguments() != null){
            artistId = getArguments().getString("artistId");
        }

        if (artistId == null){
            throw new IllegalArgumentException("artistId argument not found");
        }

        final OfflineArtistDetailModel model =
                new OfflineArtistDetailModel(getContext(), artistId);

        presenter = new OfflineArtistDetailPresenter(this, model);
        // Registered here and unregistered in onDestroy, so StartPlay events can arrive before the
        // view or adapter exists; setPlayingPhonogramId guards that case.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.artist_detail_offline, container, false);
        imgCover = rootView.findViewById(R.id.img_album_cover);

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);

        //set the divider drawable manually
        Drawable divDrawable = ContextCompat.getDrawable(getContext(), R.drawable.track_divider);
        // Without the drawable, no divider is added and rows render without separators.
        if (divDrawable != null) {
            DividerItemDecoration divider = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
            divider.setDrawable( divDrawable );
            recyclerView.addItemDecoration(divider);
        }

        //setup layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        //remove default recycler item animate transitions
        removeRecyclerItemAnimator(recyclerView);

        // Header buttons pass no data; the presenter decides what to play or show for the current
        // artist.
        rootView.findViewById(R.id.btn_artist_tocar).setOnClickListener(view -> presenter.onPlayClick());
        rootView.findViewById(R.id.btn_artist_opcoes).setOnClickListener(view -> presenter.onShowMoreClick());
        rootView.findViewById(R.id.btn_playlist_shuffle).setOnClickListener(view -> presenter.onShuffleClick());

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus delivery to a fragment that is being torn
        // down.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // uiCallback may be null, in which case the toolbar is left as it is.
        if (uiCallback != null){
            uiCallback.showBackNavigation(true);
            uiCallback.hideToolbarIcons(2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only here, after onCreateView, so recyclerView and imgCover already
        // exist when it calls back into this view.
        presenter.onViewCreated();
    }

    @Override
    public void setCover(@Nullable String url) {
        // The raw url is first passed through ImageManager.getImageUrl, and the result is loaded
        // into imgCover together with the offline artist cover drawable.
        url = ImageManager.getImageUrl(url);
        ImageManager.getInstance().setImage(
                url,
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.capa_artista_offline),
                imgCover);
    }

    @Override
    public void setPlayingPhonogramId(int phonogramId) {
        // Before onCreateView and showTracks, no NumberTrackAdapter is attached and the call does
        // nothing.
        if (recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter) {
            NumberTrackAdapter adapter = (NumberTrackAdapter) recyclerView.getAdapter();
            adapter.setPlayingPhonogramId(phonogramId);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void showTracks(List<TrackVO> list) {
        // Each call builds a new adapter, replacing any previous adapter and its listeners, with
        // play and more-options icons enabled on every row.
        MenuOptions menuOpts = new MenuOptions.Builder()
                .setPlayOption(true)
                .setShowMoreOptions(true)
                .build();

        MenuOptionsAbstractAdapter<TrackVO, ?> adapter = new NumberTrackAdapter(list, menuOpts);

        // The casts to ItemClickListener<TrackVO> fix the target type for the presenter method
        // references.
        adapter.setItemClickListener((ItemClickListener<TrackVO>) presenter::onTrackClick);
        adapter.setPlayIconClickListener((ItemClickListener<TrackVO>) presenter::onTrackPlayClick);
        adapter.setShowMoreIconClickListener((ItemClickListener<TrackVO>) presenter::onTrackShowMoreClick);

        recyclerView.setAdapter(adapter);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the adapter can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay startPlay) {
        setPlayingPhonogramId(startPlay.getPhonogram_id());
    }
}
