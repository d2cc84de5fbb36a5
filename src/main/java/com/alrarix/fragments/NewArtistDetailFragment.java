/*
 * Drives the artist detail screen as the view side of an MVP pair. onCreate reads the required
 * artist id and joins the event bus. onCreateView inflates the layout, sends every button to the
 * presenter and sets up the four lists. onViewCreated builds the model and presenter, and the
 * presenter then fills or hides each section through the View methods. Play and download events
 * from the bus refresh the top-songs and album rows, and a scroll listener swaps the large name
 * for the toolbar name and a floating play button. The page offset and two horizontal list
 * positions are written into the arguments Bundle on destroy and read back when the view is next
 * created without saved state.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.CoverAlbumAdapter;
import com.alrarix.adapters.NumberCoverTrackAdapter;
import com.alrarix.adapters.PlaylistArtistAdapter;
import com.alrarix.adapters.SimilarArtistAdapter;
import com.alrarix.adapters.decorations.MarginDecoration;
import com.alrarix.adapters.decorations.OffsetDecoration;
import com.alrarix.interfaces.mvp.NewArtistDetailMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistByArtist;
import com.alrarix.models.TrackVO;
import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.models.util.SourceMenuEnum;
import com.alrarix.mvp.models.NewArtistDetailModel;
import com.alrarix.presenter.NewArtistDetailPresenter;
import com.alrarix.utils.AnimationUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;
import com.draralor.imk.model.MySubscription;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewArtistDetailFragment extends AbstractFragment implements NewArtistDetailMVP.View {

    /**
     * Keys into the fragment's arguments Bundle, not the saved instance state, used by
     * saveScrollState and restoreScrollState.
     */
    private static final String SCROLL_Y = "scroll_y";
    private static final String RELATED_ARTISTS_SCROLL = "related_artists_scroll";
    private static final String RELATED_PLAYLISTS_SCROLL = "related_playlists_scroll";

    /**
     * Assigned in onViewCreated, so it is null before then; onDestroy checks for that.
     */
    private NewArtistDetailMVP.Presenter presenter;
    /**
     * Non-null once onCreate returns, because onCreate throws when the argument is missing.
     */
    public String artistId;
    /**
     * These two flags record the current faded state of the two name views, so the scroll listener
     * starts each fade only once per threshold crossing and not on every scroll event; the toolbar
     * name starts hidden and the large name starts shown.
     */
    private boolean isArtistToolBarNameVisible = false;
    private boolean isArtistNameVisible = true;

    private TextView artistToolBarName;
    private TextView artistName;
    private Toolbar artistToolbar;
    private LinearLayout mainView;
    private ImageView imgCover;
    private View arrowBack;
    private AppBarLayout appBarLayout;
    private NestedScrollView scroller;

    private AppCompatImageView btnFav;
    private View btnRadio;
    private AppCompatImageView btnShufflePlay;
    private AppCompatImageView btnPlay;

    private RecyclerView recyclerTopSongs;
    private RecyclerView recyclerAlbums;
    private RecyclerView recyclerArtists;
    private RecyclerView recyclerPlaylists;
    private TextView txtTitlePlaylists;

    /**
     * Hidden until the page scrolls past the threshold computed in onScrollChanges.
     */
    private View fabBtnPlay;
    private AppCompatImageView fabIcon;

    private View contentTopSongs;
    private View contentArtists;
    private View contentAlbums;
    private View contentPlaylists;

    @LayoutRes
    public int getLayout() {
        return R.layout.new_artist_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null arguments and a missing "artistId" key both leave artistId null, which the check
        // below turns into an IllegalArgumentException.
        artistId = getArguments() != null ? getArguments().getString("artistId") : null;

        if (artistId == null) {
            throw new IllegalArgumentException("artistId not found in arguments");
        }

        // Stays registered from onCreate to onDestroy, not just while the view exists, so the
        // handlers below check the lists and adapters before using them.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(getLayout(), container, false);

        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        artistToolbar = rootView.findViewById(R.id.artist_toolbar);
        mainView = rootView.findViewById(R.id.main_controls);
        scroller = rootView.findViewById(R.id.scroller);

        imgCover = rootView.findViewById(R.id.cover);
        artistToolBarName = rootView.findViewById(R.id.artist);
        artistName = rootView.findViewById(R.id.artist_name);

        arrowBack = rootView.findViewById(R.id.arrowBack);
        // With no uiCallback attached the back arrow does nothing.
        arrowBack.setOnClickListener(v -> {
            if (uiCallback != null) uiCallback.backNavigation();
        });

        btnFav = rootView.findViewById(R.id.btn_artist_fav);
        // The lambdas read the presenter field when clicked, not now; it is still null at this
        // point and is set in onViewCreated.
        btnFav.setOnClickListener(v -> presenter.onFavoriteClick());

        btnRadio = rootView.findViewById(R.id.btn_radio);
        btnRadio.setOnClickListener(v -> presenter.onRadioClick());

        btnShufflePlay = rootView.findViewById(R.id.btn_play_in_shuffle);
        btnShufflePlay.setOnClickListener(v -> presenter.onShuffleClick());

        btnPlay = rootView.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(v -> presenter.onPlayClick());

        fabBtnPlay = rootView.findViewById(R.id.fab_play_button);
        fabIcon = rootView.findViewById(R.id.fab_icon);

        // In preview mode the floating button shows a shuffle icon instead of a play icon, but
        // both cases call onPlayClick, so the presenter decides what playback happens.
        boolean isPreview = MySubscription.isPreview(requireContext());
        fabIcon.setImageResource(isPreview ? R.drawable.ic_random : R.drawable.ic_play);

        fabBtnPlay.setOnClickListener(v -> presenter.onPlayClick());

        contentTopSongs = rootView.findViewById(R.id.content_top_songs);
        contentAlbums = rootView.findViewById(R.id.content_albums);
        contentArtists = rootView.findViewById(R.id.content_artists);
        contentPlaylists = rootView.findViewById(R.id.content_playlists);
        txtTitlePlaylists = rootView.findViewById(R.id.txt_playlists);

        rootView.findViewById(R.id.txt_see_songs)
                .setOnClickListener(v -> presenter.onSeeAllSongs());

        rootView.findViewById(R.id.txt_see_albums)
                .setOnClickListener(v -> presenter.onSeeAllAlbums());

        // Only this handler passes the artist id; the other see-all handlers take no argument.
        rootView.findViewById(R.id.txt_see_artists)
                .setOnClickListener(v -> presenter.onSeeRelatedArtists(artistId));

        recyclerTopSongs = rootView.findViewById(R.id.recycler_top_songs);
        recyclerAlbums = rootView.findViewById(R.id.recycler_albums);
        recyclerPlaylists = rootView.findViewById(R.id.recycler_playlists);
        recyclerArtists = rootView.findViewById(R.id.recycler_artists);

        rootView.findViewById(R.id.btn_artist_share)
                .setOnClickListener(v -> presenter.onShareClick());

        // One decoration instance serves both the vertical top-songs list and the horizontal
        // albums list, with 8dp resource ids for both margins.
        MarginDecoration marginDecoration =
                new MarginDecoration(
                        getContext(),
                        R.dimen.imu_normalSize_8dp,
                        R.dimen.imu_normalSize_8dp,
                        RecyclerView.VERTICAL);

        recyclerTopSongs.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerTopSongs.addItemDecoration(marginDecoration);
        removeRecyclerItemAnimator(recyclerTopSongs);

        // Horizontal layout manager, assigned to the albums list below.
        LinearLayoutManager topSongsLayoutManager = new LinearLayoutManager(getContext());
        topSongsLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerAlbums.setLayoutManager(topSongsLayoutManager);
        recyclerAlbums.addItemDecoration(marginDecoration);
        removeRecyclerItemAnimator(recyclerAlbums);

        // Must run after scroller, mainView, artistToolbar, both name views and fabBtnPlay are
        // looked up, because the listener it installs reads all of them.
        onScrollChanges();

        LinearLayoutManager playlistsLayoutManager = new LinearLayoutManager(getContext());
        playlistsLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerPlaylists.setLayoutManager(playlistsLayoutManager);

        // Decorations receive dimension resource ids, not pixel values; tablets get a 20dp end
        // offset and phones 10dp.
        int endOffset = MyApplication.isTablet()
                ? R.dimen.imu_normalSize_20dp
                : R.dimen.imu_normalSize_10dp;

        OffsetDecoration horizontalPlaylistDecoration =
                new OffsetDecoration(
                        getContext(),
                        R.dimen.imu_normalSize_10dp,
                        R.dimen.imu_normalSize_0dp,
                        R.dimen.imu_normalSize_10dp,
                        endOffset);

        recyclerPlaylists.addItemDecoration(horizontalPlaylistDecoration);
        removeRecyclerItemAnimator(recyclerPlaylists);

        LinearLayoutManager artistsLayoutManager = new LinearLayoutManager(getContext());
        artistsLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerArtists.setLayoutManager(artistsLayoutManager);
        removeRecyclerItemAnimator(recyclerArtists);

        // Tablets use start 0dp, end 20dp and top 0dp for the related-artists row; phones use
        // 10dp, 0dp and 10dp.
        int startArtistsOffset = MyApplication.isTablet()
                ? R.dimen.imu_normalSize_0dp
                : R.dimen.imu_normalSize_10dp;
        int endArtistsOffset = MyApplication.isTablet()
                ? R.dimen.imu_normalSize_20dp
                : R.dimen.imu_normalSize_0dp;
        int topArtistsOffset = MyApplication.isTablet()
                ? R.dimen.imu_normalSize_0dp
                : R.dimen.imu_normalSize_10dp;

        OffsetDecoration decoration = new OffsetDecoration(
                getContext(),
                topArtistsOffset,
                R.dimen.imu_normalSize_0dp,
                startArtistsOffset,
                endArtistsOffset);

        recyclerArtists.addItemDecoration(decoration);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Runs before the presenter is torn down and before super, while the scroller and layout
        // managers still hold their positions; the values go into the arguments so a later view
        // creation can restore them.
        saveScrollState();

        BusProvider.getInstance().unregister(this);

        if (presenter != null) {
            // True when the activity is being recreated, for example on rotation, so the presenter
            // can tell a configuration change from a final exit.
            boolean isChangingConfigurations =
                    getActivity() != null && getActivity().isChangingConfigurations();

            presenter.onDestroy(isChangingConfigurations);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (uiCallback != null) {
            // This screen draws its own toolbar and shows no ads, matching needsToRequestAd
            // returning false.
            uiCallback.showAd(false);
            uiCallback.showToolbar(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is assigned before its onViewCreated runs, so the show methods it calls
        // back can bind presenter::... method references without hitting a null field.
        NewArtistDetailModel model = new NewArtistDetailModel(
                getContext(), artistId
        );
        presenter = new NewArtistDetailPresenter(this, model);
        presenter.onViewCreated();

        // Restoring only without saved state leaves normal recreation to the framework; the
        // arguments copy covers a view rebuilt from the back stack.
        if (savedInstanceState == null) {
            restoreScrollState();
        }
    }

    @Override
    public boolean needsToRequestAd() {
        return false;
    }

    @Override
    public void showShareIntent(FragmentManager fragmentManager, ShareInfo shareInfo, SourceMenuEnum source) {
        // The source argument is dropped and the call goes to the two-argument overload.
        showShareIntent(fragmentManager, shareInfo);
    }

    @Override
    public void setTitle(String title) {
        // Both views get the same text; the scroll listener decides which of them is visible.
        artistToolBarName.setText(title);
        artistName.setText(title);
    }

    @Override
    public void setCover(String coverUrl) {
        ImageManager imageManager = ImageManager.getInstance();
        // Loads the cover URL into imgCover, with the artist placeholder drawable passed
        // alongside.
        imageManager.setImage(
                coverUrl,
                imageManager.resourceIdToDrawable(R.drawable.cm_placeholder_artist),
                imgCover);
    }

    @Override
    public void setTitlePlaylist(String title) {
        txtTitlePlaylists.setText(title);
    }

    @Override
    public void setFavorite(boolean favorite) {
        btnFav.setImageResource(favorite
                ? R.drawable.ic_favorite_rounded_filled
                : R.drawable.ic_favorite_rounded
        );
    }

    @Override
    public void showTopSongs(List<TrackVO> tracks) {
        NumberCoverTrackAdapter adapter = new NumberCoverTrackAdapter(tracks);
        // Row clicks and three-dot clicks go straight to the current presenter's handlers.
        adapter.setClickListener(presenter::onTrackClick);
        adapter.setThreeDotClickListener(presenter::showTrackMenu);
        recyclerTopSongs.setAdapter(adapter);
        // Clearing scroll listeners on each show keeps repeated calls from stacking listeners on
        // the same list.
        recyclerTopSongs.clearOnScrollListeners();
        contentTopSongs.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAlbumsLoading(boolean loading) {

    }

    @Override
    public void notifyAlbumsAdded(int positionStart, int itemCount) {
        // Insertions are forwarded only when showAlbums has already set an adapter; with no
        // adapter the notification is dropped.
        if (recyclerAlbums.getAdapter() != null) {
            recyclerAlbums.getAdapter().notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void hideTopSongs() {
        contentTopSongs.setVisibility(View.GONE);
        // On tablets, with top songs gone, the artists block gets new MATCH_PARENT by WRAP_CONTENT
        // ConstraintLayout params, which replace its layout params and the constraints they held,
        // so it spans the full width.
        if (MyApplication.isTablet()) {
            contentArtists.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    @Override
    public void hideAlbums() {
        contentAlbums.setVisibility(View.GONE);
    }

    @Override
    public void showArtists(List<ArtistVO> artists) {
        SimilarArtistAdapter similarArtistAdapter = new SimilarArtistAdapter(artists, R.layout.related_artist_item);
        similarArtistAdapter.setItemClickListener(presenter::onArtistClick);
        recyclerArtists.setAdapter(similarArtistAdapter);
        recyclerArtists.clearOnScrollListeners();
        contentArtists.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideArtists() {
        contentArtists.setVisibility(View.GONE);
    }

    @Override
    public void showPlaylists(List<PlaylistByArtist> playlists) {
        PlaylistArtistAdapter adapter = new PlaylistArtistAdapter(playlists);
        adapter.setItemClickListener(presenter::onPlaylistClick);
        adapter.setLongClickListener(presenter::onPlaylistLongClick);
        recyclerPlaylists.setAdapter(adapter);
        recyclerPlaylists.clearOnScrollListeners();
        contentPlaylists.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlaylists() {
        contentPlaylists.setVisibility(View.GONE);
    }

    @Override
    public void showAlbums(List<AlbumVO> albums) {
        CoverAlbumAdapter coverAlbumAdapter = new CoverAlbumAdapter(albums, R.layout.cover_album_item);
        coverAlbumAdapter.setClickListener(presenter::onAlbumClick);
        // Album long-press is wired only on tablets; phones pass null.
        coverAlbumAdapter.setLongClickListener(MyApplication.isTablet() ? presenter::onAlbumLongClick : null);
        recyclerAlbums.setAdapter(coverAlbumAdapter);
        recyclerAlbums.clearOnScrollListeners();
        contentAlbums.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlayingPhonogram(int id) {
        // The instanceof test also rejects a null adapter, so this is a no-op before showTopSongs
        // has run.
        if (recyclerTopSongs != null && recyclerTopSongs.getAdapter() instanceof NumberCoverTrackAdapter) {
            ((NumberCoverTrackAdapter) recyclerTopSongs.getAdapter()).setPlayingPhonogram(id);
        }
    }

    /**
     * Top songs update only the rows for this phonogram id, while the albums list is fully
     * rebound, since album items are not looked up by phonogram id here.
     */
    private void onPhonogramDownloadStateChange(int id) {
        if (recyclerTopSongs != null && recyclerTopSongs.getAdapter() instanceof NumberCoverTrackAdapter) {
            ((NumberCoverTrackAdapter) recyclerTopSongs.getAdapter()).updateItemsByPhonogramId(id);
        }
        if (recyclerAlbums != null && recyclerAlbums.getAdapter() != null) {
            recyclerAlbums.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * MAIN delivers on the main thread, at once if posted there, while the download handlers use
     * MAIN_ORDERED, which always queues and delivers events one by one in posting order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay event) {
        setPlayingPhonogram(event.getPhonogram_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takeDown(TakeDownPhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogram_id());
    }

    private void onScrollChanges() {
        scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The project's AnimationUtils does the fades; the Android class of the same name
                // is fully qualified below to avoid the clash.
                AnimationUtils animationUtils = new AnimationUtils();

                // The threshold is the scroll offset where the bottom of the main controls reaches
                // the toolbar's bottom edge. For example, a bottom of 900px and a toolbar 150px
                // high give 750: scrollY 760 fades in the toolbar name, scales in the FAB and
                // fades out the large name, and 740 reverses it. At exactly 750 neither branch
                // runs, so the state stays.
                int threshold = mainView.getBottom() - artistToolbar.getHeight();

                if (scrollY > threshold && !isArtistToolBarNameVisible) {
                    animationUtils.fadeIn(artistToolBarName);
                    isArtistToolBarNameVisible = true;

                    // The scale animation plays while the visibility changes, so the button
                    // animates in and out instead of popping.
                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
                    fabBtnPlay.startAnimation(animation);
                    fabBtnPlay.setVisibility(View.VISIBLE);
                } else if (scrollY < threshold && isArtistToolBarNameVisible) {
                    animationUtils.fadeOut(artistToolBarName);
                    isArtistToolBarNameVisible = false;

                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.scale_down);
                    fabBtnPlay.startAnimation(animation);
                    fabBtnPlay.setVisibility(View.GONE);
                }

                if (scrollY > threshold && isArtistNameVisible) {
                    animationUtils.fadeOut(artistName);
                    isArtistNameVisible = false;
                } else if (scrollY < threshold && !isArtistNameVisible) {
                    animationUtils.fadeIn(artistName);
                    isArtistNameVisible = true;
                }
            }
        });
    }

    private void saveScrollState() {
        // With no arguments nothing is saved; in practice onCreate has already rejected that case.
        if (getArguments() == null) return;

        if (scroller != null) {
            getArguments().putInt(SCROLL_Y, scroller.getScrollY());
        }

        if (recyclerArtists != null && recyclerArtists.getLayoutManager() != null) {
            // The layout manager's own saved state carries its anchor item and offset, so the
            // horizontal row returns to the same spot and not just the same item.
            Parcelable state = recyclerArtists.getLayoutManager().onSaveInstanceState();
            getArguments().putParcelable(RELATED_ARTISTS_SCROLL, state);
        }

        if (recyclerPlaylists != null && recyclerPlaylists.getLayoutManager() != null) {
            Parcelable state = recyclerPlaylists.getLayoutManager().onSaveInstanceState();
            getArguments().putParcelable(RELATED_PLAYLISTS_SCROLL, state);
        }
    }

    private void restoreScrollState() {
        // Without the scroller, which onCreateView sets, no restore is attempted, the two
        // horizontal lists included.
        if (getArguments() == null || scroller == null) return;

        int savedY = getArguments().getInt(SCROLL_Y, 0);
        // Zero means either the top of the page or nothing saved, and in both cases the page is
        // left where it is.
        if (savedY != 0) {
            if (appBarLayout != null) {
                // The app bar is collapsed without animation, so the restored offset is shown with
                // the header scrolled away, as it was when saved.
                appBarLayout.setExpanded(false);
            }

            // Re-apply the saved offset on each layout pass for a short while, then stop listening
            ViewTreeObserver observer = scroller.getViewTreeObserver();
            // A single scrollTo would be clamped to the content height at that moment, and the
            // page grows as sections fill in, so the offset is applied again on every layout pass.
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> scroller.scrollTo(0, savedY);

            observer.addOnGlobalLayoutListener(listener);

            // After 500 ms the same listener instance is removed; the observer is fetched again
            // and checked with isAlive, because the one captured above may have been replaced by
            // then and removing through a dead observer throws.
            scroller.postDelayed(() -> {
                ViewTreeObserver current = scroller.getViewTreeObserver();
                if (current.isAlive()) {
                    current.removeOnGlobalLayoutListener(listener);
                }
            }, 500);
        }

        if (recyclerArtists != null && recyclerArtists.getLayoutManager() != null) {
            Parcelable state = getArguments().getParcelable(RELATED_ARTISTS_SCROLL);
            if (state != null) {
                // The layout manager keeps the restored state pending and applies it on its next
                // layout, so this still takes effect when the adapter arrives later.
                recyclerArtists.getLayoutManager().onRestoreInstanceState(state);
            }
        }

        if (recyclerPlaylists != null && recyclerPlaylists.getLayoutManager() != null) {
            Parcelable state = getArguments().getParcelable(RELATED_PLAYLISTS_SCROLL);
            if (state != null) {
                recyclerPlaylists.getLayoutManager().onRestoreInstanceState(state);
            }
        }
    }
}
