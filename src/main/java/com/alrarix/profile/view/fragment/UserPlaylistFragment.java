/*
 * Shows a profile's playlists in a grid and asks for more as the user scrolls to the end.
 * onCreateView takes the profile id from idPerfil in the arguments, or else from the saved user,
 * builds UserPlaylistPresenter over a UserPlaylistModel and requests the first load. The presenter
 * answers through the loading, empty, list and insert methods. The scroll listener, added once the
 * list is shown, reports to the presenter whenever the list cannot scroll further down. A tap
 * opens a playlist's detail, and a long press asks the presenter to play it.
 */
package com.alrarix.profile.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alrarix.adapters.MyPlaylistsAdapter;
import com.alrarix.adapters.decorations.OffsetDecoration;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.profile.contract.UserPlaylistContract;
import com.alrarix.profile.model.UserPlaylistModel;
import com.alrarix.profile.presenter.UserPlaylistPresenter;
import com.draralor.imk.R;
import com.draralor.imk.model.User;
import com.draralor.imk.services.UtilsLayout;

import java.util.List;

public class UserPlaylistFragment extends AbstractFragment implements UserPlaylistContract.View {

    private static final String LIST_LABEL = "Listas";
    private static final String CLICK_EVENT = "Click";
    private String userId;
    private LottieAnimationView lvLoader;
    private TextView tvEmptyHeader;
    private TextView tvEmptyBody;
    private List<PlaylistVO> playlist;
    private RecyclerView rvUserPlaylist;
    private UserPlaylistContract.Presenter presenter;

    /**
     * Runs on each scroll state change. canScrollVertically(1) is false once the bottom is
     * reached, and the presenter then gets the current item count with the user id, for example 20
     * when twenty playlists are shown.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter() != null) {
                presenter.onScrolledToBottom(recyclerView.getAdapter().getItemCount(), userId);
            }
        }
    };

    private void onItemClickListener(PlaylistVO playlist) {
        showPlaylistDetail(playlist);
    }

    private void onLongClickListener(PlaylistVO playlist) {
        presenter.playPlaylist(playlist);
    }

    private void setupViews() {
        rvUserPlaylist = rootView.findViewById(R.id.recyclerUserPlaylist);
        // The span count comes from UtilsLayout.spandGrid for the current activity.
        rvUserPlaylist.setLayoutManager(new GridLayoutManager(context, UtilsLayout.spandGrid(getActivity())));

        OffsetDecoration offsetDecoration = new OffsetDecoration(getContext(),
                R.dimen.imu_normalSize_10dp, R.dimen.imu_normalSize_10dp, R.dimen.imu_normalSize_10dp, R.dimen.imu_normalSize_5dp);
        rvUserPlaylist.addItemDecoration(offsetDecoration);

        tvEmptyHeader = rootView.findViewById(R.id.textview_empty_header);
        tvEmptyBody = rootView.findViewById(R.id.textview_empty_body);
        lvLoader = rootView.findViewById(R.id.lottie_animation_view_loading);
    }

    @Override
    public boolean needsToRequestAd() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_playlist_recycler, container, false);
        setupViews();

        // containsKey decides here, not a null check. If the idPerfil key is present with a null
        // value, userId stays null instead of falling back to the saved user.
        if (getArguments() != null && getArguments().containsKey("idPerfil")) {
            userId = getArguments().getString("idPerfil");
        } else {
            userId = User.loadSharedPreference(context).getUserId();
        }

        // The model also receives the raw arguments, and the first load starts before the view is
        // attached.
        presenter = new UserPlaylistPresenter(this, new UserPlaylistModel(getArguments(), getContext()));
        presenter.loadUserPlaylist(userId);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }

        AnalyticsManager.getInstance(getContext()).sendEvent("ANALYTICS_KEY_SCREEN_PROFILE", CLICK_EVENT, LIST_LABEL);
    }

    /*
     * ************************************************************************************************
     * METHODS FROM CONTRACT
     * ***********************************************************************************************
     *
     * */

    @Override
    public void showOrHideLoadingLabel(boolean shouldShowLabel) {
        // The hide branch clears only the header and the loader, leaving the body text's
        // visibility as it was.
        if (shouldShowLabel) {
            rvUserPlaylist.setVisibility(View.GONE);
            tvEmptyBody.setVisibility(View.GONE);
            tvEmptyHeader.setVisibility(View.GONE);
            lvLoader.setVisibility(View.VISIBLE);
            return;
        }

        tvEmptyHeader.setVisibility(View.GONE);
        lvLoader.setVisibility(View.GONE);
        rvUserPlaylist.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyPlaylist(final String header, final String body) {
        // Shows only the texts; the list's visibility is left to showOrHideLoadingLabel.
        tvEmptyHeader.setText(header);
        tvEmptyBody.setText(body);
        tvEmptyHeader.setVisibility(View.VISIBLE);
        tvEmptyBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUserPlaylist(final List<PlaylistVO> userPlaylist) {
        this.playlist = userPlaylist;
        MyPlaylistsAdapter adapter = new MyPlaylistsAdapter(userPlaylist);
        // Only the clicked playlist is used; the list and position the adapter passes are ignored.
        adapter.setClickListener((playlist, list, position) -> onItemClickListener(playlist));
        adapter.setLongClickListener((playlist, list, position) -> onLongClickListener(playlist));

        rvUserPlaylist.setAdapter(adapter);
        // The scroll listener is attached only once a list is shown, so no further loads are
        // requested before the first result.
        rvUserPlaylist.addOnScrollListener(onScrollListener);
    }

    @Override
    public void notifyPlaylistAdded(final int itemCount, final int totalCount) {
        // Tells the current adapter that rows were added from index itemCount onward, so existing
        // rows keep their views. It does nothing before a list has been shown.
        if (rvUserPlaylist.getAdapter() != null) {
            rvUserPlaylist.getAdapter().notifyItemRangeInserted(itemCount, totalCount);
        }
    }
}
