/*
 * Shows one artist's detail screen. onCreate reads the required "artistId" argument, builds the
 * model and presenter, and registers this fragment on the event bus. onCreateView connects the
 * favorite, radio, shuffle and share buttons to presenter callbacks and attaches a three-page
 * pager to the tab strip. The presenter then drives the view through setCover, setFavorite,
 * setTitle, setRadioStatus and doShuffleButtonAnimation, while bus events for radio updates and
 * shuffle-only requests are passed on to it. onDestroy unregisters from the bus and tells the
 * presenter whether the activity is only changing configuration.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.events.ArtistShuffleOnlyEvent;
import com.alrarix.interfaces.mvp.ArtistDetailMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.mvp.models.ArtistDetailModel;
import com.alrarix.presenter.ArtistDetailPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.AnimatedLinearLayout;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.UpdateRadio;
import com.draralor.imk.utils.PagerSlidingTabStrip;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail of an Artist.
 * <ul>
 * <li>Artist's name</li>
 * <li>Favorite button</li>
 * <li>Artist's image cover and playlist radio button.</li>
 * <li>Play all songs button.</li>
 * </ul>
 */
public class ArtistDetailFragment extends AbstractFragment implements ArtistDetailMVP.View {

    public static final String IS_FROM_ARTIST_DETAIL = "isFromBack";
    public static final String KEY_POSITION_TAB = "tabPositions";
    /**
     * These indexes match the pager's getItem: 1 is the albums page and 2 is the similar-artists
     * page.
     */
    public static final int TAB_POSITION_ALBUM = 1;
    public static final int TAB_POSITION_ARTIST = 2;

    private ArtistDetailMVP.Presenter presenter;

    /**
     * Set in onCreate and never null once it returns, because a missing argument throws there.
     */
    public String artistId;
    public View btnFav;
    public View btnShare;
    private ImageView imgCover;
    private ImageView btnRadio;
    private AnimatedLinearLayout btnShuffle;

    public ArtistDetailFragment() {
    }

    @Override
    public void doShuffleButtonAnimation() {
        // Needs onCreateView to have run first, because btnShuffle is assigned there.
        btnShuffle.animateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection ConstantConditions
        artistId = getArguments() != null ? getArguments().getString("artistId") : null;

        // Failing here stops the fragment before a model is built with no artist to load.
        if (artistId == null) {// this should never happen
            throw new IllegalArgumentException("artistId not found in arguments");
        }

        ArtistDetailModel model = new ArtistDetailModel(getContext(), artistId);
        presenter = new ArtistDetailPresenter(this, model);

        // Pairs with the unregister call in onDestroy; between the two, the @Subscribe methods
        // receive events on the main thread.
        BusProvider.getInstance().register(this);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayout(), container, false);

        imgCover = rootView.findViewById(R.id.cover);

        btnFav = rootView.findViewById(R.id.btn_artist_fav);
        btnFav.setOnClickListener(view -> presenter.onFavoriteClick());

        btnRadio = rootView.findViewById(R.id.btn_radio);
        btnRadio.setOnClickListener(view -> presenter.onRadioClick());

        btnShuffle = rootView.findViewById(R.id.btn_playlist_shuffle);
        btnShuffle.setOnClickListener(view -> presenter.onShuffleClick());

        btnShare = rootView.findViewById(R.id.btn_artist_share);
        btnShare.setOnClickListener(view -> presenter.onShareClick());

        // The child fragment manager makes the tab pages belong to this fragment rather than to
        // the activity.
        ArtistPagerAdapter adapter = new ArtistPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so
        // switching tabs does not recreate pages that were already built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = rootView.findViewById(R.id.sliding_tab);
        tabs.setShouldExpand(true);
        // Attach the ViewPager to the tabs
        tabs.setViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from reaching the presenter while it is being torn
        // down.
        BusProvider.getInstance().unregister(this);
        Activity activity = getActivity();
        // A null activity is reported as false, so the presenter treats it as a real destroy
        // rather than a configuration change.
        presenter.onDestroy(activity != null && activity.isChangingConfigurations());
        super.onDestroy();
    }

    @LayoutRes
    public int getLayout() {
        return R.layout.artist_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.onViewCreated();

    }

    @Override
    public void setCover(String coverUrl) {
        String imageUrl = ImageManager.getImageUrl(coverUrl);
        ImageManager.getInstance().setImage(imageUrl, ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista), imgCover);
    }

    @Override
    public void setFavorite(boolean favorite) {
        btnFav.setSelected(favorite);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }


    @Override
    public void setRadioStatus(boolean isCurrentItemRadio, int statusRadio) {
        // The button is selected only when this radio is the current item and the status is 6.
        // Status 7, or any other current item, clears it. Any other status leaves the selection as
        // it was.
        if (isCurrentItemRadio) {
            switch (statusRadio) {
                case 6:
                    btnRadio.setSelected(true);
                    break;
                case 7:
                    btnRadio.setSelected(false);
                    break;
            }
        } else {
            btnRadio.setSelected(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRadio(final UpdateRadio event) {
        presenter.onRadioStatusUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shuffleOnly(final ArtistShuffleOnlyEvent event) {
        presenter.onShuffleOnlyEvent(event.getArtistId());
    }

    /**
     * Page 0 is tracks, page 1 albums and page 2 similar artists. Each page is created from this
     * fragment's own arguments, and any position outside 0 to 2 throws, which matches getCount.
     */
    public class ArtistPagerAdapter extends FragmentStatePagerAdapter {

        private ArtistPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ArtistTracksFragment.newInstance(getArguments());
                case 1:
                    return ArtistAlbumsFragment.newInstance(getArguments());
                case 2:
                    return SimilarArtistsFragment.newInstance(getArguments());
                default:
                    throw new IllegalStateException();
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Tab titles come from metadata keys rather than string resources.
                    return mApaManager.getMetadata().getString("tab_musicas");
                case 1:
                    return mApaManager.getMetadata().getString("tab_albuns");
                case 2:
                    return mApaManager.getMetadata().getString("tab_similares");
                default:
                    throw new IllegalStateException();
            }
        }
    }
}
