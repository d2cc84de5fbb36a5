/*
 * Shows a DJ's profile with name, picture and follow button, and three tabs below for sets,
 * following and followers. It requires an "idPerfil" argument and builds the presenter from it in
 * onCreate. The presenter then fills the view through the DjDetailMVP.View setters once
 * onViewCreated starts it. Follow and share taps go back to the presenter, and the pager adapter
 * hands each tab fragment the same profile id.
 */
package com.alrarix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.components.ButtonFollow;
import com.alrarix.interfaces.mvp.DjDetailMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.DJ;
import com.alrarix.mvp.models.DjDetailModel;
import com.alrarix.presenter.DjDetailPresenter;
import com.draralor.imk.R;
import com.draralor.imk.utils.PagerSlidingTabStrip;
import com.draralor.imk.utils.Util;

public class DjDetailFragment extends AbstractFragment implements DjDetailMVP.View {

    private DjDetailMVP.Presenter presenter;

    private ButtonFollow btnFollow;
    private TextView name;
    private ImageView picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle or an empty id fails here, before any view or presenter
        // exists.
        String idProfile = getArguments() != null ? getArguments().getString("idPerfil") : null;
        if (Util.isEmpty(idProfile)) {
            throw new IllegalArgumentException("idPerfil not provided in arguments");
        }
        presenter = new DjDetailPresenter(this, new DjDetailModel(getContext(), idProfile));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dj_detail, container, false);
        name = rootView.findViewById(com.facebook.R.id.title);
        picture = rootView.findViewById(R.id.picture);
        btnFollow = rootView.findViewById(R.id.btn_follow);
        // Passes the button's current state, so the presenter decides whether this tap follows or
        // unfollows.
        btnFollow.setOnClickListener(v -> presenter.onFollowClick(btnFollow.isFollowing()));
        rootView.findViewById(R.id.btn_share).setOnClickListener(v -> presenter.onShareClick());
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every tab's fragment alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new DjPagerAdapter(getChildFragmentManager()));
        PagerSlidingTabStrip tabs = rootView.findViewById(R.id.sliding_tab);
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) uiCallback.showToolbarIcons();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (uiCallback != null) {
            // The title comes from the metadata text under "user_perfil" and is set before the
            // presenter starts filling the view.
            uiCallback.setToolbarTitle(mApaManager.getMetadata().getString("user_perfil"));
        }
        // Started last, so the name, picture and follow views found in onCreateView are ready for
        // the presenter's setters.
        presenter.onViewCreated();
    }

    @Override
    public void openShareAlert(DJ dJ) {
        openAlertShare(25, dJ);
    }

    @Override
    public void setFollowing(boolean isFollowing) {
        btnFollow.setFollowing(isFollowing);
    }

    @Override
    public void setFollowingVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it is hidden.
        btnFollow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setName(String name) {
        this.name.setText(name);
    }

    @Override
    public void setPicture(String assetUrl) {
        String asset = mApaManager.getAssetUrl(assetUrl);
        // An empty resolved asset is replaced with a fixed non-empty name, so ImageManager always
        // receives an asset to build a url from; the artist placeholder drawable is passed along
        // with it.
        if (Util.isEmpty(asset)) {
            asset = "_";
        }
        String url = ImageManager.getImageUrl(asset);
        Drawable drawable = ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista);
        ImageManager.getInstance().loadImage(url, drawable, picture);
    }

    public class DjPagerAdapter extends FragmentStatePagerAdapter {

        private DjPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed page count; getPageTitle throws for any position outside 0 to 2.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer fragment's arguments, whose id was already checked as non-empty in
            // onCreate.
            String idProfile = getArguments().getString("idPerfil");
            Bundle bundle = new Bundle();
            // Only page 1 gets true here, so pages 1 and 2 both use DjFollowingFragment and differ
            // only by this flag, matching the "seguindo" and "seguidores" titles.
            bundle.putBoolean("isFollowing", position == 1);
            bundle.putString("idPerfil", idProfile);
            Fragment fragment;
            if (position == 0) {
                fragment = new DjSetsFragment();
            } else {
                // Both following pages get isDj; the sets page at position 0 does not.
                bundle.putBoolean("isDj", true);
                fragment = new DjFollowingFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Only the first title is a literal; the other two come from metadata text.
                    return "Sets";
                case 1:
                    return mApaManager.getMetadata().getString("seguindo");
                case 2:
                    return mApaManager.getMetadata().getString("seguidores");
                default:
                    throw new IllegalStateException();
            }
        }
    }
}
